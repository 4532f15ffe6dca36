/*
 * Tests whether a list, scroll view or web view is scrolled to its top. A null view counts as at
 * the top.
 */
package com.evtalin.utils;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {
    public static boolean isAdapterViewAttach(AbsListView adapterView) {
        if (adapterView == null)
            return true;
        // An empty list counts as at the top. Otherwise the first laid-out child's top must be at
        // 0 or below it, whatever that child's adapter position is.
        if (adapterView.getChildCount() <= 0 || adapterView.getChildAt(0).getTop() >= 0) {
            return true;
        } else
            return false;
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        if (scrollView == null)
            return true;
        // A scroll offset of 0 or less means the top is showing.
        if (scrollView.getScrollY() <= 0)
            return true;
        else
            return false;
    }

    public static boolean isWebViewAttach(WebView webView) {
        if (webView == null)
            return true;
        if (webView.getScrollY() <= 0)
            return true;
        else
            return false;
    }
}
