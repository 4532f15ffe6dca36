/*
 * Wraps a RecyclerView and a footer view from one inflated layout, and calls a registered callback
 * when scrolling reaches the end of the list. The scroll listener is attached in setLayoutManager,
 * so load-more works only after that call. On each scroll, the visible and first-visible positions
 * are compared with the item count. If fewer than totalCount items are held and no load is
 * pending, the footer is updated and the callback fires. setAdapter must come before setTotalCount
 * or any scroll, as both read the adapter's count, and setPullLoadCompete(true) re-arms the
 * trigger after a page arrives.
 */
package com.evtalin.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtalin.R;

public class PullUpLoadMoreRecyclerView extends LinearLayout{

    private Context mContext;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private SwipeRefreshLayout swipe;

    private LinearLayout footerView;

    private int totalCount;

    /**
     * 是否为加载状态
     */
    private boolean loading = false;

    /**
     * Scroll measurements taken from the layout manager and rewritten on each onScrolled call.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    public PullUpLoadMoreRecyclerView(Context context) {
        super(context);

        init(context);
    }

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context){
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pull_load_more_recyclerview, null);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.pull_up_recyclerview);
        footerView = (LinearLayout)view.findViewById(R.id.pull_to_load_footer_content);

        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (swipe == null) {
            View view = (View) getParent();
            if (view instanceof SwipeRefreshLayout) {
                swipe = (SwipeRefreshLayout) view;
            }
        }
    }

    /**
     * Each call attaches another scroll listener alongside any added earlier.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager){
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(mLayoutManager != null) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // The end is reached when first visible plus visible count covers all items:
                    // 10 children with the first at 40 and 50 items gives 50 >= 50.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (!loading && !loadMoreCompete() && (onScrollToEdgeCallBack != null)) {
                            // The footer is updated and loading set before the callback, so
                            // further onScrolled calls during the request are skipped.
                            footerState();
                            loading = true;
                            onScrollToEdgeCallBack.toBottom();
                        }
                    }
                }
            }
        });
    }

    /**
     * 控制footer 显示与否
     */
    public void footerState(){
        if(swipe != null && !swipe.isRefreshing()){
            // Compares the item count directly with the total: 30 items of 45 shows the footer, 45
            // hides it.
            if(mRecyclerView.getAdapter().getItemCount() < totalCount) {
                footerView.setVisibility(View.VISIBLE);
            }else{
                footerView.setVisibility(View.GONE);
            }
        }
    }

    public boolean loadMoreCompete(){
        // True once the adapter holds at least totalCount items: with totalCount 30, 30
        // items give true.
        return (mRecyclerView.getAdapter().getItemCount() >= totalCount ? true : false);
    }

    public void setTotalCount(int count){
        totalCount = count;

        // Only hides the footer when nothing remains; showing it happens in footerState during
        // scrolling.
        if(loadMoreCompete()){
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 到达底部回调函数
     */
    private OnScrollToEdgeCallBack onScrollToEdgeCallBack;

    public interface OnScrollToEdgeCallBack{
        void toBottom();
    }

    public void setOnScrollToEdgeCallBack(OnScrollToEdgeCallBack onScrollToEdgeCallBack){
        this.onScrollToEdgeCallBack = onScrollToEdgeCallBack;
    }

    public void setPullLoadCompete(boolean loadCompete){
        // false does nothing; true hides the footer and clears loading so the next scroll to the
        // end can fire again.
        if(loadCompete){
            footerView.setVisibility(View.GONE);
            loading = false;
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        mRecyclerView.setAdapter(adapter);
    }

    public void setHasFixedSize(boolean hasFixedSize){
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }
}
