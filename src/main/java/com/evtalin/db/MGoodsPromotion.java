/*
 * Splits promotion entries into two lists of MGoodsPromotionInner, goods and order. Both start
 * null, and the setters keep the passed list itself.
 */
package com.evtalin.db;

import java.util.List;

public class MGoodsPromotion{
        private List<MGoodsPromotionInner> goods;
        
        private List<MGoodsPromotionInner> order;

		public List<MGoodsPromotionInner> getGoods() {
			return goods;
		}

		public void setGoods(List<MGoodsPromotionInner> goods) {
			this.goods = goods;
		}

		public List<MGoodsPromotionInner> getOrder() {
			return order;
		}

		public void setOrder(List<MGoodsPromotionInner> order) {
			this.order = order;
		}

}
