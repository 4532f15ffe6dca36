/*
 * Shows a classification screen with three tabs: a category panel with paired left and right
 * lists, and a brand panel listing brands under pinned letter headers beside a letter index bar.
 * initDatas attaches adapters to the two category lists and starts loadClassBrandList, and
 * separate listener and callback objects are given this activity. refreshPinnedList expects brands
 * to be filled, sorts it by pinyin initial, counts brands per letter and builds or refreshes the
 * pinned adapter. updateTabs switches which panel is visible.
 */
package com.evtalin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.CategoryBrandGridViewAdapter;
import com.evtalin.adapter.CategoryEffectGridViewAdapter;
import com.evtalin.adapter.CategoryListViewLeftAdapter;
import com.evtalin.adapter.CategoryListViewRightAdapter;
import com.evtalin.adapter.PinnedSectionAdapter;
import com.evtalin.db.MCategoryBrand;
import com.evtalin.db.MCategoryInner;
import com.evtalin.db.MCategoryInnerChild;
import com.evtalin.db.MCategoryResponse;
import com.evtalin.db.MCategoryTag;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.views.pinned.BladeView;
import com.evtalin.views.pinned.LetterIndexer;
import com.evtalin.views.pinned.PinnedHeaderListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主页列表listview分类
 */
public class HomePageClassifyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Section symbols in the same order as pinnedNames; indexOf maps a brand's pinyin to its
	 * section, so A is 0, Z is 25 and # is 26.
	 */
	private static final String PINYIN_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private ImageView backButton;
	private LinearLayout categoryTab;
	private LinearLayout brandTab;
	private LinearLayout effectTab;
	private RelativeLayout classesView;
	private RelativeLayout brandView;
	private TextView categoryTabText;
	private TextView brandTabText;
	private TextView effectTabText;
	/** 分类左侧列表*/
	private ListView leftList;
	ListView rightList;
	LetterIndexer indexer;
	CategoryListViewLeftAdapter leftAdapter;
	CategoryListViewRightAdapter rightAdapter;
	/**
	 * Brands per section, parallel to pinnedNames; rebuilt on each refreshPinnedList call and
	 * handed to LetterIndexer.
	 */
	private int[] letterCounts;
	PinnedHeaderListView pinnedList;
	private CategoryBrandGridViewAdapter brandAdapter;
	CategoryEffectGridViewAdapter effectAdapter;

	String categoryName;
	MCategoryResponse categoryResponse;
	List<MCategoryInner> classes;
	List<MCategoryBrand> brands;
	List<MCategoryTag> tags;
	List<MCategoryInnerChild> childClasses;

	private TextView[] tabTexts;
	private RelativeLayout[] contentViews;

	PinnedSectionAdapter pinnedAdapter;
	private String[] pinnedNames = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	// =============================views======================================

	private void views() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		categoryTab = (LinearLayout) findViewById(R.id.ll_category);
		brandTab = (LinearLayout) findViewById(R.id.ll_brand);
		effectTab = (LinearLayout) findViewById(R.id.ll_effect);

		classesView = (RelativeLayout) findViewById(R.id.ll_classes);
		brandView = (RelativeLayout) findViewById(R.id.ll_brand_view);

		categoryTabText = (TextView) findViewById(R.id.tv_category);
		brandTabText = (TextView) findViewById(R.id.tv_brand);
		effectTabText = (TextView) findViewById(R.id.tv_effect);

		leftList = (ListView) findViewById(R.id.lv_category_left);
		rightList = (ListView) findViewById(R.id.lv_category_right);
		pinnedList = (PinnedHeaderListView) findViewById(R.id.mListView);
	}

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_home_page_classify);
		views();
	}

	// ==========================listeners=====================================

	private void listeners() {
		backButton.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		brandTab.setOnClickListener(this);
		effectTab.setOnClickListener(this);
		leftList.setOnItemClickListener(new CategoryLeftClickListener(this));
		rightList.setOnItemClickListener(new CategoryRightClickListener(this));
		pinnedList.setOnItemClickListener(new PinnedItemClickListener(this));

		// The letter bar shows the same 27 symbols as the sections, and its click listener is
		// given this activity.
		BladeView mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		mLetterListView.setPinnedNames(pinnedNames);
		mLetterListView.setOnItemClickListener(new LetterItemClickListener(this));
		
	}

	@Override
	protected void setEvents() {
		listeners();
	}

	@Override
	protected void initDatas() {
		tabTexts = new TextView[3];
		tabTexts[0] = categoryTabText;
		tabTexts[1] = brandTabText;
		tabTexts[2] = effectTabText;

		// Only two panels exist: index 0 is classesView for the category tab and index 1 is
		// brandView for the brand tab.
		contentViews = new RelativeLayout[2];
		contentViews[0] = classesView;
		contentViews[1] = brandView;

		leftAdapter = new CategoryListViewLeftAdapter(context);
		rightAdapter = new CategoryListViewRightAdapter(context);
		leftList.setAdapter(leftAdapter);
		rightList.setAdapter(rightAdapter);
		loadClassBrandList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.ll_category:
			updateTabs(0);
			break;

		case R.id.ll_brand:
			updateTabs(1);
			break;

		case R.id.ll_effect:
			updateTabs(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新tab
	 * 
	 * @param index 选中的tab下标
	 */
	private void updateTabs(int index) {
		// Loops over the two panels only; the chosen one is shown with the underline background
		// and red text while the other is hidden and greyed.
		for (int i = 0; i < 2; i++) {
			if (i == index) {
				contentViews[i].setVisibility(View.VISIBLE);
				tabTexts[i]
						.setBackgroundResource(R.drawable.shape_classify_tab_line);
				tabTexts[i].setTextColor(context.getResources().getColor(
						R.color.text_red));
			} else {
				contentViews[i].setVisibility(View.GONE);
				tabTexts[i].setBackgroundResource(R.color.color_grey_ebebeb);
				tabTexts[i]
						.setTextColor(context.getResources().getColor(
								R.color.text_personal_fix_color));
			}
		}
	}

	/**
	 * 获得品牌和功效tag
	 */
	private void loadBrandEffect() {
		NetWorkVolley.getClassBrandEff(new ClassBrandEffectCallback(this, context,
				"...", true));
	}

	/**
	 * 获取分类品牌列表
	 */
	private void loadClassBrandList() {
		NetWorkVolley.getClassBrandList(new ClassBrandListCallback(this, context,
				"...", true));
	}

	/**
	 * 按首字母统计品牌并刷新品牌列表
	 */
	final void refreshPinnedList() {
		// Sorting first puts brands in section order to match the counts. Each pinyin must be
		// found in PINYIN_LETTERS: "C" gives index 2 and letterCounts[2] goes up by one, while a
		// value not found gives -1 and the increment throws.
		letterCounts = new int[pinnedNames.length];
		Collections.sort(brands, new BrandPinyinComparator());
		for (int i = 0; i < brands.size(); i++) {
			int loc = PINYIN_LETTERS.indexOf(brands.get(i).getPinyin());
			letterCounts[loc]++;
		}
		// The first call builds the indexer from these counts, the adapter, its scroll listener
		// and the pinned header view; later calls only notify the existing adapter.
		if (pinnedAdapter == null) {
			indexer = new LetterIndexer(pinnedNames, letterCounts);
			pinnedAdapter = new PinnedSectionAdapter(indexer,
					getApplicationContext());
			pinnedList.setAdapter(pinnedAdapter);
			pinnedList.setOnScrollListener(pinnedAdapter);
			pinnedList.setPinnedHeaderView(LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.list_group_item, pinnedList, false));
		} else if (pinnedAdapter != null) {
			pinnedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据品牌拼音对品牌进行排序
	 */
	public class BrandPinyinComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			// The Comparator is raw, so elements are cast; a list holding anything but
			// MCategoryBrand throws ClassCastException here.
			MCategoryBrand first = (MCategoryBrand) o1;
			MCategoryBrand second = (MCategoryBrand) o2;
			return comparePinyin(first, second);
		}

		/**
		 * 按照品牌拼音排序
		 */
		public int comparePinyin(MCategoryBrand one, MCategoryBrand another) {
			// Section order of PINYIN_LETTERS, so "#" comes after "Z", then case-sensitive string
			// order. A null pinyin throws.
			int diff = PINYIN_LETTERS.indexOf(one.getPinyin())
					- PINYIN_LETTERS.indexOf(another.getPinyin());
			// Example: "B" against "#" gives 1 - 26 = -25, so B sorts first; two brands both with
			// "A" give 0 and fall through to compareTo, which also returns 0.
			return diff != 0 ? diff : one.getPinyin().compareTo(another.getPinyin());
		}

	}
}
