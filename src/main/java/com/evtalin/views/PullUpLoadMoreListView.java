/*
 * A ListView subclass that adds a hidden, non-selectable footer row and calls a registered
 * callback for the next page when scrolling stops with that footer in view. Its inner scroll
 * listener records the last visible position, minus header rows, and on the idle state compares it
 * with the footer's position. The callback fires only while the adapter holds fewer than
 * totalCount items, no load is pending and the parent SwipeRefreshLayout, found during layout, is
 * not refreshing. Callers set the adapter, pass the total to setTotalCount and call
 * setPullLoadCompete(true) after each page, which re-arms the trigger.
 */
package com.evtalin.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtalin.R;

/**
 * 说明：上拉加载可视控件
 */
public class PullUpLoadMoreListView extends ListView{

    private Context mContext;

    //滑动控件adapter
    private ListAdapter currAdapter;

    //数据总量
    private int totalCount;

    //当前可视的最后一个item index
    private int visibleLastIndex = 0;

    //是否已经加载里更多
    private boolean isLoadData = false;

    private View footerView;

    private SwipeRefreshLayout swipe;

    public PullUpLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;

        footerView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_load_footer, null);
        footerView.setVisibility(GONE);
        // Added before any adapter is set; the null data and false flag make the footer row
        // non-selectable.
        addFooterView(footerView, null, false);

        setPullUpLoad(true);
    }

    /**
     * Only true has an effect, installing a new scroll listener; false leaves any earlier listener
     * in place.
     */
    public void setPullUpLoad(boolean bFlag){
        if(bFlag){
            setOnScrollListener(new ListViewOnScrollListener());
        }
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

    public class ListViewOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Nothing happens until setAdapter has stored an adapter.
            if(currAdapter != null) {
                //实际数据项index
                int itemsLastIndex = currAdapter.getCount() - 1;
                // lastIndex is the footer row: with 20 data items itemsLastIndex is 19 and
                // lastIndex 20, the value onScroll reports when the footer is the last visible
                // row.
                int lastIndex = itemsLastIndex + 1;

                footerState(itemsLastIndex);

                if(scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !loadMoreCompete()
                        && !isLoadData && !isRefreshing()){
                    if(onScrollToEdgeCallBack != null){
                        isLoadData = true;
                        onScrollToEdgeCallBack.toBottom();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if(currAdapter != null){
                // Header rows are subtracted so the index counts from the first data row: first 2,
                // 10 visible and 1 header gives 10.
                if(getHeaderViewsCount() > 0){
                    visibleLastIndex = firstVisibleItem + visibleItemCount - 1 - getHeaderViewsCount();
                }else{
                    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                }
            }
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

    private boolean isRefreshing(){
        return swipe != null ? swipe.isRefreshing() : false;
    }

    /**
     * 控制footer 显示与否
     * @param itemLastIndex
     */
    public void footerState(int itemLastIndex){
        if(swipe != null && !swipe.isRefreshing()){
            if(itemLastIndex + 1 < totalCount) {
                footerView.setVisibility(View.VISIBLE);
            }else if(footerView != null && getFooterViewsCount() != 0){
                removeFooterView(footerView);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // currAdapter keeps the caller's adapter, so its count excludes the footer row.
        currAdapter = adapter;
    }

    public void setTotalCount(int count){
        totalCount = count;

        // Re-adds the footer only if it was removed and more items remain, e.g. 20 loaded of a new
        // total of 45.
        if(footerView != null && currAdapter != null && getFooterViewsCount() == 0 && totalCount > currAdapter.getCount()) {
            addFooterView(footerView, null, false);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public boolean loadMoreCompete(){
        // Call only after setAdapter, since currAdapter is read directly; with totalCount 0 any
        // count, even 0, is complete.
        return (currAdapter.getCount() >= totalCount ? true : false);
    }

    public void setPullLoadCompete(boolean loadCompete){
        if(loadCompete){
            footerView.setVisibility(View.GONE);
            isLoadData = !loadCompete;
        }
    }

    public boolean getPullLoading(){
        // True from the moment the load callback fires until setPullLoadCompete(true).
        return isLoadData;
    }
}
