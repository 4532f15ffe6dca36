/*
 * Carries the user's home-page summary as plain String fields: profile, counters, two member codes
 * and two URLs. A share block holds one set of texts per channel through the nested
 * MUserHomeInfoShare and MUserHomeInfoShareInner types. Nothing is computed here; each getter
 * returns what its setter last stored, or null if it was never set.
 */
package com.evtalin.db;

/**
 * The user's overview: profile, counters, invite data and share texts.
 */
public class MUserHomeInfoResponse {

	private String nickname;
	private String telephone;
	private String head_image;
	/**
	 * Counters such as this one are Strings, so a screen showing a badge has to parse them and
	 * cope with null or non-numeric text.
	 */
	private String unpaid_num;
	private String collect_num;
	private String evaluate_the_num;
	/**
	 * integral is text, like the counters above.
	 */
	private String integral;
	private String cash_coupon_num;
	private String coupon_num;
	/**
	 * Two URL strings passed through as received; nothing here checks their form.
	 */
	private String win_benefits_url;
	private String help_url;
	/**
	 * Two separate codes; neither is derived from the other in this class.
	 */
	private String member_code;
	private String recom_member_code;
	/**
	 * Null until set; callers reach a channel's texts through getShare().getWx() or getWb(), and
	 * either of those may also be null.
	 */
	private MUserHomeInfoShare share;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHead_image() {
		return head_image;
	}

	/**
	 * The accessors keep the fields' snake_case spelling, so a bean mapper reading a key such as
	 * head_image finds setHead_image; renaming a field or accessor changes the key it binds to.
	 */
	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getUnpaid_num() {
		return unpaid_num;
	}

	public void setUnpaid_num(String unpaid_num) {
		this.unpaid_num = unpaid_num;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public String getEvaluate_the_num() {
		return evaluate_the_num;
	}

	public void setEvaluate_the_num(String evaluate_the_num) {
		this.evaluate_the_num = evaluate_the_num;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getCash_coupon_num() {
		return cash_coupon_num;
	}

	public void setCash_coupon_num(String cash_coupon_num) {
		this.cash_coupon_num = cash_coupon_num;
	}

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public String getWin_benefits_url() {
		return win_benefits_url;
	}

	public void setWin_benefits_url(String win_benefits_url) {
		this.win_benefits_url = win_benefits_url;
	}

	public String getHelp_url() {
		return help_url;
	}

	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}

	public String getMember_code() {
		return member_code;
	}

	public void setMember_code(String member_code) {
		this.member_code = member_code;
	}

	public String getRecom_member_code() {
		return recom_member_code;
	}

	public void setRecom_member_code(String recom_member_code) {
		this.recom_member_code = recom_member_code;
	}

	public MUserHomeInfoShare getShare() {
		return share;
	}

	public void setShare(MUserHomeInfoShare share) {
		this.share = share;
	}

	/**
	 * Share texts for WeChat and Weibo.
	 */
	public static class MUserHomeInfoShare {

		/**
		 * wx and wb share one type, so both channels expose the same title, content, link and
		 * image parts.
		 */
		private MUserHomeInfoShareInner wx;
		private MUserHomeInfoShareInner wb;

		public MUserHomeInfoShareInner getWx() {
			return wx;
		}

		public void setWx(MUserHomeInfoShareInner wx) {
			this.wx = wx;
		}

		public MUserHomeInfoShareInner getWb() {
			return wb;
		}

		public void setWb(MUserHomeInfoShareInner wb) {
			this.wb = wb;
		}
	}

	/**
	 * One share text.
	 */
	public static class MUserHomeInfoShareInner {

		/**
		 * All four parts are independent Strings, and any of them stays null until set.
		 */
		private String title;
		private String content;
		private String link;
		private String image;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
