package com.evtalin.db;

import java.util.List;

/**
 * Reply of postConsigneeAddressArea: the regions of one level (province, city or county).
 */
public class MAddressAreaData extends BaseJson {

	private MAddressAreaResponse response;

	public MAddressAreaResponse getResponse() {
		return response;
	}

	public void setResponse(MAddressAreaResponse response) {
		this.response = response;
	}

	/**
	 * Regions under the asked parent region.
	 */
	public static class MAddressAreaResponse {

		private List<MAddressAreaItem> region;

		public List<MAddressAreaItem> getRegion() {
			return region;
		}

		public void setRegion(List<MAddressAreaItem> region) {
			this.region = region;
		}

		/**
		 * One region: its id and its display name.
		 */
		public static class MAddressAreaItem {

			private String region_id;
			private String local_name;

			public String getRegion_id() {
				return region_id;
			}

			public void setRegion_id(String region_id) {
				this.region_id = region_id;
			}

			public String getLocal_name() {
				return local_name;
			}

			public void setLocal_name(String local_name) {
				this.local_name = local_name;
			}
		}
	}
}
