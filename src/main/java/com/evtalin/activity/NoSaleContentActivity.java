/*
 * Shows one sale, identified by an intent extra, as a header with image and countdown above a
 * paged grid of its items, ten per request. The header and grid sit in a vertical LinearLayout
 * inside a HeaderScrollView. A touch listener counts moves and lifts in index, and the scroll
 * listener loads loadedPage + 1 once the user has touched, is scrolling down and has reached the
 * bottom. refreshViews handles each response: it sets the title, replaces or appends grid items
 * and decides from the total whether more can load.
 */
package com.evtalin.activity;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MVplazaSaleData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.VplazaGridViewHeaderCountDown;
import com.evtalin.views.HeaderScrollView;
import com.evtalin.views.VplazaGridView;

public class NoSaleContentActivity extends BaseActivity implements View.OnClickListener {
    private View headerView;
    private VplazaGridView pageMoreGrid = null;
    /**
     * Count of touch moves and lifts since the last time the bottom was reached; the scroll
     * listener needs it above zero before it loads more.
     */
    private int index = 0;
    /**
     * Item total from the last response, compared with the grid's adapter count to set
     * isLoadMoreData.
     */
    private int total;
    /**
     * Page being requested; 1 makes refreshViews replace the grid data, and any other value makes
     * it append.
     */
    private int currentPage = 1;
    /**
     * Last page whose items reached the grid; the next bottom load asks for this plus one.
     */
    private int loadedPage = 0;
    /*
    * 是否可以继续加载更多
    * */
    private boolean isLoadMoreData = false;
    private SwipeRefreshLayout refreshLayout;
    private HeaderScrollView pvfGridView;
    private LinearLayout llContainer;

    private ImageView ivBack, ivVplaza;
    private TextView tvTitle;
    private VplazaGridViewHeaderCountDown cdcTime;
    private String saleId;
    private String titleName;
    private RelativeLayout rlImage;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_vplaza_order);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_vplaza_header, null);

        rlImage = (RelativeLayout) headerView.findViewById(R.id.rl_image);
        pvfGridView = (HeaderScrollView) findViewById(R.id.pfv_vplaza);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivVplaza = (ImageView) headerView.findViewById(R.id.iv_vplaza);
        cdcTime = (VplazaGridViewHeaderCountDown) headerView.findViewById(R.id.cdc_time);

        // A ScrollView holds one direct child, so the header and grid are stacked in this
        // container, and the bottom check measures it.
        llContainer = new LinearLayout(this);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        pvfGridView.addView(llContainer);
    }

    @Override
    protected void initDatas() {

        pageMoreGrid = new VplazaGridView(context);
        llContainer.addView(headerView);
        llContainer.addView(pageMoreGrid);
        // The header stays hidden until a "0" response arrives, while the image row inside it is
        // hidden here and never shown by this code.
        headerView.setVisibility(View.GONE);
        rlImage.setVisibility(View.GONE);

        // Sent with every list request; it is null if the extra is missing.
        saleId = getIntent().getStringExtra("no_sale_content_sale_id_activity");
        if (Build.VERSION.SDK_INT > 14) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_red_light);
        }
        //手动刷新一次
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getVplazaSaleList();
            }
        }, 0);
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);
        pvfGridView.setScrollViewListener(new HeaderScrollView.IHeaderScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Loads only while scrolling down after at least one touch move or lift since the
                // last bottom hit.
                if (index > 0 && y > oldy) {
                    if (pageMoreGrid != null) {
                        // Bottom is reached when the content height fits within the scrolled
                        // offset plus the view height: content 2000, view 800 and scrollY 1200
                        // give 2000 <= 2000.
                        if (llContainer.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            // Clearing the counter means a fling that keeps scrolling after the
                            // finger lifts triggers at most one load until the next touch event.
                            index = 0;
                            if (isLoadMoreData) {
                                pageMoreGrid.showLoadMoreView(true);
                                // The next page is based on the last loaded page, so a page that
                                // did not load is asked for again.
                                currentPage = loadedPage + 1;
                                getVplazaSaleList();
                            } else {
                                Utils.toastMessage(context, "已经到底啦");
                                pageMoreGrid.showLoadMoreGone();
                            }
                        }
                    }
                }
            }
        });

        pvfGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        index++;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Returning false leaves the touch to the scroll view, so counting never blocks
                // scrolling.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes refreshViews replace the grid data instead of appending to it.
                currentPage = 1;
                getVplazaSaleList();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getVplazaSaleList();
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void finish() {
        // The header countdown is cancelled before the activity closes, so it stops whether finish
        // comes from the back icon or elsewhere.
        cdcTime.cancleCountDown();
        super.finish();
    }

    private void getVplazaSaleList() {
        // Only onResponse is overridden, so the refresh spinner is stopped only when a response
        // arrives.
        NetWorkVolley.getVplazaNoOrderInfoList(currentPage, 10, saleId, new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                refreshLayout.setRefreshing(false);
                refreshViews(result);
            }
        });
    }

    private void refreshViews(String result) {
        // The load-more footer is hidden before parsing, so it never stays up after a response.
        pageMoreGrid.showLoadMoreView(false);
        MVplazaSaleData mVplazaData = JsonConvert.jsonToObject(result, MVplazaSaleData.class);
        if (mVplazaData == null) {
            Utils.toastMessage(context, getString(R.string.network_service_error));
        } else if (!mVplazaData.getCode().equals("0")) {
            Utils.toastMessage(context, mVplazaData.getMessage());
        } else {
            MVplazaSaleData.MVplazaSaleResponse saleResponse = mVplazaData.getResponse();

            // Title is set to null when the response body is missing, and the header is shown
            // either way.
            titleName = saleResponse != null ? saleResponse.getS_title() : null;
            tvTitle.setText(titleName);
            headerView.setVisibility(View.VISIBLE);
            if (saleResponse != null) {
                // An empty total ends here, before the grid, page, load-more flag and header image
                // are touched.
                if (TextUtils.isEmpty(saleResponse.getTotal())) {
                    return;
                } else {
                    if (currentPage == 1) {
                        pageMoreGrid.setViewsData(saleResponse.getSale_items());
                    } else {
                        pageMoreGrid.addMoreDatas(saleResponse.getSale_items());
                    }
                    // Recorded after the items reach the grid, so the next bottom load asks for
                    // this page plus one.
                    loadedPage = currentPage;
                    total = Integer.valueOf(saleResponse.getTotal());
                    if (total == 0) {
                        isLoadMoreData = false;
                    } else {
                        // With a total of 25, page 2 leaves 20 items in the grid, so more can
                        // load; page 3 brings it to 25, which turns loading off and hides the
                        // footer.
                        if (total > pageMoreGrid.getAdapterCount()) {
                            isLoadMoreData = true;
                        } else {
                            isLoadMoreData = false;
                            pageMoreGrid.showLoadMoreGone();
                        }
                    }
                    pvfGridView.setVisibility(View.VISIBLE);
                }
                // The sale image loads only when a total was present, since an empty total returns
                // earlier.
                BOImageLoader.getInstance().DisplayImage(saleResponse.getImage(), ivVplaza);

            }
        }
    }
}
