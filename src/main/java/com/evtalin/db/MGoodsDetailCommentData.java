/*
 * Holds a total string and a comment_list of MGoodsDetailCommentInner in an inner response class.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Unlike the neighbouring wrappers, it extends nothing besides Object, so it exposes only the
 * response property.
 */
public class MGoodsDetailCommentData {
	private MGoodsDetailCommentResponse response;

	public MGoodsDetailCommentResponse getResponse() {
		return response;
	}

	public void setResponse(MGoodsDetailCommentResponse response) {
		this.response = response;
	}

	/**
	 * Inner class, so constructing one needs an enclosing MGoodsDetailCommentData instance.
	 */
	public class MGoodsDetailCommentResponse{
		private String total;
		private List<MGoodsDetailCommentInner> comment_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MGoodsDetailCommentInner> getComment_list() {
			return comment_list;
		}

		public void setComment_list(List<MGoodsDetailCommentInner> comment_list) {
			this.comment_list = comment_list;
		}
	}
}
