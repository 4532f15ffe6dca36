/*
 * Shows the brand choices for one filter in a list grouped by pinyin initial, with a letter
 * sidebar and an "all brands" header row, and returns the chosen brand to the caller. initDatas
 * reads an MZFilter and a URL-encoded JSON brand list from the intent, decodes and sorts the
 * brands, and counts how many fall under each section. It builds a PinnedSectionIndexer from
 * sections and counts, shared by the adapter and the sidebar to map sections to list positions.
 * Tapping the header returns a filter with no brand id, labelled "全部"; tapping a brand returns its
 * id and name. Both use result code 9001 and close.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SearchBrandSelectedAdapter;
import com.evtalin.db.filter.MFilterBrandItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.pinned.BladeView;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @className com.evtalin.activity.SelectedBrandActivity
 * 		品牌筛选
 */
public class SelectedBrandActivity extends BaseActivity 
{
	/**
	 * A letter's index here plus one is its index in sections, because sections has an extra empty
	 * slot at 0. For example "C" is at 2 here and at 3 in sections.
	 */
	private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private PinnedHeaderListView mListView;
	private SearchBrandSelectedAdapter selectedAdapter;
	private List<MFilterBrandItem> brandItems;
	private TitleBarView tbvBar;
	private PinnedSectionIndexer mIndexer;
	/**
	 * Slot 0 stands for the header row and matches no pinyin value, so only unmatched values are
	 * counted there.
	 */
	private String[] sections = new String[] { "", "A", "B", "C", "D", "E", "F","G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z", "#" };
	private int[] counts;
	private MZFilter mzFilter;
	private String brandString;
	private ImageView ivSelected;
	private TextView headerTextView;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_brand);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
		BladeView mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		mLetterListView.setPinnedNames(sections);
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s != null && mIndexer != null) {
					// For example tapping "A" gives 0 + 1 = 1. A string not found in ALL_CHARACTER
					// gives -1 + 1 = 0, the empty first section.
					int section = ALL_CHARACTER.indexOf(s) + 1;
					int position = mIndexer.getPositionForSection(section);
					if (position != -1) {
						// Adding 1 skips the header view, which takes list position 0 ahead of the
						// adapter's rows.
						mListView.setSelection(position + 1);
					}
				}
			}
		});

		// 头部已经全部品牌
		View headerView = (View) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_all, mListView, false);
		ivSelected = (ImageView) headerView.findViewById(R.id.iv_selected);
		headerTextView = (TextView) headerView.findViewById(R.id.tv_all);
		mListView.addHeaderView(headerView);
	}
	
	/**
	 * true colours the "all" text and shows its tick; false greys the text and hides the tick.
	 */
	private void changeHeaderColor(boolean isSeleted)
	{
		if(isSeleted)
		{
			headerTextView.setTextColor(context.getResources().getColor(R.color.menu_on_color));
			ivSelected.setVisibility(View.VISIBLE);
		}
		else
		{
			headerTextView.setTextColor(context.getResources().getColor(R.color.color_grey_66686a));
			ivSelected.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		mzFilter = (MZFilter) getIntent().getParcelableExtra("extra_search_filter_obj");
		brandString = getIntent().getStringExtra("extra_search_filter_string");
		if (mzFilter != null) {
			tbvBar.setTextCenter("选择" + mzFilter.getFilterName());
			if (brandString != null) {
				try {
					brandString = URLDecoder.decode(brandString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If decoding fails, only the stack trace is printed and the string is parsed
					// as received.
					e.printStackTrace();
				}
				brandItems = JsonConvert.jsonToArray(brandString, MFilterBrandItem.class);
				counts = new int[sections.length];
				// Sorting must come before counting and building the indexer, because counts give
				// the size of each section and assume same-letter brands are next to each other in
				// sections order.
				Collections.sort(brandItems, new BrandComparator());
				for (int i = 0; i < brandItems.size(); i++) {
					String firstCharacter = brandItems.get(i).getPinyin();
					// For example a pinyin of "B" is found at 1 and increments counts[2]; a value
					// not found gives -1 and is counted in slot 0.
					int index = ALL_CHARACTER.indexOf(firstCharacter);
					counts[index + 1]++;
				}
				// The adapter is null on the first pass. The else branch only notifies, so a new
				// brandItems list would not reach an adapter that already exists.
				if (selectedAdapter == null) {

					mIndexer = new PinnedSectionIndexer(sections, counts);
					selectedAdapter = new SearchBrandSelectedAdapter(brandItems, mIndexer, getApplicationContext());
					mListView.setAdapter(selectedAdapter);
					mListView.setOnScrollListener(selectedAdapter);
				} else if (selectedAdapter != null) {
					selectedAdapter.notifyDataSetChanged();
				}
				//已经选择的位置打勾和字体变色
				for (int i = 0; i < brandItems.size(); i++) {
					// The first brand whose id equals the filter's inner id is ticked and the
					// header greyed. If none matches, changeHeaderColor is not called here.
					if (brandItems.get(i).getBrand_id().equals(mzFilter.getInnerId())) {
						changeHeaderColor(false);
						selectedAdapter.setSelectedPosition(i);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void setEvents() 
	{
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					finish();
				}
			}
		});
		// 筛选结果回调
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Position 0 is the header view, so this branch means "all brands".
				if (position == 0) {
					changeHeaderColor(true);
					intent = new Intent();
					// The brand id is passed as null, and "全部" is the label shown for the
					// whole-filter choice.
					MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), null, mzFilter.getKey(), "全部", 0);
					intent.putExtra("extra_search_filter_obj", tmpMzFilter);
					setResult(9001, intent);
				} else {
					SearchBrandSelectedAdapter.ViewHolder holder = (SearchBrandSelectedAdapter.ViewHolder) view.getTag();
					MFilterBrandItem mFilterBrandItem = holder.brandItem;
					changeHeaderColor(false);
					// Subtracting 1 turns the list position into the index in brandItems, because
					// of the header row.
					selectedAdapter.setSelectedPosition(position-1);
					// 结果返回，通知刷新数据
					intent = new Intent();
					MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), mFilterBrandItem.getBrand_id(),
							mzFilter.getKey(), mFilterBrandItem.getBrand_name(), 0);
					intent.putExtra("extra_search_filter_obj", tmpMzFilter);
					setResult(9001, intent);
				}
				// Reached from both branches, so the screen always closes right after setting
				// result 9001.
				finish();
			}
		});
	}
	// 根据拼音首字母排序
	public class BrandComparator implements Comparator<MFilterBrandItem> {
		@Override
		public int compare(MFilterBrandItem c1, MFilterBrandItem c2) {
			// Orders by the full pinyin value with String.compareTo, except that "#" sorts after the
			// letters.
			boolean h1 = "#".equals(c1.getPinyin());
			boolean h2 = "#".equals(c2.getPinyin());
			// For example "#" against "Z": h1 is true and h2 false, so 1 is returned and "#" sorts
			// last, as "#" is the last section. Two "#" values fall through to compareTo and
			// compare equal.
			if (h1 != h2) {
				return h1 ? 1 : -1;
			}
			return c1.getPinyin().compareTo(c2.getPinyin());
		}
	}
}
