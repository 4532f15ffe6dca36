/*
 * Carries coupon_list, a list of MCouponItem entries, in an inner response on a BaseJson subclass.
 * Each entry holds name, coupon and checked as strings.
 */
package com.evtalin.db;

import java.util.List;

public class MCouponData extends BaseJson{
	
	private MCouponResponse response;

	public MCouponResponse getResponse() {
		return response;
	}

	public void setResponse(MCouponResponse response) {
		this.response = response;
	}

	public class MCouponResponse{
		private List<MCouponItem> coupon_list;
		
		/**
		 * Inner class nested two levels deep: creating one needs an MCouponResponse instance,
		 * which in turn needs an MCouponData instance.
		 */
		public class MCouponItem{
			private String name;
			private String coupon;
			/**
			 * checked is a string rather than a boolean, so callers compare its text, and it is
			 * null when never set.
			 */
			private String checked;
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getCoupon() {
				return coupon;
			}
			public void setCoupon(String coupon) {
				this.coupon = coupon;
			}
			public String getChecked() {
				return checked;
			}
			public void setChecked(String checked) {
				this.checked = checked;
			}
		}

		public List<MCouponItem> getCoupon_list() {
			return coupon_list;
		}

		public void setCoupon_list(List<MCouponItem> coupon_list) {
			this.coupon_list = coupon_list;
		}
	}

}
