/*
 * Callbacks for when a login finishes or is cancelled.
 */
package com.evtalin.interfaces;

public interface LoginedCallBackListener {
    void loginedCallBack();

    void loginedCancleCallBack();
}
