/*
 * Plain ViewPager subclass that only passes its XML constructor through and adds no behaviour of
 * its own.
 */
package com.evtalin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the guide screens.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
