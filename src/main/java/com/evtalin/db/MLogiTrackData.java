/*
 * Models tracking data as a response holding a list of steps, each a time and a description in
 * text. The list keeps whatever order it was given; nothing here sorts it by time or parses the
 * time strings.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postGetLogisticsInfo: the tracking steps of a parcel.
 */
public class MLogiTrackData extends BaseJson {

	private MLogiTrackResponse response;

	public MLogiTrackResponse getResponse() {
		return response;
	}

	public void setResponse(MLogiTrackResponse response) {
		this.response = response;
	}

	/**
	 * The tracking steps.
	 */
	public static class MLogiTrackResponse {

		private List<MLogiTrackItem> logi_list;

		public List<MLogiTrackItem> getLogi_list() {
			return logi_list;
		}

		public void setLogi_list(List<MLogiTrackItem> logi_list) {
			this.logi_list = logi_list;
		}
	}

	/**
	 * One tracking step.
	 */
	public static class MLogiTrackItem {

		private String time;
		private String desc;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
