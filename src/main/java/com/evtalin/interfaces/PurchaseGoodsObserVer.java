/*
 * Observer that receives the current list of cart goods items.
 */
package com.evtalin.interfaces;

import com.evtalin.db.MCarGoodsItem;

import java.util.List;

public interface PurchaseGoodsObserVer {
    void updateItems(List<MCarGoodsItem> itemList);
}
