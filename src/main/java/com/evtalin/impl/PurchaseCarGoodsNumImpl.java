/*
 * Holds the latest list of cart goods and pushes it to every registered observer.
 * setUpdateCarDataBases replaces the list and notifies at once. notifyObserver can also resend the
 * current list on its own.
 */
package com.evtalin.impl;

import com.evtalin.db.MCarGoodsItem;
import com.evtalin.interfaces.PurchaseCarGoodsNumSubject;
import com.evtalin.interfaces.PurchaseGoodsObserVer;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCarGoodsNumImpl implements PurchaseCarGoodsNumSubject {
    /**
     * Duplicates are allowed, so an observer registered twice is notified twice per update.
     */
    private ArrayList<PurchaseGoodsObserVer> observers;
    private List<MCarGoodsItem> mCarDataBases;

    public PurchaseCarGoodsNumImpl() {
        observers = new ArrayList<>();
    }

    @Override
    public void registerObserver(PurchaseGoodsObserVer o) {
        observers.add(o);
    }

    @Override
    public void removeObserver(PurchaseGoodsObserVer o) {
        // ArrayList.remove drops only the first matching registration.
        observers.remove(o);
    }

    @Override
    public void notifyObserver() {
        for (int i = 0; i < observers.size(); i++) {
            PurchaseGoodsObserVer observer = observers.get(i);
            // Until a list has been set, observers receive null.
            observer.updateItems(mCarDataBases);
        }
    }

    public void setUpdateCarDataBases(List<MCarGoodsItem> mBases) {
        this.mCarDataBases = mBases;
        notifyObserver();
    }
}
