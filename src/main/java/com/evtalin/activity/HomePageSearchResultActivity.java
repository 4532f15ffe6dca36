/*
 * Shows a paged product search result list that the user can re-sort and search again. The filters
 * come from the launching intent: a keyword, a brand id and, optionally, an expend JSON whose cat,
 * brand and efficacy values replace them. Every tab tap, price toggle or search press ends in
 * loadSearchResult with the current filter fields, sortType and pageNo, always asking for 10
 * items. initDatas and setEvents use views that initCompents looks up, so initCompents has to run
 * before them.
 */
package com.evtalin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SearchResultAdapter;
import com.evtalin.db.MHomePageExpend;
import com.evtalin.db.MSearchResultResponse;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.utils.JsonUtils;
import com.evtalin.utils.ViewUtils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.pullrefresh.PullToRefreshListView;

public class HomePageSearchResultActivity extends BaseActivity implements
        View.OnClickListener {
    ClearEditText searchEdit;
    private ImageView backButton;
    PullToRefreshListView refreshListView;
    TextView searchButton;
    private ListView resultListView;
    private TextView allTab;
    private TextView priceTab;
    private TextView saleTab;
    private LinearLayout priceLayout;
    private ImageView priceArrow;
    /**
     * Length of tabViews and the loop bound in selectTab; the three tabs fill indices 0 to 2.
     */
    private static int TAB_COUNT = 3;
    private TextView[] tabViews;
    TextView noResultView;
    int resultCount;

    boolean loading = false;
    /**
     * Page sent with the next request; selectTab and the search button reset it to 1, so a new
     * sort or a new keyword always starts from the first page.
     */
    int pageNo = 1;
    /**
     * Filter values sent with every request. initDatas fills them from the intent and the expend
     * JSON, and onClick reuses them unchanged, so a new keyword search keeps the brand, category
     * and efficacy filters.
     */
    String brandId = "";
    String catId = "";
    String keyword = "";
    String efficacy = "";
    /**
     * Holds one of the SORT_ constants; starts at SORT_DEFAULT (1) and is changed only by the tab
     * handlers in onClick.
     */
    int sortType = 1;
    private String expendJson;

    MSearchResultResponse searchResponse;
    SearchResultAdapter searchResultAdapter;
    private static final int SORT_DEFAULT = 1;
    private static final int SORT_PRICE_ASC = 2;
    private static final int SORT_PRICE_DESC = 3;
    private static final int SORT_SALES = 4;
    /**
     * Picks which price order the next price tap uses; it flips on every tap.
     */
    private boolean priceAscending = true;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_home_page_search_result);
        searchEdit = (ClearEditText) findViewById(R.id.edt_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        searchButton = (TextView) findViewById(R.id.tv_search);
        // The pull-to-refresh widget wraps a plain ListView; the adapter, divider, selection and
        // item clicks all go to that inner view.
        resultListView = refreshListView.getRefreshableView();
        resultListView.setDivider(context.getResources().getDrawable(
                android.R.color.transparent));

        allTab = (TextView) findViewById(R.id.tv_search_result_all);
        priceTab = (TextView) findViewById(R.id.tv_search_result_price);
        saleTab = (TextView) findViewById(R.id.tv_search_result_sale);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        priceArrow = (ImageView) findViewById(R.id.iv_price);
        noResultView = (TextView) findViewById(R.id.tv_no_result);

        // More results load by scrolling to the end, while pulling up to load is off; initDatas
        // also turns off pull-down refresh.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
    }

    @Override
    protected void initDatas() {
        // The index order here must match the selectTab calls in onClick: 0 is all, 1 is price, 2
        // is sale.
        tabViews = new TextView[TAB_COUNT];
        tabViews[0] = allTab;
        tabViews[1] = priceTab;
        tabViews[2] = saleTab;

        // The price arrow is shown only while the price tab is selected.
        priceArrow.setVisibility(View.GONE);

        refreshListView.setPullRefreshEnabled(false);

        // getStringExtra returns null for a missing extra, so keyword and brandId can hold null
        // here.
        keyword = getIntent().getStringExtra("search_result_activity");
        searchEdit.setText(keyword);
        searchButton.setText("搜索");
        brandId = getIntent().getStringExtra("search_result_brand_activity");

        searchResultAdapter = new SearchResultAdapter(context);
        resultListView.setAdapter(searchResultAdapter);

        expendJson = getIntent().getStringExtra(
                "view_click_search_result_activity");
        // When the expend JSON extra is present and parses, its cat, brand and efficacy overwrite
        // catId, the brandId just read, and efficacy; a null parse result keeps the intent values.
        if (expendJson != null) {
            MHomePageExpend expend = JsonUtils.parseObject(expendJson, MHomePageExpend.class);
            if (expend != null) {
                catId = expend.getCat();
                brandId = expend.getBrand();
                efficacy = expend.getEfficacy();
            }
        }

        // First request: page 1, default sort, 10 items.
        loadSearchResult(brandId, catId, keyword, efficacy, sortType, pageNo,
                10);
    }

    @Override
    protected void setEvents() {
        searchButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        saleTab.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new SearchRefreshListener(this));
        resultListView.setOnItemClickListener(new ResultItemClickListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    final void loadSearchResult(String brandId, String catId, String keyword,
                                String efficacy, int sortType, int pageNo, int pageSize) {
        // Every value arrives as a parameter rather than being read from fields, so callers must
        // pass the current filters, sort and page themselves; SearchResultCallback receives the
        // result.
        NetWorkVolley.getHotSearchResult(brandId, catId, keyword, efficacy,
                sortType, pageNo, pageSize, new SearchResultCallback(this, context, "。。。", false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_search_result_all:
            priceArrow.setVisibility(View.GONE);
            selectTab(0);
            sortType = SORT_DEFAULT;
            // Jumps back to the first row before reloading so the new order is seen from the top.
            resultListView.setSelection(0);
            loadSearchResult(brandId, catId, keyword, efficacy, sortType,
                    pageNo, 10);
            break;
        case R.id.ll_price:
            priceArrow.setVisibility(View.VISIBLE);
            selectTab(1);
            // Trace: on the first tap priceAscending is true, so sortType becomes 2 with the up
            // arrow and the flag turns false; the second tap gives 3 with the descend arrow and
            // sets the flag back to true.
            if (priceAscending) {
                sortType = SORT_PRICE_ASC;
                priceAscending = false;
                priceArrow.setBackgroundResource(R.drawable.icon_price_up);
            } else {
                sortType = SORT_PRICE_DESC;
                priceAscending = true;
                priceArrow.setBackgroundResource(R.drawable.icon_price_descend);
            }
            resultListView.setSelection(0);
            loadSearchResult(brandId, catId, keyword, efficacy, sortType,
                    pageNo, 10);
            break;
        case R.id.tv_search_result_sale:
            priceArrow.setVisibility(View.GONE);
            selectTab(2);
            sortType = SORT_SALES;
            resultListView.setSelection(0);
            loadSearchResult(brandId, catId, keyword, efficacy, sortType,pageNo, 10);
            break;
        case R.id.tv_search:
            // A new search starts at page 1 but keeps the current sortType.
            pageNo = 1;
            
            resultListView.setSelection(0);
            ViewUtils.hideKeyboard(this, v);
            // If the button text ends with 取消, the press closes the screen instead of searching;
            // otherwise the keyword is read again from the edit box.
            if (searchButton.getText().toString().endsWith("取消")) {
                finish();
            }else{
                keyword = searchEdit.getText().toString();
                loadSearchResult(brandId, catId, keyword, efficacy, sortType, pageNo, 10);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Colours the tab at index red and greys the others. It also resets pageNo to 1, which the
     * sort handlers rely on before they call loadSearchResult.
     */
    private void selectTab(int index) {
        pageNo = 1;
        for (int i = 0; i < TAB_COUNT; i++) {
            if (i == index) {
                tabViews[i].setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                tabViews[i].setTextColor(context.getResources().getColor(R.color.grey_deep_10));
            }
        }
    }
}
