/*
 * Lets a caller switch swipe-to-refresh on or off.
 */
package com.evtalin.interfaces;

public interface ISwipeRefreshEnableListener {

    void setEnableSwipeRefresh(boolean enable);
}
