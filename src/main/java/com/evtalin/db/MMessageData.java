/*
 * Models one page of messages. The outer object holds a response, which holds a text total and the
 * page's list. Each item carries an id, a display kind, text, a link, a time and a read flag.
 * Every field starts null, and lists are held by reference.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMessageListInfo: the user's messages.
 */
public class MMessageData extends BaseJson {

	private MMessageResponse response;

	public MMessageResponse getResponse() {
		return response;
	}

	public void setResponse(MMessageResponse response) {
		this.response = response;
	}

	/**
	 * One page of messages and their total.
	 */
	public static class MMessageResponse {

		/**
		 * The total is separate from the list size; parse it before comparing it with how many
		 * items are loaded.
		 */
		private String total;
		private List<MessageInnerItem> message_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MessageInnerItem> getMessage_list() {
			return message_list;
		}

		public void setMessage_list(List<MessageInnerItem> message_list) {
			this.message_list = message_list;
		}
	}

	/**
	 * One message; is_read "2" once read; url routes a tap like a push.
	 */
	public static class MessageInnerItem {

		private String message_id;
		private String display_type;
		private String text;
		private String url;
		private String add_time;
		/**
		 * The read flag is text; test it with the constant on the left, so a null flag reads as
		 * unread instead of throwing.
		 */
		private String is_read;

		public String getMessage_id() {
			return message_id;
		}

		public void setMessage_id(String message_id) {
			this.message_id = message_id;
		}

		public String getDisplay_type() {
			return display_type;
		}

		public void setDisplay_type(String display_type) {
			this.display_type = display_type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getIs_read() {
			return is_read;
		}

		public void setIs_read(String is_read) {
			this.is_read = is_read;
		}
	}
}
