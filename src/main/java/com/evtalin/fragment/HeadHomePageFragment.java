/*
 * Shows a home page tab as a vertical stack of module views built from a server response, with
 * pull-to-refresh, a reload screen on network failure and paged loading for one grid module.
 * getNetWorkData does the first load only while isFirstLoad is true; after that, pull-to-refresh
 * and the reload button go through refreshData. Both paths rebuild the container with
 * addViewsEffect and then find the paged grid in init23Model. The scroll and touch listeners share
 * index, bTouchUp, isLoadIng and currentPage to detect that the user has scrolled to the bottom,
 * and loadMoreGridData then fetches the next page. A host learns float-button visibility changes
 * through the nested listener interface, and analytics page views start and end as the fragment
 * becomes visible or hidden.
 */
package com.evtalin.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageData;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageLoadMoreGridData;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.interfaces.IScrollViewScrollListener;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.NetWorkRelativeLayout;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.ScrollviewSwipeRefresh;
import com.evtalin.views.homemodel.BannerScrollView;
import com.evtalin.views.homemodel.HPMPageGridViewLoadMore;
import com.evtalin.views.homemodel.HorizontalGridView;
import com.evtalin.views.manage.HomePageViewManage;
import com.evtalin.views.manage.HomeViewClickResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HeadHomePageFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private NetWorkRelativeLayout rlNetWork;
    private ScrollviewSwipeRefresh refreshLayout;
    private ScrollViewExtend svPage;
    private LinearLayout llContainer;
    /**
     * Views built from homePageModels; addViewsEffect and init23Model treat the two lists as
     * index-aligned, so view i renders model i.
     */
    private List<ICustomView> homeHeadPageViews;
    private List<MHomePageModel> homePageModels;
    private boolean isFirstLoad = true;
    /**
     * Page number sent with every request; pull-to-refresh resets it to 1, each bottom-reached
     * load adds one, and a failed load-more takes it back.
     */
    private int currentPage = 1;
    /**
     * API type given to getNetWorkData and reused by refresh and load-more requests.
     */
    private int homePageApiType;
    /**
     * Module id of the paged grid; it stays empty until init23Model finds a module of type "23".
     */
    private String mdlId = "";
    /**
     * Total item count the grid can reach; load-more continues while the adapter holds fewer items
     * than this.
     */
    private int goodsTotal = 6;
    /**
     * Count of touch MOVE and UP events since the last bottom-reached trigger; load-more needs it
     * above zero, so only a scroll the user started can fire a request.
     */
    private int index = 0;
    /**
     * True only after ACTION_UP, so the float-button logic reacts to flings after the finger lifts
     * and not while dragging.
     */
    private boolean bTouchUp = false;
    private String pageName;
    /**
     * Whether the server reports more grid items than are shown.
     */
    private boolean isLoadMoreData = false;
    /**
     * Set while a load-more request is in flight, so reaching the bottom again does not start a
     * second request.
     */
    private boolean isLoadIng = false;
    private FloatingActionButton floatingActionButton;
    private MHomePageData mHomeData;
    private List<MHomePageInner> loadMoreInners;
    private HPMPageGridViewLoadMore hpmGridLoadMore;
    private OnChangeFloatVisiableListener changeFloatVisiableListener;

    @Override
    protected View initContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the base class is expected to place the returned root.
        View rootView = inflater.inflate(R.layout.fragment_head_home_page, container, false);
        if (getArguments() != null) {
            // The page name is used only for the analytics calls in onVisibilityChangedToUser;
            // without it nothing is recorded.
            pageName = getArguments().getString("pageName");
        }
        return rootView;
    }

    @Override
    protected void initCompents(View rootView) {
        rlNetWork = (NetWorkRelativeLayout) rootView.findViewById(R.id.rl_net_work);

        refreshLayout = (ScrollviewSwipeRefresh) rootView.findViewById(R.id.swipe);
        svPage = (ScrollViewExtend) rootView.findViewById(R.id.prf_sv);
        // The scroll view gets a single vertical child that addViewsEffect refills, so its
        // measured height is the content height used by the bottom check.
        llContainer = new LinearLayout(getActivity());
        llContainer.setOrientation(LinearLayout.VERTICAL);
        svPage.addView(llContainer);
    }

    @Override
    protected void initDatas() {
        isFirstLoad = true;
        if (Build.VERSION.SDK_INT > 14)
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_red_light);
    }

    @Override
    protected void setEvents() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads from page 1 and turns off load-more until init23Model decides
                // again from the new total.
                currentPage = 1;
                isLoadMoreData = false;
                refreshData();
            }
        });
        svPage.setScrollViewListener(new IScrollViewScrollListener() {

            @Override
            public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
                // Example: y=3200, oldy=3100 after the finger lifted shows the button; any
                // position at or above 3000 after a lift hides it again.
                if (y > oldy && y > 3000 && bTouchUp) {
                    if (changeFloatVisiableListener != null)
                        changeFloatVisiableListener.onChangeListaner(View.VISIBLE);
                } else if (y <= 3000 && bTouchUp) {
                    if (changeFloatVisiableListener != null)
                        changeFloatVisiableListener.onChangeListaner(View.GONE);
                }
                // All four conditions guard against duplicate loads: a recent touch, a downward
                // move, a known grid and no request in flight.
                if (index > 0 && y > oldy && hpmGridLoadMore != null && !isLoadIng) {
                    // Bottom test: with content 5000 tall, scrollY 4200 and viewport 800, 4200 +
                    // 800 reaches 5000 and counts as the bottom.
                    if (llContainer.getMeasuredHeight() <= scrollView.getScrollY()
                            + scrollView.getHeight()) {// 滑动到底部
                        // Resetting index makes later scroll callbacks at the bottom do nothing
                        // until the user touches the view again.
                        index = 0;
                        if (isLoadMoreData) {
                            hpmGridLoadMore.showLoadMoreView(true);
                            // The page is increased before the request; loadMoreGridData reads
                            // this value and undoes the increase on failure.
                            currentPage++;
                            loadMoreGridData();
                        } else {
                            hpmGridLoadMore.showLoadMoreGone();
                        }
                    }
                }
            }
        });

        svPage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bTouchUp = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        index++;
                        bTouchUp = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        index++;
                        bTouchUp = true;
                        break;
                }
                // Returning false lets the scroll view still handle the event, so this listener
                // only watches gestures.
                return false;
            }
        });
        rlNetWork.setOnReloadNetWork(new NetWorkRelativeLayout.OnReloadNetWork() {

            @Override
            public void reload() {
                // Retries the first load while it has never succeeded, because getNetWorkData does
                // nothing once isFirstLoad is false.
                if (isFirstLoad) {
                    getNetWorkData(homePageApiType);
                } else {
                    refreshData();
                }
            }
        });
    }

    public void scrollViewToTop(FloatingActionButton floatingActionButton) {
        // Keeps the caller's button reference, then scrolls through the Utils helper.
        this.floatingActionButton = floatingActionButton;
        Utils.scrollviewToTop(getActivity(), svPage);
    }

    private void refreshData() {
        // An empty module id and size "10" request the whole page layout at currentPage, not just
        // one module.
        NetWorkVolley.getHomeInfo(context, "", String.valueOf(currentPage), "10", String.valueOf(homePageApiType),
                new OnNetListener<String>(getActivity(), null, true) {

                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);
                        // On success the error layout is hidden and the list is shown again.
                        rlNetWork.setVisibility(View.GONE);
                        svPage.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        mHomeData = JsonConvert.jsonToObject(result, MHomePageData.class);
                        if (mHomeData == null)
                            Utils.toastMessage(getActivity(), getString(R.string.network_service_error));
                        else if (mHomeData.getResponse() != null) {
                            homePageModels = mHomeData.getResponse().getModules();
                            if (homePageModels != null) {
                                // The whole module list is rebuilt from the response instead of
                                // being merged with the old views.
                                homeHeadPageViews = HomePageViewManage.getCustomerViews(getActivity(), homePageModels);
                                addViewsEffect();
                                refreshLayout.setVisibility(View.VISIBLE);
                                init23Model(homePageModels);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        refreshLayout.setRefreshing(false);
                        // On failure the reload layout replaces the list until the user retries.
                        rlNetWork.setVisibility(View.VISIBLE);
                        rlNetWork.setReload();
                        refreshLayout.setVisibility(View.GONE);
                        svPage.setVisibility(View.GONE);
                    }
                });

    }

    private void init23Model(List<MHomePageModel> homePageModels) {
        // Only the first module of type "23" is used; the break stops the search there.
        for (int i = 0, size = homePageModels.size(); i < size; i++) {
            if ("23".equals(homePageModels.get(i).getMdl_type())) {
                mdlId = homePageModels.get(i).getMdl_id();
                if (!TextUtils.isEmpty(homePageModels.get(i).getTotal())) {
                    // If the module gives no total, the earlier value (6 at first) remains.
                    goodsTotal = Integer.valueOf(homePageModels.get(i).getTotal());
                }
                // Uses the view at the same index as the model, so this depends on
                // getCustomerViews returning one view per model in order.
                if (homeHeadPageViews.get(i) instanceof HPMPageGridViewLoadMore) {
                    hpmGridLoadMore = (HPMPageGridViewLoadMore) homeHeadPageViews.get(i);
                }
                break;
            }
        }
        if (hpmGridLoadMore != null) {
            // Example: total 30 with 10 items in the adapter enables load-more; total 10 with 10
            // items hides the loading footer.
            if (goodsTotal > hpmGridLoadMore.getAdapterCount()) {
                isLoadMoreData = true;

            } else {
                isLoadMoreData = false;
                hpmGridLoadMore.showLoadMoreGone();
            }
        }
    }

    private void addViewsEffect() {
        // Old module views are removed so a refresh does not stack a second copy.
        llContainer.removeAllViews();
        int viewsSize = homeHeadPageViews == null ? 0 : homeHeadPageViews.size();
        for (int i = 0; i < viewsSize; i++) {
            ICustomView ctView = homeHeadPageViews.get(i);
            // Title and data come from the model with the same index as the view.
            ctView.setHeaderText(homePageModels.get(i).getTitle());
            ctView.setViewsData(homePageModels.get(i));
            ctView.setItemEvents(new ICustomViewEvent() {

                @Override
                public void onClickResponse(int clickType, String titleName, MHomePageInner homePageInner) {
                    // All item clicks go to one shared handler with the click type, title and
                    // item.
                    HomeViewClickResponse.viewClickCallBackDoWork(getActivity(), clickType, titleName, homePageInner);
                }
            });
            llContainer.addView((View) ctView);
            // Horizontally scrolling views need the refresh layout to resolve swipe conflicts
            if (ctView instanceof BannerScrollView) {
                ((BannerScrollView) ctView).setSwipeRefreshView(refreshLayout);
            } else if (ctView instanceof HorizontalGridView) {
                ((HorizontalGridView) ctView).setSwipeRefreshView(refreshLayout);
            }
        }
    }

    @Override
    public void getNetWorkData(int apiType) {
        this.homePageApiType = apiType;
        if (isFirstLoad) {
            // The refresh spinner starts only if it is not already running.
            if (!refreshLayout.isRefreshing() && isFirstLoad) {
                // Posting with zero delay runs setRefreshing after the current message, when the
                // layout is ready to show the spinner.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                }, 0l);
            }
            NetWorkVolley.getHomeInfo(context, "", String.valueOf(currentPage), "10", String.valueOf(homePageApiType),
                    new OnNetListener<String>(getActivity(), null, true) {

                        @Override
                        public void onResponse(String result) {
                            super.onResponse(result);
                            // Clears the reload state, where the refresh path hides rlNetWork
                            // instead.
                            rlNetWork.clearReload();
                            refreshLayout.setVisibility(View.VISIBLE);
                            svPage.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                            mHomeData = JsonConvert.jsonToObject(result, MHomePageData.class);
                            if (mHomeData == null)
                                Utils.toastMessage(getActivity(), getString(R.string.network_service_error));
                            else if (mHomeData.getResponse() != null) {
                                homePageModels = mHomeData.getResponse().getModules();
                                if (homePageModels != null) {
                                    homeHeadPageViews = HomePageViewManage.getCustomerViews(getActivity(), homePageModels);
                                    addViewsEffect();
                                    // Cleared only after modules arrive, so a failed or empty
                                    // first load can be retried through reload.
                                    isFirstLoad = false;
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    init23Model(homePageModels);
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            refreshLayout.setRefreshing(false);
                            // isFirstLoad stays true here, so the reload button retries this
                            // method.
                            rlNetWork.setReload();
                            svPage.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                    });

        }
    }

    private void loadMoreGridData() {
        // Captures the page this request is for, so late results can be compared with currentPage.
        final int requestPage = currentPage;
        // Skips the call while another load is running.
        if (!isLoadIng)
            NetWorkVolley.getHomeInfo(context, mdlId, String.valueOf(currentPage), "10",
                    String.valueOf(homePageApiType), new OnNetListener<String>(getActivity(), null, true) {

                        @Override
                        public void onPreRequest() {
                            super.onPreRequest();
                            // The flag is set as the request starts and cleared in both onResponse
                            // and onError.
                            isLoadIng = true;
                        }

                        @Override
                        public void onResponse(String result) {
                            super.onResponse(result);
                            isLoadIng = false;
                            // Drops the result if the page moved meanwhile, for example when a
                            // pull-to-refresh reset currentPage to 1.
                            if (requestPage != currentPage)
                                return;
                            final MHomePageLoadMoreGridData gridData = JsonConvert.jsonToObject(result,
                                    MHomePageLoadMoreGridData.class);
                            if (gridData == null) {
                                hpmGridLoadMore.showLoadMoreGone();
                                Utils.toastMessage(getActivity(), getString(R.string.network_service_error));
                            } else if (gridData.getResponse() != null) {
                                loadMoreInners = gridData.getResponse().getList();
                                if (loadMoreInners != null) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    // 网格布局---上拉加载更多
                                    Handler handler = new Handler();
                                    // Appending is posted to the main looper with zero delay and
                                    // checks the page again before it runs.
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (requestPage != currentPage)
                                                return;
                                            hpmGridLoadMore.addMoreDatas(loadMoreInners);
                                            hpmGridLoadMore.showLoadMoreView(false);
                                            if (!TextUtils.isEmpty(gridData.getResponse().getTotal())) {
                                                // The response's total replaces the stored total
                                                // when present; example: total 25 with 20 items
                                                // keeps loading, with 30 items the footer is hidden.
                                                goodsTotal = Integer.valueOf(gridData.getResponse().getTotal());
                                            }
                                            if (goodsTotal > hpmGridLoadMore.getAdapterCount()) {
                                                isLoadMoreData = true;
                                            } else {
                                                isLoadMoreData = false;
                                                hpmGridLoadMore.showLoadMoreGone();
                                            }
                                        }
                                    }, 0L);
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            super.onError(errorMessage);
                            isLoadIng = false;
                            if (requestPage == currentPage) {
                                // Rolls back the increase, so with page 3 failing currentPage
                                // returns to 2 and the next bottom-reached load asks for page 3
                                // again.
                                currentPage--;
                                isLoadMoreData = true;
                            }
                        }
                    });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics start only when the fragment is both resumed and shown to the user.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before the fragment is resumed are ignored; onResume reports them
        // later, so each page start pairs with one end.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        if (isVisibleToUser) {
            if (pageName != null) {
                MobclickAgent.onPageStart(pageName);
            }
        } else {
            if (pageName != null) {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is on only when the app bar is fully expanded (offset 0), so a downward
        // pull while collapsed expands the bar instead.
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    public void setOnChangeFloatVisiableListener(OnChangeFloatVisiableListener changeFloatVisiableListener) {
        this.changeFloatVisiableListener = changeFloatVisiableListener;
    }

    public interface OnChangeFloatVisiableListener {
        /**
         * Receives View.VISIBLE or View.GONE from the scroll listener.
         */
        void onChangeListaner(int visible);
    }
}
