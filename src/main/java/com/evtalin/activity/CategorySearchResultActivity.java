/*
 * Displays one page at a time of product search results for a category, narrowed by brand, effect
 * and keyword and ordered by a chosen sort mode. initCompents binds the views that initDatas and
 * setEvents then use. initDatas reads the intent, fills the brand and effect grids either from
 * JSON in the intent or through loadBrandEffect, and requests the first page. Sort tab presses and
 * filter clears call loadSearchResult again with brandId, categoryId, title, effectId, sortType
 * and pageNumber, so those fields are the shared search state. Separate listener and callback
 * objects are given this activity and can reach its package-visible fields.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.CategoryBrandGridViewAdapter;
import com.evtalin.adapter.CategoryEffectGridViewAdapter;
import com.evtalin.adapter.SearchResultAdapter;
import com.evtalin.db.MCategodyData;
import com.evtalin.db.MCategoryBrand;
import com.evtalin.db.MCategoryInner;
import com.evtalin.db.MCategoryInnerChild;
import com.evtalin.db.MCategoryResponse;
import com.evtalin.db.MCategoryTag;
import com.evtalin.db.MSearchResultResponse;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.views.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 分类搜索结果页面
 */
public class CategorySearchResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sort codes passed unchanged to NetWorkVolley.getHotSearchResult as sortType; onClick picks
	 * one per tab, and the price tab alternates between the two price codes.
	 */
	private static final int SORT_DEFAULT = 1;
	private static final int SORT_PRICE_ASC = 2;
	private static final int SORT_PRICE_DESC = 3;
	private static final int SORT_SALE = 4;

	/**
	 * Number of sort tabs; it sizes sortTabs and bounds the highlight loop in updateSortTabs, so
	 * it must equal the three entries filled in initDatas.
	 */
	private static int tabCount = 3;

	/** 记住默认是否是升序*/
	private boolean priceAscending = true; // default:ascending
	/**
	 * Sort tab text views indexed 0 all, 1 price, 2 sale; updateSortTabs colors the chosen index
	 * red and the rest grey.
	 */
	private TextView[] sortTabs;

	boolean isLoading = false;
	/** 当前的搜索结果页码*/
	int pageNumber = 1;

	/** 分类id*/
	private String categoryId = "";

	/** 品牌id*/
	String brandId = "";
	/** 标题*/
	private String title;
	/** 功效id*/
	String effectId = "";
	int searchOffset;
	/** 当前的搜索结果排序方式*/
	private int sortType = SORT_DEFAULT;

	/**
	 * Set true by showFilterCleared when a tab takes its deletable style and false again by
	 * clearFilter; toggleFilterTab checks the other tab's flag so opening one grid does not
	 * repaint a deletable tab with the plain background.
	 */
	private boolean brandCleared = false;
	private boolean effectCleared = false;

	/**
	 * True when the intent says the brand or effect filter was chosen before arriving; initDatas
	 * then locks that tab and its delete view and labels it with the title.
	 */
	private boolean brandFromIntent = false;
	private boolean effectFromIntent = false;

	/**
	 * True only when the intent carried category JSON; while false, brand tab taps in onClick and
	 * brand clears in clearFilter do nothing.
	 */
	private boolean hasCategory = false;

	List<MCategoryInnerChild> childClasses;

	SearchResultAdapter resultAdapter;
	CategoryBrandGridViewAdapter brandAdapter;
	CategoryEffectGridViewAdapter effectAdapter;
	MSearchResultResponse searchResponse;
	String responseJson;
	MCategoryResponse categoryResponse;
	List<MCategoryInner> classes;
	List<MCategoryBrand> brands;
	List<MCategoryTag> tags;

	// =============================views====================================
	private ImageView backButton;
	private TextView titleView;

	private TextView allTab;
	private TextView priceTab;
	TextView noResultView;
	private TextView saleTab;
	private ImageView priceIcon;

	private RelativeLayout brandTab;
	private RelativeLayout effectTab;

	TextView brandTabText;
	private ImageView brandIcon;
	TextView effectTabText;
	private ImageView effectIcon;
	private TextView screenText;
	private GridView brandGrid;
	private GridView effectGrid;
	private LinearLayout resultLayout;
	PullToRefreshListView resultList;
	private ListView resultListView;
	private LinearLayout priceLayout;
	private View brandSpace;
	private View effectSpace;
	private ImageView screenIcon;
	private RelativeLayout tabBar;
	private LinearLayout effectLayout;
	private LinearLayout brandLayout;
	private View brandDelete;
	private View effectDelete;

	// =======================end views=====================================

	private void views() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		resultList = (PullToRefreshListView) findViewById(R.id.lv_search_result);
		// The pull-to-refresh wrapper holds an inner ListView, which is what receives the adapter,
		// the divider and the item click listener.
		resultListView = resultList.getRefreshableView();
		resultListView.setDivider(context.getResources().getDrawable(
				android.R.color.transparent));

		allTab = (TextView) findViewById(R.id.tv_search_result_all);
		priceTab = (TextView) findViewById(R.id.tv_search_result_price);
		saleTab = (TextView) findViewById(R.id.tv_search_result_sale);
		priceLayout = (LinearLayout) findViewById(R.id.ll_price);
		priceIcon = (ImageView) findViewById(R.id.iv_price);

		resultLayout = (LinearLayout) findViewById(R.id.ll_result);

		brandTab = (RelativeLayout) findViewById(R.id.rl_tab_brand);
		effectTab = (RelativeLayout) findViewById(R.id.rl_tab_effect);
		brandSpace = findViewById(R.id.v_brand_below_space);
		effectSpace = findViewById(R.id.v_effect_below_space);
		brandDelete = findViewById(R.id.v_brand_del);
		effectDelete = findViewById(R.id.v_effect_del);
		brandGrid = (GridView) findViewById(R.id.gv_brand);
		effectGrid = (GridView) findViewById(R.id.gv_effect);
		screenText = (TextView) findViewById(R.id.tv_screen);
		brandTabText = (TextView) findViewById(R.id.tv_tab_brand);
		brandIcon = (ImageView) findViewById(R.id.iv_brand);
		effectTabText = (TextView) findViewById(R.id.tv_tab_effect);
		effectIcon = (ImageView) findViewById(R.id.iv_effect);

		noResultView = (TextView) findViewById(R.id.tv_no_result);
		tabBar = (RelativeLayout) findViewById(R.id.rl_tab);
		effectLayout = (LinearLayout) findViewById(R.id.ll_gv_effect);
		brandLayout = (LinearLayout) findViewById(R.id.ll_gv_brand);
		screenIcon = (ImageView) findViewById(R.id.iv_screen);

	}

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_category_search_result);
		views();
	}

	// ===========================listeners=====================================

	private void listeners() {
		backButton.setOnClickListener(this);

		screenText.setOnClickListener(this);
		brandTab.setOnClickListener(this);
		effectTab.setOnClickListener(this);
		brandDelete.setOnClickListener(this);
		effectDelete.setOnClickListener(this);
		allTab.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		saleTab.setOnClickListener(this);

		// Android marks a view clickable even when given a null listener, so taps on the open grid
		// panels are consumed instead of reaching the result list beneath them.
		brandLayout.setOnClickListener(null);
		effectLayout.setOnClickListener(null);

		resultList.setOnRefreshListener(new ResultRefreshListener(this));
		resultListView
				.setOnItemClickListener(new CategoryResultItemClickListener(this));

		brandGrid.setOnItemClickListener(new BrandItemClickListener(this));
		effectGrid.setOnItemClickListener(new EffectItemClickListener(this));
	}

	@Override
	protected void setEvents() {
		listeners();
	}

	@Override
	protected void initDatas() {
		
		// The array copies the references bound by views(), so those views must already be found
		// or it holds nulls; the price arrow starts hidden because the default sort is
		// SORT_DEFAULT.
		sortTabs = new TextView[tabCount];
		sortTabs[0] = allTab;
		sortTabs[1] = priceTab;
		sortTabs[2] = saleTab;
		priceIcon.setVisibility(View.GONE);
		
		// Only scroll-to-bottom loading is on; pull gestures do nothing, so further pages come
		// only from scrolling the list.
		resultList.setPullRefreshEnabled(false);
		resultList.setScrollLoadEnabled(true);
		resultList.setPullLoadEnabled(false);

		// The title is shown as the heading, sent as the keyword in every search, and reused as
		// the label of a brand or effect tab locked by the intent.
		title = getIntent().getStringExtra(
				"category_search_result_activity_title");
		titleView.setText(title);

		resultAdapter = new SearchResultAdapter(context);
		resultListView.setAdapter(resultAdapter);

		brandAdapter = new CategoryBrandGridViewAdapter(context);
		effectAdapter = new CategoryEffectGridViewAdapter(context);
		brandGrid.setAdapter(brandAdapter);
		effectGrid.setAdapter(effectAdapter);
		responseJson = getIntent().getStringExtra(
				"category_search_result_activity");

		// getStringExtra returns null when an extra is absent, so brandId and categoryId then lose
		// their empty-string defaults and getHotSearchResult receives null.
		brandId = getIntent().getStringExtra(
				"category_search_result_activity_title_brand_id");
		categoryId = getIntent().getStringExtra(
				"category_search_result_activity_title_catogery_id");
		brandFromIntent = getIntent().getBooleanExtra(
				"category_search_result_activity_brand_boolen", false);
		effectFromIntent = getIntent().getBooleanExtra(
				"category_search_result_activity_effect_boolen", false);
		if (TextUtils.isEmpty(responseJson)) {// 没有传过来，需要自己去获取
			loadBrandEffect();
			hasCategory = false;
		} else {
			// The parsed response feeds the brand grid with its brand list and the effect grid
			// with its tag list directly, with no request, and hasCategory then enables the brand
			// tab.
			MCategodyData categodyData = com.evtalin.utils.JsonUtils
					.fromJson(responseJson, MCategodyData.class);
			categoryResponse = categodyData.getResponse();
			classes = categoryResponse.getClasses();
			brands = categoryResponse.getBrand();
			tags = categoryResponse.getTag();

			brandAdapter.addItems(brands);
			effectAdapter.setData(tags);
			hasCategory = true;
		}

		// The first page is requested before the locked tabs are styled; the styling below does
		// not change the request.
		loadSearchResult();
		// A brand fixed by the intent cannot be opened or cleared: both the tab and its delete
		// view stop taking clicks, and showFilterCleared(0) sets brandCleared and hides the grid
		// and arrow.
		if (brandFromIntent) {
			brandDelete.setClickable(false);
			brandTab.setClickable(false);
			showFilterCleared(0);
			brandTabText.setText(title);
		}

		if (effectFromIntent) {
			effectDelete.setClickable(false);
			effectTab.setClickable(false);
			showFilterCleared(1);
			effectTabText.setText(title);
		}
	}

	/**
	 * 加载搜索结果
	 */
	final void loadSearchResult() {
		// Requests page pageNumber with 10 items per page using the current filter fields, passing
		// this activity and context to the callback.
		NetWorkVolley.getHotSearchResult(brandId, categoryId, title, effectId,
				sortType, pageNumber, 10,
				new CategorySearchResultCallback(this, context, "。。。", false));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_screen: // 筛选界面
			toggleScreen();
			break;

		case R.id.rl_tab_brand:
			if (hasCategory) {
				toggleFilterTab(0);
			}
			break;

		case R.id.v_brand_del:
			clearFilter(0);
			break;

		case R.id.rl_tab_effect:
			toggleFilterTab(1);
			break;

		case R.id.v_effect_del:
			clearFilter(1);
			break;

		// Each sort case resets the page to 1 through updateSortTabs, scrolls the list to the top
		// and reloads with the new sortType.
		case R.id.tv_search_result_all: // 综合
			priceIcon.setVisibility(View.GONE);
			updateSortTabs(0);
			sortType = SORT_DEFAULT;
			resultListView.setSelection(0);
			loadSearchResult();
			break;

		case R.id.ll_price: // 价格
			priceIcon.setVisibility(View.VISIBLE);
			updateSortTabs(1);
			// priceAscending holds the order the next press will use and starts true: the first
			// press sends SORT_PRICE_ASC (2) with the up icon, the second SORT_PRICE_DESC (3) with
			// the descend icon, the third 2 again.
			if (priceAscending) {
				sortType = SORT_PRICE_ASC;
				priceAscending = false;
				priceIcon.setBackgroundResource(R.drawable.icon_price_up);
			} else {
				sortType = SORT_PRICE_DESC;
				priceAscending = true;
				priceIcon.setBackgroundResource(R.drawable.icon_price_descend);
			}
			resultListView.setSelection(0);
			loadSearchResult();
			break;

		case R.id.tv_search_result_sale: // 销量
			priceIcon.setVisibility(View.GONE);
			updateSortTabs(2);
			sortType = SORT_SALE;
			resultListView.setSelection(0);
			loadSearchResult();
			break;
		default:
			break;
		}
	}

	private void updateSortTabs(int index) {
		// A new sort must start from the first page, so every tab change resets the page counter
		// here.
		pageNumber = 1;
		for (int i = 0; i < tabCount; i++) {
			if (i == index) {
				sortTabs[i].setTextColor(context.getResources().getColor(
						R.color.text_red));
			} else {
				sortTabs[i].setTextColor(context.getResources().getColor(
						R.color.grey_deep_10));
			}
		}
	}

	/**
	 * 隐藏或者展示筛选界面
	 */
	private void toggleScreen() {
		// Hiding the filter bar also collapses both grids and their spacer lines and greys the
		// screen label; showing it only reveals the bar and turns the label and icon to their
		// selected look.
		if (tabBar.getVisibility() == View.VISIBLE) {
			tabBar.setVisibility(View.GONE);
			brandSpace.setVisibility(View.INVISIBLE);
			effectSpace.setVisibility(View.INVISIBLE);

			screenText.setTextColor(context.getResources().getColor(
					R.color.grey_deep_6));
			screenIcon.setBackgroundResource(R.drawable.icon_screen_default);
			effectLayout.setVisibility(View.GONE);
			brandLayout.setVisibility(View.GONE);
		} else {
			tabBar.setVisibility(View.VISIBLE);
			screenText.setTextColor(context.getResources().getColor(
					R.color.text_default_yellow));
			screenIcon.setBackgroundResource(R.drawable.icon_screen_selected);
		}
	}

	/**
	 * 清除筛选标准
	 * 
	 * @param index 0 为品牌，其他为功效
	 */
	private void clearFilter(int index) {
		// The brand branch acts only when hasCategory is true; both branches restore the default
		// label, empty the id, drop the deletable style, make the tab clickable again and reload
		// results without that filter.
		if (index == 0) {
			if (hasCategory) {
				brandTabText.setText("品牌");
				brandId = "";
				brandCleared = false;
				brandTab.setBackgroundResource(R.drawable.shape_screen_tab_bg);
				brandTab.setClickable(true);
				brandIcon.setVisibility(View.VISIBLE);
				loadSearchResult();
			}
		} else {
			effectTabText.setText("功效");
			effectId = "";
			effectCleared = false;
			effectTab.setBackgroundResource(R.drawable.shape_screen_tab_bg);
			effectTab.setClickable(true);
			effectIcon.setVisibility(View.VISIBLE);
			loadSearchResult();
		}
	}

	/**
	 * 将筛选标签显示为可删除状态，并收起对应的选择列表
	 * 
	 * @param index 0 为品牌，其他为功效
	 */
	final void showFilterCleared(int index) {
		// Puts a tab into its selected, deletable style: it sets that tab's cleared flag, swaps in
		// the delete background and hides that tab's grid, spacer and arrow.
		if (index == 0) {
			brandCleared = true;
			brandTab.setBackgroundResource(R.drawable.bg_category_search_del);
			brandSpace.setVisibility(View.INVISIBLE);
			brandIcon.setVisibility(View.GONE);
			brandLayout.setVisibility(View.GONE);
		} else {
			effectCleared = true;
			effectTab.setBackgroundResource(R.drawable.bg_category_search_del);
			effectLayout.setVisibility(View.GONE);
			effectSpace.setVisibility(View.INVISIBLE);
			effectIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换品牌/功效筛选界面
	 * 
	 * @param index 0 为品牌，其他为功效
	 */
	private void toggleFilterTab(int index) {
		if (index == 0) {
			// Brand branch: the brand tab gets the open background with no bottom edge, and the
			// effect tab returns to the plain one unless effectCleared keeps its deletable style.
			brandTab.setBackgroundResource(R.drawable.shape_screen_tab_no_buttom_bg);
			if (!effectCleared) {
				effectTab.setBackgroundResource(R.drawable.shape_screen_tab_bg);
			}
			brandSpace.setVisibility(View.VISIBLE);
			effectSpace.setVisibility(View.INVISIBLE);

			// A second tap closes the grid; the default label "品牌" means nothing was picked so the
			// arrow returns, while any other label means a brand is set and the tab takes its
			// deletable style.
			if (brandLayout.getVisibility() == View.VISIBLE) {
				brandLayout.setVisibility(View.GONE);
				brandSpace.setVisibility(View.INVISIBLE);
				if ("品牌".equals(brandTabText.getText().toString())) {
					brandIcon.setVisibility(View.VISIBLE);
				} else {
					brandIcon.setVisibility(View.GONE);
					showFilterCleared(0);
				}
				brandLayout.setVisibility(View.GONE);
			} else {
				brandLayout.setVisibility(View.VISIBLE);
			}
			effectLayout.setVisibility(View.GONE);
		} else {
			// Effect branch mirrors the brand one and closes the brand grid first; the default
			// label "功效" decides between restoring the arrow and the deletable style.
			effectTab.setBackgroundResource(R.drawable.shape_screen_tab_no_buttom_bg);
			if (!brandCleared) {
				brandTab.setBackgroundResource(R.drawable.shape_screen_tab_bg);
			}
			effectSpace.setVisibility(View.VISIBLE);
			brandSpace.setVisibility(View.INVISIBLE);
			brandLayout.setVisibility(View.GONE);

			if (effectLayout.getVisibility() == View.VISIBLE) {
				effectLayout.setVisibility(View.GONE);
				effectLayout.setVisibility(View.GONE);
				effectSpace.setVisibility(View.INVISIBLE);
				if ("功效".equals(effectTabText.getText().toString())) {
					effectIcon.setVisibility(View.VISIBLE);
				} else {
					effectIcon.setVisibility(View.GONE);
					showFilterCleared(1);
				}
			} else {
				effectLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取分类、品牌和功效数据
	 */
	private void loadBrandEffect() {
		// Fetches category, brand and effect data when the intent brought none, passing this
		// activity and context to the callback.
		NetWorkVolley.getClassBrandEff(new CategoryClassBrandEffectCallback(this, context,
				"。。。", true));
	}
}
