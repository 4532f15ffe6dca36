/*
 * Shows the member's points history as a paged list, ten rows per request, with pull-to-refresh
 * and load-more at the bottom. currentPage is the page being asked for, and loadedPage is the last
 * page that loaded successfully. Refresh resets to page 1, while a bottom scroll derives the next
 * page from loadedPage. Each response stops both loading indicators. After the login and token
 * codes are handled, it passes the rows, tagged with their page number, to the adapter and gives
 * the total count to the list view.
 */
package com.evtalin.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.evtalin.R;
import com.evtalin.adapter.MineGradeDetailListAdapter;
import com.evtalin.db.MIntegralListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;

import java.util.List;

public class MineWalletGradeDetailActivity extends BaseActivity {
    private TitleBarView tbvBar;
    private MGSwipeRefeshView refreshLayout;
    private PullUpLoadMoreListView pfvIntegralList;

    private MineGradeDetailListAdapter gradeDetailAdapter;
    /**
     * Page number sent with the next request, starting at 1. It is passed to the adapter with the
     * rows so page 1 can be told apart from later pages.
     */
    private int currentPage = 1;
    /**
     * Last page that loaded successfully; 0 means none yet. It only moves forward inside a
     * successful response.
     */
    private int loadedPage = 0;
    private List<MIntegralListData.MIntegralListItem> integralListItems;
    /**
     * Total record count reported by the server, handed to the list view so it can judge whether
     * more pages remain.
     */
    private int total;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_grade_detail);

        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        pfvIntegralList = (PullUpLoadMoreListView) findViewById(R.id.pfv_grade_list);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("积分明细");

        gradeDetailAdapter = new MineGradeDetailListAdapter(context);
        pfvIntegralList.setAdapter(gradeDetailAdapter);
        // 手动刷新一次
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Running from a posted Runnable instead of directly lets the spinner show once
                // the layout is attached, and it starts the first load of page 1.
                refreshLayout.setRefreshing(true);
                postIntegralList();
            }
        }, 0);
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next response tag its rows as page 1 and set loadedPage
                // back to 1, so the next bottom scroll asks for page 2.
                currentPage = 1;
                postIntegralList();
            }
        });

        pfvIntegralList.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {
                // The next page is derived from the last page that loaded, so a failed request
                // is asked for again on the next bottom scroll.
                currentPage = loadedPage + 1;
                postIntegralList();
            }
        });
    }

    private void postIntegralList() {
        // The page size of 10 is sent as a string, like the page number.
        NetWorkVolley.postMineIntegralList(context, String.valueOf(currentPage), String.valueOf(10),
                new OnNetListener<String>(context, null, true) {
                    @Override
                    public void onResponse(final String result) {
                        super.onResponse(result);

                        // Both indicators are stopped before parsing, so they end even when the
                        // body is unusable or carries an error code.
                        refreshLayout.setRefreshing(false);
                        pfvIntegralList.setPullLoadCompete(true);

                        MIntegralListData data = JsonConvert.jsonToObject(result, MIntegralListData.class);

                        if (data != null) {
                            if (data.getCode().equals("400008")) {
                                Utils.goLogined(MineWalletGradeDetailActivity.this);
                            } else if (data.getCode().equals("400007")) {
                                GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                    @Override
                                    public void afterToken(String tokenCode) {
                                        // After a token refresh the same currentPage is requested
                                        // again.
                                        postIntegralList();
                                    }
                                });
                            } else if (data.getResponse() != null && !TextUtils.isEmpty(data.getResponse().getTotal())) {
                                total = Integer.valueOf(data.getResponse().getTotal());
                                integralListItems = data.getResponse().getIntegral_list();
                                gradeDetailAdapter.addItems(integralListItems, currentPage);
                                // Recorded only after the rows reach the adapter: with page 2
                                // loaded, a failed page 3 leaves loadedPage at 2.
                                loadedPage = currentPage;
                                pfvIntegralList.setTotalCount(total);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                        // On a network error the footer is reset and loadedPage is left as it was.
                        pfvIntegralList.setPullLoadCompete(true);
                    }
                });
    }
}
