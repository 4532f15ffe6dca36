/*
 * Shows a scrollable home page built from module views, with pull-down refresh. initView nests a
 * vertical LinearLayout in the extended scroll view. renderModules fills that layout by pairing
 * each ICustomView in customViews with the MHomePageModel at the same index. loadData and
 * onLoadMore both call getHomeInfo with the fixed fourth argument "3" but pass different
 * callbacks, and onLoadMore does nothing once hasMore is false.
 */
package com.evtalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtalin.R;
import com.evtalin.db.MHomePageData;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.utils.ViewUtils;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.pullrefresh.PullToRefreshScrollView;

import java.util.List;

public class HeadHairToolMallFragment extends BaseFragment {
    PullToRefreshScrollView scrollRefreshView;
    ScrollViewExtend scrollView;
    private LinearLayout contentLayout;
    MHomePageData homePageData;
    List<MHomePageModel> models;
    List<ICustomView> customViews;
    ImageView topImage;
    /**
     * Gate for onLoadMore; while it is false, no further request is sent.
     */
    boolean hasMore = true;
    boolean loading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_home_page, container, false);
    }

    @Override
    protected void initView(View view) {
        topImage = (ImageView) view.findViewById(R.id.iv_top);
        scrollRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.prf_sv);
        scrollView = (ScrollViewExtend) scrollRefreshView.getRefreshableView();
        // One vertical container holds every module view, because a ScrollView takes only one
        // direct child.
        contentLayout = new LinearLayout(q());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.addView(contentLayout);
    }

    @Override
    protected void initData() {
        scrollRefreshView.setLastUpdatedLabel(ViewUtils.getLastUpdatedLabel());
        // Pull-up and scroll-to-end loading are turned off, so only pull-down refresh remains.
        scrollRefreshView.setPullLoadEnabled(false);
        scrollRefreshView.setScrollLoadEnabled(false);
    }

    @Override
    protected void bindListeners() {
        scrollRefreshView.setOnRefreshListener(new RefreshListener(this));
        scrollView.setScrollViewListener(new ScrollChangeListener(this));
        scrollView.setOnTouchListener(new TouchListener(this));
        topImage.setOnClickListener(new TopClickListener(this));
    }

    final void loadData() {
        NetWorkVolley.getHomeInfo("", "", "", "3", 
                new DataCallback2(this, q(), null, true));
    }

    final void renderModules() {
        // Clears earlier modules so that a repeated render replaces the list instead of appending
        // to it.
        contentLayout.removeAllViews();
        // A null customViews renders nothing and leaves the container empty. models must have at
        // least as many entries as customViews, because index i is read from both lists.
        int count = customViews == null ? 0 : customViews.size();
        for (int i = 0; i < count; i++) {
            ICustomView child = customViews.get(i);
            child.setHeaderText(models.get(i).getTitle());
            child.setViewsData(models.get(i));
            child.setItemEvents(new ItemEventListener2(this));
            // Each ICustomView must also be a View, or this cast throws ClassCastException.
            contentLayout.addView((View) child);
        }
        
    }

    @Override
    public void onLoadMore(int page) {
        if (hasMore) {
            NetWorkVolley.getHomeInfo("", "", "", "3", 
                    new LoadMoreCallback2(this, q(), "...", true));
        }
    }
}
