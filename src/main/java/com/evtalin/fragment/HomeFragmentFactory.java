/*
 * Creates a HeadHomePageFragment whose arguments Bundle carries the given tab name under
 * "pageName".
 */
package com.evtalin.fragment;

import android.os.Bundle;

public class HomeFragmentFactory {
	public static HeadHomePageFragment getInstance(String pageName) {
		HeadHomePageFragment baseFragment = new HeadHomePageFragment();

		Bundle bundle = new Bundle();
		bundle.putString("pageName", pageName);
		baseFragment.setArguments(bundle);
		return baseFragment;
	}
}
