/*
 * Linear searches over cart goods and gift lists that match items by product id using equals. A
 * null list acts as empty and a null item never matches, so the contains methods return false and
 * the find methods return -1. When ids repeat, the first match wins.
 */
package com.evtalin.utils;

import com.evtalin.db.MCarGiftItem;
import com.evtalin.db.MCarGoodsItem;

import java.util.List;

public class CarGoodsUtils {

    public static boolean containsByGoodsId(List<MCarGoodsItem> mCarGoodsItems, MCarGoodsItem mGoodsItem) {
        boolean b = false;
        int mGoodsLength = mCarGoodsItems == null ? 0 : mCarGoodsItems.size();
        for (int i = 0; i < mGoodsLength; i++) {
            // The null check sits inside the loop, so a null item still walks the whole list
            // without matching.
            if(mGoodsItem != null) {
                // Each list entry and its product id must be non-null, since equals is called on
                // them.
                if (mCarGoodsItems.get(i).getProduct_id().equals(mGoodsItem.getProduct_id())) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
    /**
     * Returns the index of the first item with the same product id. For example, ids [a, b, b]
     * searched for b give 1.
     */
    public static int findPositionByGoodsId(List<MCarGoodsItem> mCarGoodsItems,MCarGoodsItem mGoodsItem) {
        int position = -1;
        int mGoodsLength = mCarGoodsItems == null ? 0 : mCarGoodsItems.size();
        for (int i = 0; i < mGoodsLength; i++) {
            if(mGoodsItem != null) {
                if (mCarGoodsItems.get(i).getProduct_id().equals(mGoodsItem.getProduct_id())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Same matching rule as containsByGoodsId, applied to gift items.
     */
    public static boolean containsByIntegralGoodsById(List<MCarGiftItem> mCarGiftItems, MCarGiftItem mCarGiftItem){
        boolean b = false;
        int mGoodsLength = mCarGiftItems == null ? 0 : mCarGiftItems.size();
        for(int i = 0; i < mGoodsLength; i ++){
            if(mCarGiftItem != null) {
                if (mCarGiftItems.get(i).getProduct_id().equals(mCarGiftItem.getProduct_id())) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Gift counterpart of findPositionByGoodsId; returns -1 when absent.
     */
    public static int findPositionByIntegralGoodsById(List<MCarGiftItem> mCarGiftItems,MCarGiftItem mCarGiftItem) {
        int position = -1;
        int mGoodsLength = mCarGiftItems == null ? 0 : mCarGiftItems.size();
        for (int i = 0; i < mGoodsLength; i++) {
            if(mCarGiftItem != null) {
                if (mCarGiftItems.get(i).getProduct_id().equals(mCarGiftItem.getProduct_id())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

}
