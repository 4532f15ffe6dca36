/*
 * Carries a comment list of MCommentGoodsItem and a string total in an inner response class on a
 * BaseJson subclass.
 */
package com.evtalin.db;

import java.util.List;

public class MCommentGoodsData extends BaseJson{
	
	private MCommentGoodsResponse response;

	public MCommentGoodsResponse getResponse() {
		return response;
	}

	public void setResponse(MCommentGoodsResponse response) {
		this.response = response;
	}

	public class MCommentGoodsResponse{
		private String total;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}
		
		public List<MCommentGoodsItem> getComment() {
			return comment;
		}

		public void setComment(List<MCommentGoodsItem> comment) {
			this.comment = comment;
		}

		/**
		 * Declared after the accessors that use it, which Java allows for fields; like total, it
		 * stays null until set.
		 */
		private List<MCommentGoodsItem> comment;
	}

}
