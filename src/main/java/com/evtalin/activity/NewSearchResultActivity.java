/*
 * Shows the product search results for one keyword in a RecyclerView, with sort tabs, a right-hand
 * filter drawer and a button that switches between a one-column list and a two-column grid.
 * getFilterList loads the filter groups from the server into mzFilterMapsOperation as "全部"
 * entries. Choices returned by the picker screens are stored in mzFilterMaps, and resetMZfilters
 * merges the two maps into mzUpFilterNames. btnConfirm turns the chosen entries into chips in
 * srrfView, and btnClear reverts choices that were never confirmed. getHotSearchResult sends the
 * keyword, openId, mzUpFilterNames, sort and page to the server and appends the goods to whichever
 * adapter is attached. Shared state such as currentPage, sort, resultTotal and bShowListView ties
 * these steps together, and getPage1List restarts the result list from page 1.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.RecyclerResultAdapter;
import com.evtalin.adapter.ResultGridViewAdapter;
import com.evtalin.adapter.SearchScreenListViewAdapter;
import com.evtalin.db.MSearchResultData;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.db.MSearchResultResponse;
import com.evtalin.db.filter.MFilterData;
import com.evtalin.db.filter.MFilterItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.DividerGridItemDecoration;
import com.evtalin.views.NetWorkRelativeLayout;
import com.evtalin.views.SearchResultReflexView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * All header, tab, drawer-button and fab clicks registered in setEvents are routed to onClick
 * below.
 */
public class NewSearchResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 构造复合菜单中需用到的各控件
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Filled in initDatas in the order all, price, sales, so each index matches the argument of
     * changeInditorTextBG.
     */
    private TextView tvTabs[], tvCancle, tvConfirm;
    private ListView lvScreenItems;
    private ImageView ivBack, ivPrice,ivGvLv;
    private TextView tvSearch;
    private RelativeLayout rlScreen, rlImage;
    private LinearLayout llPrice;
    /**
     * srrfView shows the confirmed filters as deletable chips. srrfViewFilterList holds those
     * chips; it stays null until the first btnConfirm and is set back to null by clearLocalData.
     */
    private SearchResultReflexView srrfView;
    private List<MZFilter>srrfViewFilterList;
    private TextView tvResultAll, tvResultPrice, tvResultSale;
    private FloatingActionButton fabTop;
    private NetWorkRelativeLayout rlNetWork;
    private SearchScreenListViewAdapter screenListAdapter;
    /**
     * mzFilterMaps maps a group id to the filter picked for it in a picker screen.
     * mzFilterMapsOperation maps each group id from the server to its current entry. Being
     * LinkedHashMaps, both keep insertion order, so mzUpFilterNames is rebuilt in the order the
     * server sent the groups.
     */
    private HashMap<String, MZFilter> mzFilterMaps, mzFilterMapsOperation;
    private static int TAB_NUM = 3;
    /**
     * filiterId is the numeric id of the last tapped filter group and selects the picker in
     * switchActivity. filterNums is the number of groups in the last filter response.
     */
    private int filiterId, filterNums;
    /**
     * Sort codes sent to the server; the ll_price handler toggles between the two price codes.
     */
    private static final int INT_ALL = 1, INT_PRICE_ASC = 2, INT_PRICE_DESC = 3, INT_SALE_DESC = 4;

    /**
     * One adapter exists per layout and only one is attached at a time (bShowListView says which).
     * The rlImage handler copies the items across on every switch.
     */
    private RecyclerResultAdapter resultAdapter;
    ResultGridViewAdapter resultGridViewAdapter;
    private RecyclerView lvSearchResult;
    /**
     * mzUpFilterNames is the filter list sent with every search and shown in the drawer.
     * mzFilterNames holds the fresh "全部" entries from the last filter response. deliverFilters
     * holds the filters passed in by the launching intent.
     */
    private List<MZFilter> mzUpFilterNames, mzFilterNames, deliverFilters;
    private MFilterData filterData;
    private MSearchResultResponse resultResponse;
    /**
     * Holds the item list last taken from an adapter; a null element is the load-more placeholder
     * row.
     */
    private List<MSearchResultInner> searchInners;
    DividerGridItemDecoration dividerGridItemDecoration;
    LinearLayoutManager mListLayoutManager;
    GridLayoutManager mGridLayoutManager;
    private String openId;
    /**
     * First visible positions reported by each adapter while scrolling, used to keep the scroll
     * position when the layout is switched.
     */
    private int listViewFirstVisibleItem;
    private int gridViewFirstVisibleItem;

    /**
     * 获取列表时,携带到其它组件中的固定上传参数如下
     */
    private String keyWords;
    /**
     * sort starts at INT_ALL, currentPage is 1-based, and resultTotal is the total from the last
     * result response.
     */
    private int sort = 1, currentPage = 1, resultTotal;
    /**
     * bCatBrand is true when the screen was opened with filters and changes what tv_search does.
     * isFirstFilter makes only the first filter response apply deliverFilters. bShowListView is
     * true in list mode.
     */
    private boolean bCatBrand = false, isFirstFilter = true, bShowListView = true;

    @Override
    protected void initCompents() {
        // Only binds views and creates searchInners; the adapters are built later by
        // initRecyclerView, which initDatas calls.
        setContentView(R.layout.activity_search_result_new);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        lvScreenItems = (ListView) findViewById(R.id.lv_screen);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        rlScreen = (RelativeLayout) findViewById(R.id.rl_screen);
        srrfView = (SearchResultReflexView) findViewById(R.id.srrf_view);

        tvResultAll = (TextView) findViewById(R.id.tv_search_result_all);
        tvResultPrice = (TextView) findViewById(R.id.tv_search_result_price);
        tvResultSale = (TextView) findViewById(R.id.tv_search_result_sale);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        ivPrice = (ImageView) findViewById(R.id.iv_price);
        lvSearchResult = (RecyclerView) findViewById(R.id.m_recycler_view);
        rlImage = (RelativeLayout) findViewById(R.id.rl_image);
        ivGvLv=(ImageView) findViewById(R.id.iv_gv_lv);
        fabTop = (FloatingActionButton) findViewById(R.id.fab_top);
        searchInners = new ArrayList<>();
        rlNetWork = (NetWorkRelativeLayout) findViewById(R.id.rl_net_work);

    }

    /**
     * Builds both layout managers and both adapters, starts in list mode, and wires the load-more,
     * scroll-position and fab callbacks plus the list/grid toggle.
     */
    private void initRecyclerView() {
        //Linear and Grid
        mGridLayoutManager = new GridLayoutManager(context, 2);
        mListLayoutManager = new LinearLayoutManager(this);
        lvSearchResult.setLayoutManager(mListLayoutManager);

        //adapter
        resultAdapter = new RecyclerResultAdapter(context);
        resultGridViewAdapter = new ResultGridViewAdapter(context);
        // This is registered again every time the toggle switches back to list mode.
        resultAdapter.setLinearLayoutManagerBottomListener(lvSearchResult);
        lvSearchResult.setAdapter(resultAdapter);

        //divider grid
        dividerGridItemDecoration = new DividerGridItemDecoration(context);

        resultAdapter.setOnScrollFirstItemPositionListener(new RecyclerResultAdapter.OnScrollFirstItemPositionListener() {
            @Override
            public void firstItemPosition(int position) {
                listViewFirstVisibleItem = position;
            }
        });

        // When the adapter already reports resultTotal or more items, only a placeholder row is
        // added. Otherwise the placeholder is added, the page is advanced and the next page is
        // requested after 1000 ms. Example: resultTotal 25 and getItemCount 20 take the else
        // branch, so currentPage goes from 2 to 3.
        resultAdapter.setOnLoadMoreListener(new RecyclerResultAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (resultAdapter != null && resultAdapter.getItemCount() >= resultTotal) {
                    searchInners = resultAdapter.getSearchInners();
                    // The contains(null) check keeps the placeholder to a single row even if this
                    // callback fires several times before a response arrives.
                    if (!searchInners.contains(null)) {/*false代表没有add过*/
                        searchInners.add(null);
                        resultAdapter.notifyItemInserted(searchInners.size() - 1);
                    }
                } else {
                    searchInners = resultAdapter.getSearchInners();
                    if (!searchInners.contains(null)) {/*false代表没有add过*/
                        searchInners.add(null);
                        resultAdapter.notifyItemInserted(searchInners.size() - 1);
                    }
                    /*延迟刷新，最主要是load more*/
                    currentPage += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more requests pass null loading text, while first-page loads
                            // pass "加载中...".
                            getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10, null);
                        }
                    }, 1000);
                }
            }

        });

        resultGridViewAdapter.setOnScrollFirstItemPositionListener(new ResultGridViewAdapter.OnScrollFirstItemPositionListener() {
            @Override
            public void firstItemPosition(int position) {
                gridViewFirstVisibleItem = position;
            }
        });

        // Mirrors the list adapter's load-more logic for the grid adapter, sharing currentPage and
        // resultTotal.
        resultGridViewAdapter.setOnLoadMoreListener(new ResultGridViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (resultGridViewAdapter != null && resultGridViewAdapter.getItemCount() >= resultTotal) {
                    searchInners = resultGridViewAdapter.getSearchInners();
                    if (!searchInners.contains(null)) {/*false代表没有add过*/
                        searchInners.add(null);
                        resultGridViewAdapter.notifyItemInserted(searchInners.size() - 1);
                    }
                } else {
                    searchInners = resultGridViewAdapter.getSearchInners();
                    if (!searchInners.contains(null)) {/*false代表没有add过*/
                        searchInners.add(null);
                        resultGridViewAdapter.notifyItemInserted(searchInners.size() - 1);
                    }
                    currentPage += 1;
                    /*延迟刷新，最主要是load more*/
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10, null);

                        }
                    }, 1000);
                }
            }
        });

        // 设置上下滑动效果
        resultAdapter.setOnScrollToggleFabListener(new RecyclerResultAdapter.OnScrollToggleFabListener() {
            @Override
            public void showFabButton() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fabTop.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1)).start();
                    fabTop.setVisibility(View.VISIBLE);
                } else {
                    fabTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideFabButton() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Kept VISIBLE so that the slide-down animation can be seen.
                    fabTop.setVisibility(View.VISIBLE);
                    fabTop.animate().translationY(fabTop.getHeight()).setInterpolator(new AccelerateInterpolator(1)).start();
                } else {
                    fabTop.setVisibility(View.GONE);
                }
            }
        });

        resultGridViewAdapter.setOnScrollToggleFabListener(new ResultGridViewAdapter.OnScrollToggleFabListener() {
            @Override
            public void showFabButton() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fabTop.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1)).start();
                    fabTop.setVisibility(View.VISIBLE);
                } else {
                    fabTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideFabButton() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fabTop.setVisibility(View.VISIBLE);
                    fabTop.animate().translationY(fabTop.getHeight()).setInterpolator(new AccelerateInterpolator(1)).start();
                } else {
                    fabTop.setVisibility(View.GONE);
                }
            }
        });

        // Switches layouts by saving the outgoing adapter's first visible position, attaching the
        // other manager and adapter, copying the items over with resetItems, and scrolling back to
        // the saved position.
        rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bShowListView) {
                    // Read before the adapter swap, because the incoming adapter reports its own
                    // first position once it is attached.
                    final int positionScroll = listViewFirstVisibleItem;
                    ivGvLv.setImageResource(R.drawable.icon_listview);
                    bShowListView = false;
                    //改成true点击是小图片，改为false是大图片

                    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return resultGridViewAdapter.isFooter(position) ? mGridLayoutManager.getSpanCount() : 1;
                        }
                    });

                    lvSearchResult.setLayoutManager(mGridLayoutManager);
                    lvSearchResult.addItemDecoration(dividerGridItemDecoration);
                    lvSearchResult.setAdapter(resultGridViewAdapter);
                    resultGridViewAdapter.setTotalItems(resultTotal);
                    searchInners = resultAdapter.getSearchInners();
                    // Notifies a removal at index searchInners.size(), one past the last item.
                    resultGridViewAdapter.notifyItemRemoved(searchInners.size());
                    resultGridViewAdapter.resetItems(searchInners);
                    resultGridViewAdapter.setGridLayoutManagerBottomListener(lvSearchResult);

                    lvSearchResult.scrollToPosition(positionScroll);

                } else {
                    // The reverse path: it leaves grid mode and drops the divider decoration.
                    final int positionScroll=gridViewFirstVisibleItem;
                    ivGvLv.setImageResource(R.drawable.icon_gridview);
                    bShowListView = true;
                    lvSearchResult.setLayoutManager(mListLayoutManager);
                    lvSearchResult.removeItemDecoration(dividerGridItemDecoration);
                    lvSearchResult.setAdapter(resultAdapter);
                    resultAdapter.setTotalItems(resultTotal);
                    searchInners = resultGridViewAdapter.getSearchInners();
                    resultAdapter.notifyItemRemoved(searchInners.size());
                    resultAdapter.resetItems(searchInners);
                    resultAdapter.setLinearLayoutManagerBottomListener(lvSearchResult);

                    lvSearchResult.scrollToPosition(positionScroll);
                }
            }
        });
    }

    /**
     * Reads the intent extras, sets up the tabs and the locked drawer, copies any delivered
     * filters into mzUpFilterNames, then fires the filter request and the first-page result
     * request without waiting for one another.
     */
    @Override
    protected void initDatas() {
        // Must run first, because both responses write into the adapters it creates.
        initRecyclerView();
        keyWords = getIntent().getStringExtra("search_result_activity");
        deliverFilters = getIntent().getParcelableArrayListExtra("search_result_categray_activity");
        openId = getIntent().getStringExtra("search_result_categray_open_id");
        // Defaults to "" so that a null is never sent as the sub-category id.
        if (openId == null) openId = "";
        tvSearch.setText(keyWords);

        // Locked closed so an edge swipe cannot open the drawer; the rl_screen click unlocks it
        // when opening.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        tvTabs = new TextView[TAB_NUM];
        tvTabs[0] = tvResultAll;
        tvTabs[1] = tvResultPrice;
        tvTabs[2] = tvResultSale;
        ivPrice.setVisibility(View.GONE);

        screenListAdapter = new SearchScreenListViewAdapter(context);
        lvScreenItems.setAdapter(screenListAdapter);

        mzFilterMaps = new LinkedHashMap<>();
        mzFilterMapsOperation = new LinkedHashMap<>();

        // A non-null deliverFilters means the screen was opened with category or brand filters.
        // The copy is a new list holding the same MZFilter objects.
        if (deliverFilters != null) {
            bCatBrand = true;
            mzUpFilterNames = new ArrayList<>();
            for (int i = 0; i < deliverFilters.size(); i++) {
                mzUpFilterNames.add(deliverFilters.get(i));
            }
        }
        // Without delivered filters, mzUpFilterNames is still null here; resetMZfilters creates it
        // when the filter response arrives.
        getFilterList(keyWords, mzUpFilterNames);
        getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10, "加载中...");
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
        fabTop.setOnClickListener(this);

        // Deleting a chip marks every entry with the same id and the same non-null innerId as
        // unselected and removes the chip, hiding the view when none remain. btnClear then reverts
        // those entries to "全部" and page 1 is reloaded.
        srrfView.setOnClickDelecteReflexItem(new SearchResultReflexView.OnClickDelecteReflexItem() {
            @Override
            public void onClickDelectedItemResponse(MZFilter obj, int position) {

                int mzUpFilterNameSize=mzUpFilterNames.size();
                for(int i=0;i<mzUpFilterNameSize;i++){
                    if(mzUpFilterNames.get(i).getId().equals(obj.getId()) && mzUpFilterNames.get(i).getInnerId()!=null && mzUpFilterNames.get(i).getInnerId().equals(obj.getInnerId())){
                        MZFilter  zFilter = mzUpFilterNames.get(i);
                        zFilter.setSelected(0);
                        mzUpFilterNames.set(i,zFilter);
                    }
                }
                // List.remove(Object) matches by equals, so the chip passed back must compare
                // equal to an element of this list.
                srrfViewFilterList.remove(obj);
                if(srrfViewFilterList.size()==0){
                    srrfView.setVisibility(View.GONE);
                }
                srrfView.addItemsViews(srrfViewFilterList);
                btnClear();
                getPage1List();
            }
        });
        // Opening the drawer refetches the filter groups with the current filters. Closing it runs
        // btnClear, so picks not confirmed with tv_confirm revert to "全部".
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getFilterList(keyWords, mzUpFilterNames);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                btnClear();


            }
        });

        lvScreenItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the drawer adapter storing its ViewHolder as the row tag, with
                // holderMFilterItem and mzFilter set.
                SearchScreenListViewAdapter.ViewHolder viewHolder = (SearchScreenListViewAdapter.ViewHolder) view.getTag();
                MFilterItem data = viewHolder.holderMFilterItem;
                MZFilter mzFilterSelect = viewHolder.mzFilter;
                // Integer.valueOf throws NumberFormatException if the group id is not numeric.
                filiterId = Integer.valueOf(data.getId());
                switchActivity(filiterId, data, mzFilterSelect);
            }
        });

        /*重载*/
        rlNetWork.setOnReloadNetWork(new NetWorkRelativeLayout.OnReloadNetWork() {
            @Override
            public void reload() {
                // Retries the current page, not page 1, with the current keyword, filters and
                // sort.
                getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired under the same page name in onResume and
        // onPause.
        MobclickAgent.onPageStart("商品列表"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // When opened with filters, this launches the search screen for a new keyword with
                // request code 10002. Otherwise it returns the text to the caller with result code
                // 10001 and finishes.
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
            case R.id.rl_screen:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case R.id.tv_cancle:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            // The chips are built first. Closing the drawer later triggers onDrawerClosed, which
            // runs btnClear. openId is cleared so the search is no longer limited by the id passed
            // in, and then page 1 is reloaded.
            case R.id.tv_confirm:
                btnConfirm();
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                openId = "";
                getPage1List();
                break;
            case R.id.tv_search_result_all:
                ivPrice.setVisibility(View.GONE);
                changeInditorTextBG(0);
                sort = INT_ALL;
                getPage1List();
                break;
            // Toggles between ascending and descending price order. Example: from sort 1 the else
            // branch gives 2, a second tap gives 3, and a third tap gives 2 again.
            case R.id.ll_price:
                ivPrice.setVisibility(View.VISIBLE);
                changeInditorTextBG(1);
                if (sort == INT_PRICE_ASC) {
                    sort = INT_PRICE_DESC;
                    ivPrice.setBackgroundResource(R.drawable.icon_price_descend);//高到低
                } else {
                    sort = INT_PRICE_ASC;
                    ivPrice.setBackgroundResource(R.drawable.icon_price_up);//低到高
                }
                getPage1List();
                break;
            case R.id.tv_search_result_sale:
                ivPrice.setVisibility(View.GONE);
                changeInditorTextBG(2);
                sort = INT_SALE_DESC;
                getPage1List();
                break;
            case R.id.fab_top:
                lvSearchResult.scrollToPosition(0);
                break;
        }
    }

    /**
     * Besides recolouring the tabs, this resets currentPage to 1 and shows the price arrow only
     * for index 1.
     */
    private void changeInditorTextBG(int index) {
        currentPage = 1;
        for (int i = 0; i < TAB_NUM; i++) {
            if (i == index) {
                tvTabs[i].setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                tvTabs[i].setTextColor(context.getResources().getColor(R.color.grey_deep_10));
            }
        }
        if (index == 1) {
            ivPrice.setVisibility(View.VISIBLE);
        } else {
            ivPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 9001 carries the filter picked in a picker screen, which is merged in before the
     * filter groups are refetched. Result code 10002 carries a new keyword, which wipes all filter
     * state and chips before refetching and reloading page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9001) {
            MZFilter news = data.getParcelableExtra("extra_search_filter_obj");
            resetMZfilters(news);
            getFilterList(keyWords, mzUpFilterNames);
        } else if (resultCode == 10002) {
            keyWords = data.getStringExtra("search_result_activity");
            tvSearch.setText(keyWords);
            openId = "";
            clearLocalData();
            // Runs after clearLocalData, so mzUpFilterNames is null and the filters are fetched
            // for the bare keyword.
            getFilterList(keyWords, mzUpFilterNames);
            getPage1List();
        }
    }

    /**
     * Stores news under its group id, replacing any earlier pick for that group, then rebuilds
     * mzUpFilterNames in place in server order. A group with a pick gets the picked filter and
     * every other group keeps its "全部" entry. Example: for groups "1" and "2" with a pick for "2",
     * the list becomes ["1" 全部, "2" picked]. A null news only rebuilds the list.
     */
    private void resetMZfilters(MZFilter news) {
        if (news != null) {
            mzFilterMaps.put(news.getId(), news);
        }

        if (mzUpFilterNames != null) {
            mzUpFilterNames.clear();
        } else {
            mzUpFilterNames = new ArrayList<>();
        }
        Set<String> keys = mzFilterMapsOperation.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next().toString();
            MZFilter mfilter = mzFilterMapsOperation.get(key);

            if (mfilter != null && mzFilterMaps.containsKey(mfilter.getId())) {
                // Writing the pick back into mzFilterMapsOperation keeps later rebuilds and the
                // next request consistent with it.
                mzFilterMapsOperation.put(mfilter.getId(), mzFilterMaps.get(mfilter.getId()));
            }
            mzUpFilterNames.add(mzFilterMapsOperation.get(mfilter.getId()));
        }
        screenListAdapter.setFilterNames(mzUpFilterNames);

    }

    /**
     * Entries with an innerId count as chosen: they are marked selected and become chips. Entries
     * without one ("全部") are marked unselected. With no chips, srrfView is emptied and hidden.
     */
    private void btnConfirm() {
        if (srrfViewFilterList == null) {
            srrfViewFilterList = new ArrayList<>();
        } else {
            srrfViewFilterList.clear();
        }
        int sizeMserverItem = mzUpFilterNames == null ? 0 : mzUpFilterNames.size();
        for (int i = 0; i < sizeMserverItem; i++) {
            MZFilter filter = mzUpFilterNames.get(i);
            if (filter.getInnerId() != null) {
                filter.setSelected(1);
                srrfViewFilterList.add(filter);
            }else {
                filter.setSelected(0);
            }
            mzUpFilterNames.set(i, filter);
        }
        if (srrfViewFilterList.size() > 0) {
            srrfView.addItemsViews(srrfViewFilterList);
            srrfView.setVisibility(View.VISIBLE);
        } else {
            srrfView.addItemsViews(srrfViewFilterList);
            srrfView.setVisibility(View.GONE);
        }
        // Pushes the updated selected flags to the drawer list.
        screenListAdapter.setFilterNames(mzUpFilterNames);
    }

    /**
     * Entries whose group has a confirmed chip are replaced by that chip, which is also re-merged
     * through resetMZfilters. Any entry still holding an innerId with selected 0 was picked but
     * never confirmed, so it is reset to the "全部" state.
     */
    private void btnClear() {
        int sizeMserverItem = mzUpFilterNames == null ? 0 : mzUpFilterNames.size();
        for (int i = 0; i < sizeMserverItem; i++) {
            MZFilter filter = mzUpFilterNames.get(i);
            int sizeFilterList = srrfViewFilterList == null ? 0 : srrfViewFilterList.size();
            for (int o = 0; o < sizeFilterList; o++) {
                MZFilter srrfMZFilter = srrfViewFilterList.get(o);
                if (srrfMZFilter.getId().equals(filter.getId())) {
                    filter = srrfMZFilter;
                    resetMZfilters(filter);
                }
            }
            // 未确认选中的筛选项恢复为"全部"
            if (filter.getInnerId() != null && filter.getSelected() == 0) {
                filter.setFilterName(filter.getFilterName());
                filter.setId(filter.getId());
                // A null innerId is what btnConfirm and the chip-delete match treat as "no
                // choice".
                filter.setInnerId(null);
                filter.setKey(filter.getKey());
                filter.setInnerName("全部");
            }
            mzUpFilterNames.set(i, filter);
        }
        screenListAdapter.setFilterNames(mzUpFilterNames);
    }

    /**
     * The group id chooses the picker screen: 1 category, 2 brand, 3 effect, 4 price, and any
     * other id the default picker. Every picker is started through openActivityForResult with
     * request code 9001.
     */
    private void switchActivity(int type, MFilterItem data, MZFilter mzFilter) {
        switch (type) {
            case 1:
                Intent categrayIntent = new Intent(context, SelectedCategrayActivity.class);
                openActivityForResult(categrayIntent, data, mzFilter);
                break;
            case 2:
                Intent brandIntent = new Intent(context, SelectedBrandActivity.class);
                openActivityForResult(brandIntent, data, mzFilter);
                break;
            case 3:
                Intent effectIntent = new Intent(context, SelectedEffectActivity.class);
                openActivityForResult(effectIntent, data, mzFilter);
                break;
            case 4:
                Intent priceIntent = new Intent(context, SelectedPriceActivity.class);
                openActivityForResult(priceIntent, data, mzFilter);
                break;
            default:
                Intent defaultIntent = new Intent(context, SelectedDefaultActivity.class);
                openActivityForResult(defaultIntent, data, mzFilter);
                break;
        }
    }

    private void openActivityForResult(Intent intent, MFilterItem data, MZFilter mzFilter) {
        // Passes the group's option list and the group's current entry, so the picker can show the
        // existing choice.
        intent.putExtra("extra_search_filter_string", data.getList());
        intent.putExtra("extra_search_filter_obj", mzFilter);
        startActivityForResult(intent, 9001);
    }


    /**
     * Called on a keyword change. isFirstFilter is reset so the next filter response runs the
     * first-response path again. Because deliverFilters is emptied rather than nulled when it was
     * supplied, that path applies nothing and calls btnConfirm, which finds no innerId entries and
     * hides the chips.
     */
    private void clearLocalData() {
        if (mzFilterMaps != null) {
            mzFilterMaps.clear();
        }
        if (mzFilterMapsOperation != null) {
            mzFilterMapsOperation.clear();
        }

        if (deliverFilters != null) {
            deliverFilters.clear();
        }
        mzFilterNames = null;
        mzUpFilterNames = null;
        isFirstFilter = true;
        srrfViewFilterList = null;
        srrfView.setVisibility(View.GONE);
    }

    /*得到一个筛选列表*/
    private void getFilterList(String keywords, List< MZFilter > mzFilters) {
        // The response rebuilds the "全部" entries for every group and overwrites them by id in
        // mzFilterMapsOperation. resetMZfilters(null) then re-applies the picks kept in
        // mzFilterMaps, so existing choices survive a refetch.
        NetWorkVolley.getFilterList(keywords, mzFilters, new OnNetListener<String>(context, "", false) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                filterData = JsonConvert.jsonToObject(response, MFilterData.class);
                if (filterData != null && filterData.getResponse() != null) {
                    if (mzFilterNames == null) {
                        mzFilterNames = new ArrayList<>();
                    } else {
                        mzFilterNames.clear();
                    }
                    List<MFilterItem> mServerItem = filterData.getResponse().getAll_filter();
                    filterNums = mServerItem.size();
                    MZFilter mzFilter;

                    for (int i = 0; i < filterNums; i++) {
                        /*此mzFilter全部*/
                        mzFilter = new MZFilter(mServerItem.get(i).getId(), mServerItem.get(i).getName(), null, mServerItem.get(i).getKey(), "全部", 0);
                        mzFilterNames.add(mzFilter);
                        mzFilterMapsOperation.put(mzFilter.getId(), mzFilter);
                    }
                    resetMZfilters(null);
                    screenListAdapter.setFilterNames(mzUpFilterNames);
                    screenListAdapter.setDataInners(filterData.getResponse().getAll_filter());
                    // On the first response only, the drawer shows the plain "全部" list, then each
                    // delivered filter is merged and btnConfirm turns them into chips.
                    if (isFirstFilter) {
                        screenListAdapter.setFilterNames(mzFilterNames);
                        if ((deliverFilters != null)) {
                            int deliverFiltersSize = deliverFilters.size();
                            for (int i = 0; i < deliverFiltersSize; i++) {
                                MZFilter mzFD = deliverFilters.get(i);
                                resetMZfilters(mzFD);
                            }
                            btnConfirm();
                        }
                        isFirstFilter = false;
                    }
                }

            }
        });
    }

    private void getHotSearchResult(String keyword, String openId, List<MZFilter> mzFilters, int sort, int page, int pageSize, String loadingText) {
        /**
         * keyword——搜索关键字、openId——小分类id、sort——排序、mzFilters
         * 排序依次用1, 2, 3, 4表示综合, 价格正序, 价格倒序, 销量倒序
         */
        final int requestPage = page;
        NetWorkVolley.getSearchResultList(keyword, openId, mzUpFilterNames, sort, page, pageSize, new OnNetListener<String>(context, loadingText, false) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A response for a page other than the current one belongs to an older query.
                if (requestPage != currentPage) {
                    return;
                }
                // Clears the reload state that onError sets.
                rlNetWork.clearReload();
                lvSearchResult.setVisibility(View.VISIBLE);
                // 移除加载更多的占位项
                if (searchInners != null && searchInners.size() > 0) {
                    if (searchInners.contains(null)) {
                        searchInners.remove(null);
                    }
                    if (bShowListView) {
                        resultAdapter.notifyItemRemoved(searchInners.size());
                    } else {
                        resultGridViewAdapter.notifyItemRemoved(searchInners.size());
                    }

                }
                MSearchResultData resultData = JsonConvert.jsonToObject(response, MSearchResultData.class);
                if (resultData != null) {
                    resultResponse = resultData.getResponse();
                    if (resultResponse != null) {
                        // An empty total hides the list and adds nothing.
                        if (TextUtils.isEmpty(resultResponse.getTotal())) {
                            lvSearchResult.setVisibility(View.INVISIBLE);
                        } else {
                            // Integer.valueOf throws NumberFormatException if total is not
                            // numeric.
                            resultTotal = Integer.valueOf(resultResponse.getTotal());
                            if (resultTotal <= 0) {
                                Utils.toastMessage(context, "暂无搜索结果");
                            }
                            // Goods go only into the adapter that is attached; the other one
                            // receives them through resetItems on the next layout switch.
                            if (bShowListView) {
                                resultAdapter.setTotalItems(resultTotal);
                                resultAdapter.addItems(resultResponse.getGoods_list(), currentPage);
                                resultAdapter.setLoaded();
                            } else {
                                resultGridViewAdapter.setTotalItems(resultTotal);
                                resultGridViewAdapter.addItems(resultResponse.getGoods_list(), currentPage);
                                resultGridViewAdapter.setLoaded();
                            }
                        }
                    }
                }
            }

            // 重载网络
            @Override
            public void onError(String error) {
                // Shows the reload view and hides the list; the reload callback set in setEvents
                // then retries the current page.
                super.onError(error);
                rlNetWork.setReload();
                lvSearchResult.setVisibility(View.GONE);
            }
        });
    }

    /*得到第一页上拉列表*/
    private void getPage1List() {
        currentPage = 1;
        lvSearchResult.scrollToPosition(0);
        getHotSearchResult(keyWords, openId, mzUpFilterNames, sort, currentPage, 10, "加载中...");

    }


}
