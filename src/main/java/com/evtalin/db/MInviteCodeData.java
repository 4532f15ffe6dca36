/*
 * Wraps the reward of an invite code in two nested layers, response and then reward. Either layer
 * may be null, so readers must check both before reading the three counts.
 */
package com.evtalin.db;

/**
 * Reply of postInviteCode: what the invite code earned.
 */
public class MInviteCodeData extends BaseJson {

	private MInviteCodeResponse response;

	public MInviteCodeResponse getResponse() {
		return response;
	}

	public void setResponse(MInviteCodeResponse response) {
		this.response = response;
	}

	/**
	 * The reward.
	 */
	public static class MInviteCodeResponse {

		private MInviteCodeReward reward;

		public MInviteCodeReward getReward() {
			return reward;
		}

		public void setReward(MInviteCodeReward reward) {
			this.reward = reward;
		}
	}

	/**
	 * Points, coupons and cash coupons earned.
	 */
	public static class MInviteCodeReward {

		/**
		 * Each reward count is text; null means the field was never set, which is not the same as
		 * "0".
		 */
		private String integral;
		private String coupon;
		private String cash_coupon;

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getCoupon() {
			return coupon;
		}

		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}

		public String getCash_coupon() {
			return cash_coupon;
		}

		public void setCash_coupon(String cash_coupon) {
			this.cash_coupon = cash_coupon;
		}
	}
}
