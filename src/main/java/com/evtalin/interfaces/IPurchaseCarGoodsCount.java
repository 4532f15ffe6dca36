/*
 * Receives a cart goods count to show as a badge.
 */
package com.evtalin.interfaces;

public interface IPurchaseCarGoodsCount {
    void badgeViewCount(int count);
}
