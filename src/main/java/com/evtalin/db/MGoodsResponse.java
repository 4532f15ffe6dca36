/*
 * Describes one goods item as a flat bean. Identity, names, prices and counts are strings, images
 * and intro are arrays, and nested objects cover promotion, comment, gift reference, spec lists
 * and a string-keyed map of MGoodsProductInner. No field is initialised and no value is parsed or
 * validated, so every getter can return null, and numeric text such as price or all_store must be
 * parsed by the caller. Array, list and map getters return the stored reference, so a caller that
 * mutates them changes this object.
 */
package com.evtalin.db;

import java.util.List;
import java.util.Map;

public class MGoodsResponse{
	private String goods_id;

    private String name;
    
    private String brief;

    private String price;
    
    private String mktprice;
    
    /**
     * Stored as text, like fav and is_single; nothing here restricts which values they may hold.
     */
    private String is_dye;
    
	private String fav;

    private String discount;

    private String buy_count;

    private String all_store;
    
    private String is_single;

    /**
     * These list_label accessors come before their fields. Java resolves fields declared later in
     * the class, so this order has no effect.
     */
    public String getList_label() {
		return list_label;
	}

	public void setList_label(String list_label) {
		this.list_label = list_label;
	}

	public String getList_label_color() {
		return list_label_color;
	}

	public void setList_label_color(String list_label_color) {
		this.list_label_color = list_label_color;
	}

	private String list_label;
    
    private String list_label_color;

	/**
	 * images and intro are arrays stored and returned by reference, so a caller must check for
	 * null before reading their length.
	 */
	private String[] images;
    
    private String[] intro;
    
    private String intro_url;
   

   	private MGoodsPromotion promotion;
    
    private MGoodsComment comment;
	
	private String product_id;
	
	/**
	 * Keyed by strings; product_id is a separate field, and nothing here ties it to a key of this
	 * map.
	 */
	private Map<String, MGoodsProductInner> products;
    
	private List<MGoodsSpecList> goods_spec_list;
	
	private List<MGoodsGift> gift;
	
	/**
	 * Uses the static nested MGoodsGiftRef below, so it can be built without an MGoodsResponse
	 * instance.
	 */
	private MGoodsGiftRef gift_ref;
	
	/**
	 * star and comments are plain strings, separate from the comment field, which holds an
	 * MGoodsComment object.
	 */
	private String star;
	
	private String comments;

	public String getIs_dye() {
		return is_dye;
	}

	public void setIs_dye(String is_dye) {
		this.is_dye = is_dye;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIntro_url() {
		return intro_url;
	}

	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}

	public MGoodsGiftRef getGift_ref() {
		return gift_ref;
	}

	public void setGift_ref(MGoodsGiftRef gift_ref) {
		this.gift_ref = gift_ref;
	}

	public String getFav() {
		return fav;
	}
	
	public String getIs_single() {
		return is_single;
	}

	public void setIs_single(String is_single) {
		this.is_single = is_single;
	}


	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}

	public String getAll_store() {
		return all_store;
	}

	public void setAll_store(String all_store) {
		this.all_store = all_store;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String[] getIntro() {
		return intro;
	}

	public void setIntro(String[] intro) {
		this.intro = intro;
	}

	public MGoodsPromotion getPromotion() {
		return promotion;
	}

	public void setPromotion(MGoodsPromotion promotion) {
		this.promotion = promotion;
	}

	public MGoodsComment getComment() {
		return comment;
	}

	public void setComment(MGoodsComment comment) {
		this.comment = comment;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public Map<String, MGoodsProductInner> getProducts() {
		return products;
	}

	public void setProducts(Map<String, MGoodsProductInner> products) {
		this.products = products;
	}

	public List<MGoodsSpecList> getGoods_spec_list() {
		return goods_spec_list;
	}

	public void setGoods_spec_list(List<MGoodsSpecList> goods_spec_list) {
		this.goods_spec_list = goods_spec_list;
	}

	public List<MGoodsGift> getGift() {
		return gift;
	}

	public void setGift(List<MGoodsGift> gift) {
		this.gift = gift;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Static nested holder of two strings, consume_score and max_buy_store; both are null until
	 * set.
	 */
	public static class MGoodsGiftRef{
		private String consume_score;
		private String max_buy_store;
		public String getConsume_score() {
			return consume_score;
		}
		public void setConsume_score(String consume_score) {
			this.consume_score = consume_score;
		}
		public String getMax_buy_store() {
			return max_buy_store;
		}
		public void setMax_buy_store(String max_buy_store) {
			this.max_buy_store = max_buy_store;
		}
		
	}

}
