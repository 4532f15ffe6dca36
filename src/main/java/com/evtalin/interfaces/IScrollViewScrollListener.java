/*
 * Receives a ScrollViewExtend's new and previous scroll offsets.
 */
package com.evtalin.interfaces;

import com.evtalin.views.ScrollViewExtend;

public interface IScrollViewScrollListener {
    void onScrollChanged(ScrollViewExtend scrollViewExtend, int x, int y, int oldx, int oldy);
}
