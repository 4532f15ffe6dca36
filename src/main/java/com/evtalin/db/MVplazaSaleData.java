/*
 * Holds one sale's details for display. MVplazaSaleData wraps an MVplazaSaleResponse, which keeps
 * the titles, image and share links, timing, discount text and two item lists. Every value,
 * including flags, counts and times, is a String that is stored and returned without checks.
 */
package com.evtalin.db;

import java.util.List;

public class MVplazaSaleData extends BaseJson{

	private MVplazaSaleResponse response;

	public MVplazaSaleResponse getResponse() {
		return response;
	}

	public void setResponse(MVplazaSaleResponse response) {
		this.response = response;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing MVplazaSaleData.
	 */
	public class MVplazaSaleResponse{
		private String						sale_id;
		private String						title;
		private String						s_title;
		private String						image;
		private String						share_url;
		/**
		 * A flag kept as a String; callers compare its text, since nothing here turns it into a
		 * boolean.
		 */
		private String						is_expired;
		/**
		 * start_sec/last_sec and start_time/last_time are separate fields with separate accessors;
		 * nothing keeps a seconds value in step with its time text.
		 */
		private String						start_sec;
		private String						last_sec;
		private String						start_time;
		private String						last_time;
		/**
		 * discount and discount_str are likewise independent, so setting one leaves the other
		 * unchanged.
		 */
		private String						discount;
		private String						discount_str;
		private String						total;
		/**
		 * items and sale_items share MVplazaSaleItem but are distinct lists; either may be null
		 * while the other is set.
		 */
		private List<MVplazaSaleItem>		items;
		private List<MVplazaSaleItem>		sale_items;
		
		
		public String getS_title() {
			return s_title;
		}
		public void setS_title(String s_title) {
			this.s_title = s_title;
		}
		public List<MVplazaSaleItem> getItems() {
			return items;
		}
		public void setItems(List<MVplazaSaleItem> items) {
			this.items = items;
		}
		public String getSale_id() {
			return sale_id;
		}
		public void setSale_id(String sale_id) {
			this.sale_id = sale_id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getShare_url() {
			return share_url;
		}
		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}
		public String getIs_expired() {
			return is_expired;
		}
		public void setIs_expired(String is_expired) {
			this.is_expired = is_expired;
		}
		public String getStart_time() {
			return start_time;
		}
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}
		public String getLast_time() {
			return last_time;
		}
		public void setLast_time(String last_time) {
			this.last_time = last_time;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getDiscount_str() {
			return discount_str;
		}
		public void setDiscount_str(String discount_str) {
			this.discount_str = discount_str;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public List<MVplazaSaleItem> getSale_items() {
			return sale_items;
		}
		public void setSale_items(List<MVplazaSaleItem> sale_items) {
			this.sale_items = sale_items;
		}
		public String getStart_sec() {
			return start_sec;
		}
		public void setStart_sec(String start_sec) {
			this.start_sec = start_sec;
		}
		public String getLast_sec() {
			return last_sec;
		}
		public void setLast_sec(String last_sec) {
			this.last_sec = last_sec;
		}
		
	}
}
