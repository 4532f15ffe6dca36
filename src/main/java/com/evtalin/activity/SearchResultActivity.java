/*
 * Shows product search results for a keyword from the launching Intent, with a sort bar (all,
 * price toggled up or down, sales), pull-to-refresh, pull-up paging and a right-hand drawer of
 * filters. Every search request goes through getHotSearchResult, and getPage1List restarts it at
 * page 1. Filter choices come back from per-filter picker activities into mzFilterMaps.
 * resetMZfilters merges them with the first-level filters in mzFilterMapsOperation to build
 * mzUpFilterNames, the list sent with each search. btnConfirm turns entries that have an inner id
 * into removable chips, and btnClear resets unconfirmed choices when the drawer closes.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SearchResultAdapter;
import com.evtalin.adapter.SearchScreenListViewAdapter;
import com.evtalin.db.MSearchResultData;
import com.evtalin.db.MSearchResultResponse;
import com.evtalin.db.filter.MFilterData;
import com.evtalin.db.filter.MFilterItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.SearchResultReflexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * @Description 搜索结果显示
 */
@Deprecated
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivPrice;
    private DrawerLayout mDrawerLayout;
    private TextView tvSearch, tvCancle, tvConfirm, tvResultAll, tvResultPrice, tvResultSale, tvNoResult;
    private ListView lvScreenItems;
    private SearchScreenListViewAdapter screenListAdapter;
    private LinearLayout llPrice;
    private RelativeLayout rlScreen;
    private SearchResultReflexView srrfView;
    private PullUpLoadMoreListView lvSearchResult;
    private MGSwipeRefeshView refreshLayout;
    /**
     * mzFilterNames holds first-level filters rebuilt from each filter response, mzUpFilterNames
     * the current per-filter choices sent with searches, srrfViewFilterList the confirmed choices
     * shown as chips, and deliverFilters the filters passed in by the launching Intent.
     */
    private List<MZFilter> mzFilterNames, mzUpFilterNames, srrfViewFilterList, deliverFilters;
    private MFilterData filterData;
    /**
     * mzFilterMaps keeps the latest picker result per filter id; mzFilterMapsOperation keeps one
     * entry per filter id in response order, and resetMZfilters overwrites entries that have a
     * picker result.
     */
    private HashMap<String, MZFilter> mzFilterMaps, mzFilterMapsOperation;

    /**
     * These codes are sent as the sort parameter of the search request.
     */
    private static final int INT_ALL = 1; // 全部
    private static final int INT_PRICE_ASC = 2; // 价格正序
    private static final int INT_PRICE_DESC = 3; // 价格逆序
    private static final int INT_SALE_DESC = 4; // 销量

    /**
     * Sizes tvTabs and bounds the loop in changeInditorTextBG, so it must match the three tabs
     * filled in initDatas.
     */
    private static int TAB_NUM = 3;

    private MSearchResultResponse resultResponse;
    /**
     * currentPage is the page most recently requested, and a response for any other page is
     * dropped; filiterId is the tapped filter's id, which chooses the picker activity; resultTotal
     * is parsed from the response total.
     */
    private int filterNums, currentPage = 1, filiterId, resultTotal;
    /**
     * Last page whose response was applied; starting at 0 means a bottom scroll before any result
     * asks for page 1.
     */
    private int loadedPage = 0;
    private int sort = INT_ALL; // 默认选中全部
    private String keyWords, openId;
    private TextView tvTabs[];
    private boolean bRlScreen = false;
    private SearchResultAdapter resultAdapter;
    /**
     * True when the Intent carried filters; it decides whether the search box opens a new search
     * screen or returns to the caller.
     */
    private boolean bCatBrand = false;
    /**
     * Lets the first filter response apply deliverFilters once; clearLocalData sets it back so a
     * new keyword repeats that setup.
     */
    private boolean isFirstFilter = true;

    /**
     * initDatas and setEvents dereference every view bound here, so this must run before them.
     */
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_search_result);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        lvScreenItems = (ListView) findViewById(R.id.lv_screen);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        rlScreen = (RelativeLayout) findViewById(R.id.rl_screen);
        srrfView = (SearchResultReflexView) findViewById(R.id.srrf_view);
        tvResultAll = (TextView) findViewById(R.id.tv_search_result_all); // 综合
        tvResultPrice = (TextView) findViewById(R.id.tv_search_result_price); // 价格
        tvResultSale = (TextView) findViewById(R.id.tv_search_result_sale); // 销量
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        ivPrice = (ImageView) findViewById(R.id.iv_price);
        tvNoResult = (TextView) findViewById(R.id.tv_no_result);
        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        lvSearchResult = (PullUpLoadMoreListView) findViewById(R.id.lv_search_result);
    }

    @Override
    protected void initDatas() {
        keyWords = getIntent().getStringExtra("search_result_activity");
        deliverFilters = getIntent().getParcelableArrayListExtra("search_result_categray_activity");
        openId = getIntent().getStringExtra("search_result_categray_open_id");

        // Requests always get a non-null open id; it is blanked again once the user confirms
        // filters or searches anew.
        if (null == openId){
            openId = "";
        }

        tvSearch.setText(keyWords);
        // The drawer cannot be swiped open until the screen button unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.closeDrawer(Gravity.RIGHT);

        resultAdapter = new SearchResultAdapter(context);
        lvSearchResult.setAdapter(resultAdapter);

        tvTabs = new TextView[TAB_NUM];
        tvTabs[0] = tvResultAll;
        tvTabs[1] = tvResultPrice;
        tvTabs[2] = tvResultSale;

        ivPrice.setVisibility(View.GONE);

        screenListAdapter = new SearchScreenListViewAdapter(context);
        lvScreenItems.setAdapter(screenListAdapter);
        mzFilterMaps = new LinkedHashMap<>();
        mzFilterMapsOperation = new LinkedHashMap<>();

        // A separate list is built so the clear in clearLocalData, which empties deliverFilters,
        // leaves the request list alone; both lists still hold the same MZFilter objects.
        if (null != deliverFilters){
            bCatBrand = true;

            mzUpFilterNames = new ArrayList<>();
            for (int i = 0; i < deliverFilters.size(); i++){
                mzUpFilterNames.add(deliverFilters.get(i));
            }
        }

        // Posting defers the spinner start to the UI thread's queue rather than setting it during
        // setup.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }, 0);

        // Filters and page 1 are requested together; mzUpFilterNames is still null here when no
        // filters were delivered.
        getFilterList(keyWords, mzUpFilterNames);
        getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10);
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);
        rlScreen.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvResultAll.setOnClickListener(this);
        tvResultSale.setOnClickListener(this);
        llPrice.setOnClickListener(this);

        // Removing a chip marks each request entry with that inner id as unselected. btnClear then
        // resets those entries to "全部" with a null inner id, because they have an inner id and
        // selected 0, and page 1 is reloaded without that filter.
        srrfView.setOnClickDelecteReflexItem(new SearchResultReflexView.OnClickDelecteReflexItem() {
            @Override
            public void onClickDelectedItemResponse(MZFilter mFilter, int position) {
                int lens = mzUpFilterNames.size();
                for (int i = 0; i < lens; i++){
                    if (null != mzUpFilterNames.get(i).getInnerId()){
                        if (mzUpFilterNames.get(i).getInnerId().equals(mFilter.getInnerId())){
                            MZFilter temp = mzUpFilterNames.get(i);
                            temp.setSelected(0);
                            mzUpFilterNames.set(i, temp);
                        }
                    }
                }

                srrfViewFilterList.remove(mFilter);

                if (srrfViewFilterList.size() == 0){
                    srrfView.setVisibility(View.GONE);
                }

                // The chip row is rebuilt from the shortened list even when it has just been
                // hidden.
                srrfView.addItemsViews(srrfViewFilterList);
                btnClear();

                getPage1List();
            }
        });

        // Opening refetches the filter list with the current choices; closing runs btnClear, which
        // discards choices that were never confirmed.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View v, float arg1) { }

            @Override
            public void onDrawerOpened(View arg0) {
                getFilterList(keyWords, mzUpFilterNames);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                btnClear();
            }

            @Override
            public void onDrawerStateChanged(int arg0) { }
        });

        lvScreenItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each filter row's ViewHolder tag carries both its option list and its current
                // choice.
                MFilterItem filterItem = ((SearchScreenListViewAdapter.ViewHolder)view.getTag()).holderMFilterItem;
                MZFilter mFilter = ((SearchScreenListViewAdapter.ViewHolder)view.getTag()).mzFilter;

                // Integer.valueOf throws NumberFormatException if the filter id is not numeric.
                filiterId = Integer.valueOf(filterItem.getId());
                switchActivity(filiterId, filterItem, mFilter);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPage1List();
            }
        });

        lvSearchResult.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {
                // Each scroll to the bottom requests the page after the last one that loaded, with
                // the same keyword, sort and filters. getPage1List and changeInditorTextBG reset the
                // page to 1.
                currentPage = loadedPage + 1;
                getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10);
            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The goods id comes from the tapped row's ViewHolder.
                intent.putExtra("goods_detail_activity", ((SearchResultAdapter.ViewHolder)view.getTag()).inner.getGoods_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_search_result_all: // 综合
                ivPrice.setVisibility(View.GONE);
                changeInditorTextBG(0);
                // setSelection(0) scrolls the list back to the top before the new sort loads.
                lvSearchResult.setSelection(0);
                sort = INT_ALL;
                getPage1List();
                break;

            case R.id.ll_price: // 价格
                ivPrice.setVisibility(View.VISIBLE);
                lvSearchResult.setSelection(0);
                changeInditorTextBG(1);
                // From any other sort the first tap gives ascending; later taps alternate. For
                // example, sort 1 becomes 2, then 3, then 2 again.
                if (sort == INT_PRICE_ASC){
                    sort = INT_PRICE_DESC;
                    ivPrice.setBackgroundResource(R.drawable.icon_price_descend);
                } else {
                    sort = INT_PRICE_ASC;
                    ivPrice.setBackgroundResource(R.drawable.icon_price_up);
                }
                getPage1List();
                break;

            case R.id.tv_search_result_sale: // 销量
                ivPrice.setVisibility(View.GONE);
                changeInditorTextBG(2);
                lvSearchResult.setSelection(0);
                sort = INT_SALE_DESC;
                getPage1List();
                break;

            case R.id.tv_search: // 搜索
                // When launched with filters, the search screen is opened for request 10002;
                // otherwise the edited keyword goes back to the caller under result 10001 and this
                // screen finishes.
                if (bCatBrand) {
                    Intent intent = new Intent(context, HomePageSearchActivity.class);
                    intent.putExtra("search_result_keywords_activity", tvSearch.getText().toString());
                    intent.putExtra("search_result_keywords_category_activity_boolean", true);
                    startActivityForResult(intent, 10002);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("search_result_keywords_activity", tvSearch.getText().toString());
                    setResult(10001, intent);
                    finish();
                }
                break;

            case R.id.tv_confirm: // 确认
                // btnConfirm runs before the drawer closes, so the entries it marks selected 1
                // survive the btnClear in onDrawerClosed.
                btnConfirm();
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // Once filters are confirmed, later requests no longer carry the open id from the
                // Intent.
                openId = "";
                getPage1List();
                break;

            case R.id.tv_cancle: // 取消
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.rl_screen: // 筛选
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // After the first open, the drawer can also be swiped.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
        }
    }


    private void changeInditorTextBG(int position) {
        // Resetting the page means any in-flight response for a later page no longer matches
        // currentPage and is dropped.
        currentPage = 1;
        for (int i = 0; i < TAB_NUM; i++) {
            if (i == position) {
                tvTabs[i].setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                tvTabs[i].setTextColor(context.getResources().getColor(R.color.grey_deep_10));
            }
        }

        // The price arrow shows only for the price tab, at position 1.
        if (position == 1){
            ivPrice.setVisibility(View.VISIBLE);
        } else {
            ivPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches switch on the result code rather than the request code; 9001 is a picker
        // result whose choice is merged and sent with a filter refetch.
        if (resultCode == 9001){
            MZFilter mzFilter = data.getParcelableExtra("extra_search_filter_obj");
            resetMZfilters(mzFilter);
            getFilterList(keyWords, mzUpFilterNames);
        }

        if (resultCode == 10002){
            keyWords = data.getStringExtra("search_result_activity");
            tvSearch.setText(keyWords);
            openId = "";
            // A new keyword discards all filter state, so getFilterList below is sent a null
            // filter list.
            clearLocalData();
            getFilterList(keyWords, mzUpFilterNames);
            getPage1List();
        }
    }

    /**
     * Stores the picker result under its filter id, replacing any earlier choice for that id. It
     * then rebuilds mzUpFilterNames in the order of mzFilterMapsOperation, taking each stored
     * choice where one exists. Example: ids "1" and "2", with a stored choice for "2", give
     * [default for 1, choice for 2].
     */
    private void resetMZfilters(MZFilter filter){
        if (null != filter) {
            mzFilterMaps.put(filter.getId(), filter);
        }

        // Clearing in place keeps the same list object that other fields and calls already refer
        // to.
        if (null != mzUpFilterNames){
            mzUpFilterNames.clear();
        } else {
            mzUpFilterNames = new ArrayList<>();
        }

        Set<String> names = mzFilterMapsOperation.keySet();

        Iterator<String> iterator = names.iterator();
        while (iterator.hasNext()){
            String temp = iterator.next();
            MZFilter temMFilte = mzFilterMapsOperation.get(temp);

            if (null != temMFilte && mzFilterMaps.containsKey(temMFilte.getId())) {
                // Replacing the value of a key already present is not a structural change to the
                // map, so the keySet iteration goes on.
                mzFilterMapsOperation.put(temMFilte.getId(),mzFilterMaps.get(temMFilte.getId()));
            }

            mzUpFilterNames.add(mzFilterMapsOperation.get(temMFilte.getId()));
        }

        screenListAdapter.setFilterNames(mzUpFilterNames);
    }


    /**
     * Entries with an inner id count as chosen: they are marked selected 1 and become chips; the
     * others are marked selected 0. The chip list and the request list share these objects, so a
     * later setSelected on one shows in the other.
     */
    private void btnConfirm(){
        if (null == srrfViewFilterList){
            srrfViewFilterList = new ArrayList<>();
        } else {
            srrfViewFilterList.clear();
        }

        int innerSelectedSize = 0;
        if (null != mzUpFilterNames){
            innerSelectedSize = mzUpFilterNames.size();
        }

        for (int i = 0; i < innerSelectedSize; i++){
            MZFilter temp = mzUpFilterNames.get(i);

            if (null != temp.getInnerId()) {
                temp.setSelected(1);
                srrfViewFilterList.add(temp);
            } else {
                temp.setSelected(0);
            }

            mzUpFilterNames.set(i, temp);
        }

        // With no confirmed choice the chip row is emptied and hidden.
        if (srrfViewFilterList.size() > 0){
            srrfView.addItemsViews(srrfViewFilterList);
            srrfView.setVisibility(View.VISIBLE);
        } else {
            srrfView.addItemsViews(srrfViewFilterList);
            srrfView.setVisibility(View.GONE);
        }

        screenListAdapter.setFilterNames(mzUpFilterNames);
    }

    /**
     * For each request entry, a chip with the same id replaces it. An entry that still has an
     * inner id with selected 0, chosen in the drawer but not confirmed or whose chip was removed,
     * is reset to a null inner id named "全部".
     */
    private void btnClear(){
        int outLen = 0;
        if (null == mzUpFilterNames){
            outLen = 0;
        } else {
            outLen = mzUpFilterNames.size();
        }

        for (int i = 0; i < outLen; i++) {
            MZFilter temp = mzUpFilterNames.get(i);

            int inLen = 0;
            if (null == srrfViewFilterList) {
                inLen = 0;
            } else {
                inLen = srrfViewFilterList.size();
            }

            for (int j = 0; j < inLen; j++){
                MZFilter tempSrrf = srrfViewFilterList.get(j);
                if (tempSrrf.getId().equals(temp.getId())) {
                    temp = tempSrrf;
                }
            }

            if (null != temp.getInnerId() && 0 == temp.getSelected()) {
                temp.setFilterName(temp.getFilterName());
                temp.setId(temp.getId());
                temp.setInnerId(null);
                temp.setKey(temp.getKey());
                // The reset entry shows "全部", matching the default built for each filter in
                // getFilterList.
                temp.setInnerName("全部");
            }

            mzUpFilterNames.set(i, temp);
        }

        screenListAdapter.setFilterNames(mzUpFilterNames);

    }

    private void switchActivity(int id, MFilterItem filterItem, MZFilter mFilter) {
        // Filter ids 1 to 4 open the category, brand, effect and price pickers; any other id opens
        // the default picker.
        switch (id) {
            case 1: {
                Intent categrayIntent = new Intent(context, SelectedCategrayActivity.class);
                openActivityForResult(categrayIntent, filterItem, mFilter);
            }
            break;

            case 2: {
                Intent brandIntent = new Intent(context, SelectedBrandActivity.class);
                openActivityForResult(brandIntent, filterItem, mFilter);
            }
            break;

            case 3: {
                Intent effectIntent = new Intent(context, SelectedEffectActivity.class);
                openActivityForResult(effectIntent, filterItem, mFilter);
            }
            break;

            case 4:{
                Intent priceIntent = new Intent(context, SelectedPriceActivity.class);
                openActivityForResult(priceIntent, filterItem, mFilter);
            }
            break;

            default:{
                Intent defaultIntent = new Intent(context, SelectedDefaultActivity.class);
                openActivityForResult(defaultIntent, filterItem, mFilter);
            }
            break;
        }
    }

    private void openActivityForResult(Intent intent, MFilterItem filterItem, MZFilter mFilter){
        // The picker gets the filter's option list and its current choice, and returns under
        // request 9001.
        intent.putExtra("extra_search_filter_string", filterItem.getList());
        intent.putExtra("extra_search_filter_obj", mFilter);
        startActivityForResult(intent, 9001);
    }

    private void clearLocalData(){
        if (null != mzFilterMaps) {
            mzFilterMaps.clear();
        }

        if (null != mzFilterMapsOperation){
            mzFilterMapsOperation.clear();
        }

        // deliverFilters is emptied rather than nulled, so the next first filter response still
        // runs btnConfirm, with no delivered filters, which hides the chip row.
        if (null != deliverFilters){
            deliverFilters.clear();
        }

        mzFilterNames = null;
        mzUpFilterNames = null;

        isFirstFilter = true;

        srrfViewFilterList = null;
        srrfView.setVisibility(View.GONE);


    }

    /**
     * 获取筛选内容
     *
     * @param mzFilters
     */
    private void getFilterList(String keywords, List<MZFilter> mzFilters) {
        NetWorkVolley.getFilterList(keywords, mzFilters, new OnNetListener<String>(context, "...", false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                // The response is parsed into MFilterData; a null result or response leaves every
                // filter field as it was.
                filterData = JsonConvert.jsonToObject(result, MFilterData.class);

                if (null != filterData && null != filterData.getResponse()){
                    if (null == mzFilterNames) {
                        mzFilterNames = new ArrayList<MZFilter>();
                    } else {
                        mzFilterNames.clear();
                    }

                    // 初始化第一层筛选数据
                    List<MFilterItem> items = filterData.getResponse().getAll_filter();
                    filterNums = items.size();

                    for (int i = 0; i < filterNums; i++){
                        // Each first-level filter starts with a null inner id, inner name "全部" and
                        // selected 0.
                        MZFilter temp = new MZFilter(items.get(i).getId(),items.get(i).getName(), null,items.get(i).getKey(), "全部", 0);
                        mzFilterNames.add(temp);
                        // A fresh default replaces each id in the operation map; resetMZfilters
                        // below then reapplies the stored picker choices.
                        mzFilterMapsOperation.put(temp.getId(), temp);
                    }

                    resetMZfilters(null);
                    screenListAdapter.setFilterNames(mzUpFilterNames);
                    screenListAdapter.setDataInners(filterData.getResponse().getAll_filter());

                    if (isFirstFilter) {
                        // On the first response the adapter shows the plain defaults. Each
                        // delivered filter is then merged, and btnConfirm turns the delivered
                        // filters into chips.
                        screenListAdapter.setFilterNames(mzFilterNames);

                        if (null != deliverFilters){
                            for (int i = 0; i < deliverFilters.size(); i++){
                                resetMZfilters(deliverFilters.get(i));
                            }

                            btnConfirm();
                        }

                        isFirstFilter = false;
                    }
                }
            }
        });
    }

    /**
     * 获取 搜索结果列表
     *
     * @param keywords
     * @param openId
     * @param mzFilters
     * @param sort
     * @param page
     * @param page_size
     */
    private void getHotSearchResult(String keywords, String openId, List<MZFilter> mzFilters, int sort, int page, int page_size) {
        // The requested page is captured so the response can be matched against currentPage when
        // it arrives.
        final int requestPage = page;
        NetWorkVolley.getSearchResultList(keywords, openId, mzUpFilterNames, sort, page, page_size, new OnNetListener<String>(context, null, false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                // A response for a page that is no longer current is ignored.
                if (requestPage != currentPage) {
                    return;
                }

                // Only a response for the current page stops the spinner and ends the pull-up
                // load.
                refreshLayout.setRefreshing(false);
                lvSearchResult.setPullLoadCompete(true);

                MSearchResultData resultData = JsonConvert.jsonToObject(result, MSearchResultData.class);

                if (null != resultData) {
                    resultResponse = resultData.getResponse();

                    if (null != resultResponse) {
                        // An empty total shows the no-result text and hides the list without
                        // touching the adapter.
                        if (TextUtils.isEmpty(resultResponse.getTotal())) {
                            tvNoResult.setVisibility(View.VISIBLE);
                            lvSearchResult.setVisibility(View.INVISIBLE);
                        } else {
                            // Integer.valueOf throws if the total is not numeric.
                            resultTotal = Integer.valueOf(resultResponse.getTotal());

                            resultAdapter.addItems(resultResponse.getGoods_list(),currentPage);
                            // Recording the applied page lets the next bottom scroll request the
                            // page after it.
                            loadedPage = currentPage;

                            lvSearchResult.setTotalCount(resultTotal);

                            if (resultTotal == 0){
                                tvNoResult.setVisibility(View.VISIBLE);
                                lvSearchResult.setVisibility(View.INVISIBLE);
                            } else {
                                tvNoResult.setVisibility(View.GONE);
                                lvSearchResult.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // Only the pull-up load state is ended on failure.
                lvSearchResult.setPullLoadCompete(true);
            }
        });
    }

    private void getPage1List(){
        // The spinner is posted only when it is not already running.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            }, 0);
        }

        currentPage = 1;
        getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10);
        // Jumps the list to the top while page 1 is loading.
        lvSearchResult.setSelection(0);
    }
}
