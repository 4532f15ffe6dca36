package com.evtalin.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Fragment pages of the order and goods comment screens: the same pager as HeadFragmentAdapter
 * (pages given by addAll), used without page titles.
 */
public class MineOrderActivityPageAdapter extends HeadFragmentAdapter {

	public MineOrderActivityPageAdapter(FragmentManager fm) {
		super(fm);
	}

}
