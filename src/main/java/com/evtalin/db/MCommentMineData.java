/*
 * Models a reply that wraps a list of reviews, each with its own list of replies, as three nested
 * static classes under one response holder. Data flows top-down: getResponse gives the holder,
 * getComment gives the reviews, and getReply on each review gives the replies. No field is filled
 * by default, so each level can be null and must be checked before going deeper.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postSeeMineComments: the user's reviews of an order.
 */
public class MCommentMineData extends BaseJson {

	private MCommentMineResponse response;

	public MCommentMineResponse getResponse() {
		return response;
	}

	public void setResponse(MCommentMineResponse response) {
		this.response = response;
	}

	/**
	 * The reviews.
	 */
	public static class MCommentMineResponse {

		/**
		 * The list is stored and returned by reference, so edits made through the getter change
		 * what every holder of this object sees.
		 */
		private List<MCommentMineItem> comment;

		public List<MCommentMineItem> getComment() {
			return comment;
		}

		public void setComment(List<MCommentMineItem> comment) {
			this.comment = comment;
		}
	}

	/**
	 * One review with the shop's replies.
	 */
	public static class MCommentMineItem {

		private String name;
		private String image_src;
		private String comment;
		/**
		 * The star rating is text; parse it before using it as a number.
		 */
		private String star;
		private String create_time;
		private List<MCommentMIneReply> reply;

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

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public List<MCommentMIneReply> getReply() {
			return reply;
		}

		public void setReply(List<MCommentMIneReply> reply) {
			this.reply = reply;
		}
	}

	/**
	 * A reply to a review.
	 */
	public static class MCommentMIneReply {

		private String name;
		private String comment;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
