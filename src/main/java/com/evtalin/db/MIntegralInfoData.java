/*
 * Models a points page. The outer object holds a response, and the response holds the user's
 * figures plus a list of goods that points can buy. Every value is text and every field starts
 * null. The list is stored and returned by reference, without copying.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMineIntegralInfo: points balance and the points goods.
 */
public class MIntegralInfoData extends BaseJson {

	private MIntegralInfoResponse response;

	public MIntegralInfoResponse getResponse() {
		return response;
	}

	public void setResponse(MIntegralInfoResponse response) {
		this.response = response;
	}

	/**
	 * Help page, invite code, points and the goods to exchange.
	 */
	public static class MIntegralInfoResponse {

		private String help_url;
		private String member_code;
		/**
		 * Point and delay_score are separate text counts; nothing sums or compares them, and both
		 * need parsing before being used as numbers.
		 */
		private String point;
		private String delay_score;
		private List<MIntegralGoodsItem> gift_list;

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

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public String getDelay_score() {
			return delay_score;
		}

		public void setDelay_score(String delay_score) {
			this.delay_score = delay_score;
		}

		public List<MIntegralGoodsItem> getGift_list() {
			return gift_list;
		}

		public void setGift_list(List<MIntegralGoodsItem> gift_list) {
			this.gift_list = gift_list;
		}
	}

	/**
	 * A goods to exchange for points.
	 */
	public static class MIntegralGoodsItem {

		private String goods_id;
		private String product_id;
		private String name;
		private String image_url;
		/**
		 * The cost is text; to check whether the user can afford a goods, parse both it and point.
		 * For example, point "500" and consume_score "300" leave 200, whereas comparing the
		 * strings only orders correctly when they have equal length.
		 */
		private String consume_score;
		private String status;
		/**
		 * The status and integralDef strings are stored as given; no code here interprets them.
		 */
		private String integralDef;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getConsume_score() {
			return consume_score;
		}

		public void setConsume_score(String consume_score) {
			this.consume_score = consume_score;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getIntegralDef() {
			return integralDef;
		}

		public void setIntegralDef(String integralDef) {
			this.integralDef = integralDef;
		}
	}
}
