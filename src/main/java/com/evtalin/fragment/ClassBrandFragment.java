/*
 * Shows a brand list grouped by initial letter, with a pinned header and a side letter bar.
 * setDatas sorts the brands, counts how many fall under each of the 27 sections, and builds a
 * section indexer and adapter from those counts. The letter bar then jumps to a section through
 * that indexer, and tapping a brand opens NewSearchResultActivity with a one-element brand filter
 * list. setDatas depends on initCompents having run, since it uses lvBrand.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evtalin.R;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.adapter.HomeBrandAdapter;
import com.evtalin.db.MCategoryBrand;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.pinned.BladeView;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassBrandFragment extends BaseFragment {

	private List<MCategoryBrand> mCategoryBrands;
	private HomeBrandAdapter	 hBrandAdapter;
	private PinnedSectionIndexer mIndexer;
	private PinnedHeaderListView lvBrand;
	/**
	 * Its characters follow the same order as sections, so indexOf of a letter equals its section
	 * index; for example, "C" gives 2 and "#" gives 26.
	 */
	private final static String  ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private int[] 				 counts;
	private String[] sections = {"A","B","C","D","E",
			"F","G","H","I","J",
			"K","L","M","N","O",
			"P","Q","R","S","T",
			"U","V","W","X","Y",
			"Z","#"};
	BladeView mLetterListView;
	
	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_class_brand, container, false);
		return v;
	}

	@Override
	protected void initCompents(View v) {
		lvBrand = (PinnedHeaderListView) v.findViewById(R.id.mListView);
		mLetterListView = (BladeView) v.findViewById(R.id.mLetterListView);
	}

	@Override
	protected void initDatas() {
		// The bar shows the same 27 entries whose counts initPinned builds.
		mLetterListView.setPinnedNames(sections);
		
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {

			public void onItemClick(String s) {
				// mIndexer stays null until setDatas has run with a non-null list, so taps before
				// then do nothing.
				if (s != null && mIndexer != null) {
					int character = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(character);
					// A -1 position means there is no row to jump to, so the selection is left
					// where it is.
					if (position != -1) {
						lvBrand.setSelection(position);
					}
				}
			}

		});
		
		lvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//友盟点击统计
				UMClickUtils.umClickAgentBrand(context,mCategoryBrands.get(position).getBrand_name());
				Intent intent = new Intent(context, NewSearchResultActivity.class);
				List<MZFilter> filters = new ArrayList<MZFilter>();
				// Arguments map to id, filterName, innerId (the brand id), key, innerName (the
				// brand name) and selected set to 1.
				MZFilter filter = new MZFilter("2", "品牌", mCategoryBrands.get(position).getBrand_id(), "brand", mCategoryBrands.get(position).getBrand_name(), 1);
				filters.add(filter);
				// The cast holds because filters was created as an ArrayList.
				intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList<? extends Parcelable>) filters);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void setEvents() {
		
	}

	@Override
	public void getNetWorkData(int apiType) {
		
	}

	public void setDatas(List<MCategoryBrand> categoryBrands) {
		// Stored even when null, so a null call clears the list while leaving the previous adapter
		// in place.
		mCategoryBrands = categoryBrands;
		if (mCategoryBrands == null) {
			return;
		}
		
		// initPinned must come first: it creates hBrandAdapter, which the next line fills.
		initPinned();
		hBrandAdapter.addBrandItems(mCategoryBrands);
	}
	private void initPinned() {
		// Clearing the adapter first means each call builds a fresh indexer and adapter from the
		// new counts.
		hBrandAdapter = null;
		counts = new int[sections.length];
		// Sorts the caller's list in place, so the list passed to setDatas is reordered too.
		Collections.sort(mCategoryBrands, new BrandComparator());
		for (int i = 0; i < mCategoryBrands.size(); i++) {
			String pinyin;
			pinyin = mCategoryBrands.get(i).getPinyin();
			// Each pinyin is expected to be one character of ALL_CHARACTER; a value that is not
			// found gives -1, and the increment then throws ArrayIndexOutOfBoundsException.
			int character = ClassBrandFragment.ALL_CHARACTER.indexOf(pinyin);
			counts[character]++;
		}
		if (hBrandAdapter == null) {
			// Counts are per section; for example, pinyins A, A, C give 2 for A, 0 for B and 1 for
			// C.
			mIndexer = new PinnedSectionIndexer(sections, counts);
			hBrandAdapter = new HomeBrandAdapter(mIndexer,context);
			lvBrand.setAdapter(hBrandAdapter);
			lvBrand.setOnScrollListener(hBrandAdapter);
			// The header view is inflated against lvBrand without being attached, leaving the list
			// to place it.
			lvBrand.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.list_group_item, lvBrand, false));
		} else if (hBrandAdapter != null) {
			hBrandAdapter.notifyDataSetChanged();
		}
	}
	public class BrandComparator implements Comparator<MCategoryBrand> {
		@Override
		public int compare(MCategoryBrand object1, MCategoryBrand object2) {
			// "#" sorts after the letters, as its section is counted last.
			boolean h1 = "#".equals(object1.getPinyin());
			boolean h2 = "#".equals(object2.getPinyin());
			// The special case is needed because '#' (code 35) is below 'A' (code 65), so
			// compareTo alone would put it first.
			if (h1 != h2) {
				return h1 ? 1 : -1;
			}
			// A null pinyin reaches this call and throws NullPointerException.
			return object1.getPinyin().compareTo(object2.getPinyin());
		}
	}
	
}
