/*
 * Pairs the shared reply envelope with one response object. That response holds the return
 * request's fields, the list of courier names and the progress log. Each log step is a separate
 * item type with its own time and status. Nothing here parses or sorts, so times, statuses and
 * numbers stay strings, and the lists keep the order they were set in.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postSeeAfterSaleSchedule: one return request and its progress log.
 */
public class MAfterSaleScheduleDate extends BaseJson {

	/**
	 * Null until set, so readers need a null check before use.
	 */
	private MAfterSaleResponse response;

	public MAfterSaleResponse getResponse() {
		return response;
	}

	public void setResponse(MAfterSaleResponse response) {
		this.response = response;
	}

	/**
	 * The return request, the courier names to choose from and the log.
	 */
	public static class MAfterSaleResponse {

		private String return_id;
		/**
		 * Only plain name strings; no courier ids are held here.
		 */
		private List<String> com_list;
		private String order_id;
		/**
		 * status and create_time here belong to the whole request. Each log step carries its own
		 * fields of the same names.
		 */
		private String status;
		private String create_time;
		/**
		 * Kept in the order received; no sorting by create_time happens here.
		 */
		private List<MAfterSaleScheduleItem> log_list;

		public String getReturn_id() {
			return return_id;
		}

		public void setReturn_id(String return_id) {
			this.return_id = return_id;
		}

		public List<String> getCom_list() {
			return com_list;
		}

		public void setCom_list(List<String> com_list) {
			this.com_list = com_list;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public List<MAfterSaleScheduleItem> getLog_list() {
			return log_list;
		}

		public void setLog_list(List<MAfterSaleScheduleItem> log_list) {
			this.log_list = log_list;
		}
	}

	/**
	 * One step of the return progress.
	 */
	public static class MAfterSaleScheduleItem {

		private String create_time;
		private String context;
		private String log_status;
		private String status;
		/**
		 * Each step has its own logi_no field.
		 */
		private String logi_no;

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public String getLog_status() {
			return log_status;
		}

		public void setLog_status(String log_status) {
			this.log_status = log_status;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getLogi_no() {
			return logi_no;
		}

		public void setLogi_no(String logi_no) {
			this.logi_no = logi_no;
		}
	}
}
