/*
 * Pager adapter that serves a replaceable list of fragments, with upper-cased page titles taken
 * from a separate name array.
 */
package com.evtalin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evtalin.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HeadFragmentAdapter extends FragmentStatePagerAdapter {

	List<BaseFragment> fragments = null;

	public HeadFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<BaseFragment>();
	}

	private String[] names = null;

	public void setNames(String[] names) {
		this.names = names;
	}

	public void addAll(List<BaseFragment> pages) {
		fragments.clear();
		fragments.addAll(pages);
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the names modulo their count, so with 3 names page 4 is titled from names[1];
		// setNames needs a non-empty array before any title is requested.
		return names[position % names.length].toUpperCase();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all its fragments after addAll
		// swaps the list.
		return POSITION_NONE;
	}

}
