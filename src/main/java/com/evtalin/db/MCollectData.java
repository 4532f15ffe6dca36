/*
 * Carries a favourites page on a BaseJson subclass: a total kept as a string and a list of
 * MCollectItem entries.
 */
package com.evtalin.db;

import java.util.List;

public class MCollectData extends BaseJson{


	private MCollectResponse response;

	public MCollectResponse getResponse() {
		return response;
	}

	public void setResponse(MCollectResponse response) {
		this.response = response;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing MCollectData; total is text and
	 * must be parsed before any numeric comparison.
	 */
	public class MCollectResponse{
		private String total;
		private List<MCollectItem> favorite_list;
		
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public List<MCollectItem> getFavorite_list() {
			return favorite_list;
		}
		public void setFavorite_list(List<MCollectItem> favorite_list) {
			this.favorite_list = favorite_list;
		}
	}

}
