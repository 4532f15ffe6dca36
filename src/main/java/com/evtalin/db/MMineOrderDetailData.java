/*
 * Holds the full view of one order as nested plain beans. The response carries the consignee, the
 * goods rows, the order-level promotions, and the order's state, times, shipping and cost values.
 * Goods rows carry their own spec pairs and their own promotion list, and that list uses the same
 * promotion type as the order level, so a change to that type affects both places. Every value is
 * a String with no default, so any field may be null until its setter runs. Lists are returned by
 * reference, not copied.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMineOrderDetailInfo: one order in full.
 */
public class MMineOrderDetailData extends BaseJson {

	/**
	 * Null until setResponse runs, so callers must check it before reading the order.
	 */
	private MMineOrderDetailResponse response;

	public MMineOrderDetailResponse getResponse() {
		return response;
	}

	public void setResponse(MMineOrderDetailResponse response) {
		this.response = response;
	}

	/**
	 * The order, its consignee, goods, promotions and state.
	 */
	public static class MMineOrderDetailResponse {

		/**
		 * A single consignee object rather than a list, null until setConsignee runs.
		 */
		private MMineOrderConsignee consignee;
		/**
		 * The goods rows of this order. These are kept apart from discount, which lists promotions
		 * on the order as a whole.
		 */
		private List<MMineOrderGoodsItem> items;
		/**
		 * Order-level promotions. Each goods row holds its own list of the same MMineOrderDiscount
		 * type.
		 */
		private List<MMineOrderDiscount> discount;
		private String order_id;
		/**
		 * create_time and surplus_time are text, and this class fixes no format or unit for them.
		 * A caller computing a countdown from surplus_time must parse it into the unit it expects.
		 */
		private String create_time;
		private String status;
		private String content;
		private String wx_content;
		private String total_amount;
		private String surplus_time;
		/**
		 * logi_no, logi_name and logi_time are independent fields, and nothing here keeps them
		 * filled together, so a caller showing one should null-check each.
		 */
		private String logi_no;
		private String logi_name;
		private String logi_time;
		/**
		 * cost_item, cost_freight and pmt_order are text. Comparing them with total_amount means
		 * parsing all four first, since string comparison ranks "100.00" below "99.00".
		 */
		private String cost_item;
		private String cost_freight;
		private String pmt_order;
		/**
		 * aftersales and goods_comment are raw codes kept as text, with no meanings mapped in this
		 * class.
		 */
		private String aftersales;
		private String goods_comment;

		public MMineOrderConsignee getConsignee() {
			return consignee;
		}

		public void setConsignee(MMineOrderConsignee consignee) {
			this.consignee = consignee;
		}

		public List<MMineOrderGoodsItem> getItems() {
			return items;
		}

		public void setItems(List<MMineOrderGoodsItem> items) {
			this.items = items;
		}

		public List<MMineOrderDiscount> getDiscount() {
			return discount;
		}

		public void setDiscount(List<MMineOrderDiscount> discount) {
			this.discount = discount;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getWx_content() {
			return wx_content;
		}

		public void setWx_content(String wx_content) {
			this.wx_content = wx_content;
		}

		public String getTotal_amount() {
			return total_amount;
		}

		public void setTotal_amount(String total_amount) {
			this.total_amount = total_amount;
		}

		public String getSurplus_time() {
			return surplus_time;
		}

		public void setSurplus_time(String surplus_time) {
			this.surplus_time = surplus_time;
		}

		public String getLogi_no() {
			return logi_no;
		}

		public void setLogi_no(String logi_no) {
			this.logi_no = logi_no;
		}

		public String getLogi_name() {
			return logi_name;
		}

		public void setLogi_name(String logi_name) {
			this.logi_name = logi_name;
		}

		public String getLogi_time() {
			return logi_time;
		}

		public void setLogi_time(String logi_time) {
			this.logi_time = logi_time;
		}

		public String getCost_item() {
			return cost_item;
		}

		public void setCost_item(String cost_item) {
			this.cost_item = cost_item;
		}

		public String getCost_freight() {
			return cost_freight;
		}

		public void setCost_freight(String cost_freight) {
			this.cost_freight = cost_freight;
		}

		public String getPmt_order() {
			return pmt_order;
		}

		public void setPmt_order(String pmt_order) {
			this.pmt_order = pmt_order;
		}

		public String getAftersales() {
			return aftersales;
		}

		public void setAftersales(String aftersales) {
			this.aftersales = aftersales;
		}

		public String getGoods_comment() {
			return goods_comment;
		}

		public void setGoods_comment(String goods_comment) {
			this.goods_comment = goods_comment;
		}
	}

	/**
	 * Who receives the order.
	 */
	public static class MMineOrderConsignee {

		/**
		 * name, mobile and address are plain text with no checks on format or length.
		 */
		private String name;
		private String mobile;
		private String address;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	/**
	 * A goods row of the order.
	 */
	public static class MMineOrderGoodsItem {

		/**
		 * Holds the same goods fields as the goods row in MMineOrderData, plus a discount list.
		 * The two classes are separate, so a field added to one is not added to the other.
		 */
		private String goods_id;
		private String product_id;
		private String name;
		private String image_src;
		private String price;
		private String nums;
		private String item_type;
		/**
		 * The spec pairs use MMineOrderDetailSpec, not the spec type of the order list reply, so
		 * the two are not interchangeable.
		 */
		private List<MMineOrderDetailSpec> spec;
		/**
		 * Row-level promotions, using the same type as the order-level list in the response.
		 */
		private List<MMineOrderDiscount> discount;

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

		public String getImage_src() {
			return image_src;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
		}

		public String getItem_type() {
			return item_type;
		}

		public void setItem_type(String item_type) {
			this.item_type = item_type;
		}

		public List<MMineOrderDetailSpec> getSpec() {
			return spec;
		}

		public void setSpec(List<MMineOrderDetailSpec> spec) {
			this.spec = spec;
		}

		public List<MMineOrderDiscount> getDiscount() {
			return discount;
		}

		public void setDiscount(List<MMineOrderDiscount> discount) {
			this.discount = discount;
		}
	}

	/**
	 * One spec of a goods row.
	 */
	public static class MMineOrderDetailSpec {

		/**
		 * label and value are set independently, so one may be null while the other is not.
		 */
		private String label;
		private String value;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * A promotion applied to the order or a goods row.
	 */
	public static class MMineOrderDiscount {

		/**
		 * pmt_tag and pmt_memo are kept as text and neither is checked here.
		 */
		private String pmt_tag;
		private String pmt_memo;

		public String getPmt_tag() {
			return pmt_tag;
		}

		public void setPmt_tag(String pmt_tag) {
			this.pmt_tag = pmt_tag;
		}

		public String getPmt_memo() {
			return pmt_memo;
		}

		public void setPmt_memo(String pmt_memo) {
			this.pmt_memo = pmt_memo;
		}
	}
}
