/*
 * Wraps one list named error, whose entries are MCarGoodsItem, in a static nested response on a
 * BaseJson subclass. The list stays null until setError is called.
 */
package com.evtalin.db;

import java.util.List;

public class MCarLocationGoodsData extends BaseJson{
	
	private MCarLocationGoodsResponse response;
	
	public MCarLocationGoodsResponse getResponse() {
		return response;
	}

	public void setResponse(MCarLocationGoodsResponse response) {
		this.response = response;
	}

	public static class MCarLocationGoodsResponse{
		private List<MCarGoodsItem> error;

		public List<MCarGoodsItem> getError() {
			return error;
		}

		public void setError(List<MCarGoodsItem> error) {
			this.error = error;
		}
	}

}
