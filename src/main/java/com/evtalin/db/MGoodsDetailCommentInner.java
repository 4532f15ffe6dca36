/*
 * Holds one goods review with its author, avatar image, score and text. It also holds a list of
 * MGoodsCommentReply entries, which is stored and returned by reference.
 */
package com.evtalin.db;

import java.util.List;

/**
 * One review of a goods.
 */
public class MGoodsDetailCommentInner {

	private String author;
	private String head_image;
	/**
	 * The score is text; parse it before showing stars or averaging, and expect null when it was
	 * never set.
	 */
	private String goods_point;
	private String comment;
	private List<MGoodsCommentReply> reply;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getGoods_point() {
		return goods_point;
	}

	public void setGoods_point(String goods_point) {
		this.goods_point = goods_point;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<MGoodsCommentReply> getReply() {
		return reply;
	}

	public void setReply(List<MGoodsCommentReply> reply) {
		this.reply = reply;
	}
}
