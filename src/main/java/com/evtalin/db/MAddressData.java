/*
 * Carries two lists of MAddressItem, address_list and consignee_info, in a response object on a
 * BaseJson subclass. Both lists are null until set, and the getters return the stored list itself.
 */
package com.evtalin.db;

import java.util.List;

public class MAddressData extends BaseJson{

	private MAddressResponse response;

	public MAddressResponse getResponse() {
		return response;
	}

	public void setResponse(MAddressResponse response) {
		this.response = response;
	}

	/**
	 * Non-static inner class, so each instance is bound to an MAddressData instance and cannot be
	 * created without one.
	 */
	public class MAddressResponse{
		private List<MAddressItem> address_list;
		private List<MAddressItem> consignee_info;

		public List<MAddressItem> getAddress_list() {
			return address_list;
		}

		public void setAddress_list(List<MAddressItem> address_list) {
			this.address_list = address_list;
		}

		public List<MAddressItem> getConsignee_info() {
			return consignee_info;
		}

		public void setConsignee_info(List<MAddressItem> consignee_info) {
			this.consignee_info = consignee_info;
		}
	}

}
