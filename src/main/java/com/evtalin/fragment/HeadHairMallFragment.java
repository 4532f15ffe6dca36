/*
 * Shows the hair mall home page: a pull-to-refresh scroll view holding module views, one of which
 * may be a grid that loads further items. loadData, onLoadMore and loadMore all call getHomeInfo
 * with pageIndex, a fixed "6" and offset; they differ in their callbacks, and only loadMore sends
 * modelId. renderModules rebuilds the module views, then updateMallModules finds the module of
 * type "23", records its id and total, and sets moreData by comparing that total with the grid's
 * item count.
 */
package com.evtalin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtalin.R;
import com.evtalin.db.MHomePageData;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.utils.ViewUtils;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.homemodel.HPMPageGridViewLoadMore;
import com.evtalin.views.pullrefresh.PullToRefreshScrollView;

import java.util.List;

public class HeadHairMallFragment extends BaseFragment {
    PullToRefreshScrollView scrollRefreshView;
    ScrollViewExtend scrollView;
    LinearLayout contentLayout;
    MHomePageData homePageData;
    List<MHomePageModel> models;
    List<ICustomView> customViews;
    HPMPageGridViewLoadMore mallGridView;
    ImageView topImage;
    List<MHomePageInner> innerList;
    boolean hasMore = true;
    /**
     * Sent as the second argument of every getHomeInfo call in this class.
     */
    int pageIndex = 1;
    /**
     * Id of the type "23" module, set by updateMallModules; it is empty until then, and only
     * loadMore sends it.
     */
    private String modelId = "";
    /**
     * Starts at 6 and is replaced by the type "23" module's total when one is given; it is
     * compared with the grid's item count, not sent with requests, which pass a literal "6".
     */
    int pageSize = 6;
    int loadedItems = 0;
    /**
     * Last page value given to onLoadMore and sent as the fourth request argument; it is 0 until
     * onLoadMore first runs, so an earlier loadData sends "0".
     */
    private int offset;
    boolean firstLoad = false;
    boolean moreData = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_home_hair_mall, container, false);
    }

    @Override
    protected void initView(View view) {
        topImage = (ImageView) view.findViewById(R.id.iv_top);
        scrollRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.prf_sv_mall);
        scrollView = (ScrollViewExtend) scrollRefreshView.getRefreshableView();
        
        // A single vertical container holds all module views, because a ScrollView takes only one
        // direct child.
        contentLayout = new LinearLayout(q());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.addView(contentLayout);
    }
    
    @Override
    public void I() {
        super.I();
    }

    @Override
    protected void initData() {
        scrollRefreshView.setLastUpdatedLabel(ViewUtils.getLastUpdatedLabel());
        // Pull-down refresh is switched on explicitly, while pull-up and scroll-to-end loading
        // stay off.
        scrollRefreshView.setPullRefreshEnabled(true);
        scrollRefreshView.setPullLoadEnabled(false);
        scrollRefreshView.setScrollLoadEnabled(false);
    }

    @Override
    protected void bindListeners() {
        scrollRefreshView.setOnRefreshListener(new RefreshListener4(this));
        scrollRefreshView.setScrollViewListener(new ScrollChangeListener3(this));
        scrollView.setOnTouchListener(new TouchListener3(this));
        topImage.setOnClickListener(new TopClickListener3(this));
    }
    
    @Override
    public void onLoadMore(int page) {
        // The page is stored before the hasMore check, so it is kept even when no request goes
        // out.
        this.offset = page;
        if (hasMore) {
            NetWorkVolley.getHomeInfo("", String.valueOf(pageIndex), "6", String.valueOf(offset), 
                new LoadMoreCallback3(this, q(), "...", true));
        } 
    }
    
    final void loadData() {
        NetWorkVolley.getHomeInfo("", String.valueOf(pageIndex),  "6", String.valueOf(offset), 
            new DataCallback4(this, q(), null, true));
    }

    final void renderModules() {
        contentLayout.removeAllViews();
        // A null customViews renders nothing and leaves the container empty; models must be at
        // least as long as customViews.
        int count = customViews == null ? 0 : customViews.size();
        for (int i = 0; i < count; i++) {
            ICustomView child = customViews.get(i);
            child.setHeaderText(models.get(i).getTitle());
            child.setViewsData(models.get(i));
            child.setItemEvents(new ItemEventListener4(this));
            contentLayout.addView((View) child);
        }
        // updateMallModules is reached only when customViews is non-null and non-empty, since it
        // reads customViews at the same positions as models.
        if (count > 0) {
            updateMallModules(models);
        }
    }
    
    final void loadMore() {
        NetWorkVolley.getHomeInfo(modelId, String.valueOf(pageIndex), "6", String.valueOf(offset), 
            new LoadCallback(this, q(), null, true));
    }
    
    // Finds the first module of type "23" and checks whether its grid can load more items.
    private void updateMallModules(List<MHomePageModel> models) {
        // Scans models, not customViews, so a type "23" module at index i needs a view at
        // customViews index i.
        int count = models.size();
        for (int i = 0; i < count; i++) {
            if (!"23".equals(models.get(i).getMdl_type())) {
                continue;
            }
            modelId = models.get(i).getMdl_id();
            if (!TextUtils.isEmpty(models.get(i).getTotal())) {
                // An empty or null total keeps the previous pageSize; a non-numeric total makes
                // Integer.valueOf throw NumberFormatException.
                pageSize = Integer.valueOf(models.get(i).getTotal());
            } 
            // The grid is kept only when the paired view is an HPMPageGridViewLoadMore; otherwise
            // mallGridView keeps its earlier value, which is null on the first render.
            if (customViews.get(i) instanceof HPMPageGridViewLoadMore) {
                mallGridView = (HPMPageGridViewLoadMore) customViews.get(i);
            }
            // Only the first type "23" module is used.
            break;
        }
        if (mallGridView != null) {
            // Example: a total of "20" with 6 items in the grid gives moreData true; a total of
            // "6" with 6 items gives false, and the grid is told it has no more data.
            if (pageSize > mallGridView.getAdapterCount()) {
                moreData = true;
            } else {
                moreData = false;
                mallGridView.setNoMoreData();
            }
        }
    }
    
}
