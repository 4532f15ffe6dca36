/*
 * Subject side of an observer pattern for cart goods updates.
 */
package com.evtalin.interfaces;

public interface PurchaseCarGoodsNumSubject {
    void registerObserver(PurchaseGoodsObserVer observer);

    void removeObserver(PurchaseGoodsObserVer observer);

    void notifyObserver();
}
