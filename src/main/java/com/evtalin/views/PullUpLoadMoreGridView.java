/*
 * Wraps a GridView of search results and a footer row, and asks a registered callback for the next
 * page when the user stops scrolling on the last item. Scroll callbacks record the last visible
 * index. On the idle state that index is compared with the adapter's last position. The callback
 * fires only while fewer than totalCount items are held, no load is pending, and the parent
 * SwipeRefreshLayout, found during layout, is not refreshing. Callers feed pages through setDatas,
 * set the total with setTotalCount, and call setPullLoadCompete(true) after each page so the next
 * request can fire.
 */
package com.evtalin.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.adapter.SearchResultAdapter;
import com.evtalin.adapter.SearchResultGridViewAdapter;
import com.evtalin.db.MSearchResultInner;

import java.util.List;

/**
 * 说明：上拉加载可视控件
 */
public class PullUpLoadMoreGridView extends LinearLayout implements AbsListView.OnScrollListener{

    private Context mContext;

    //滑动控件adapter
    private SearchResultGridViewAdapter resultGridViewAdapter;

    //数据总量
    private int totalCount;

    //当前可视的最后一个item index
    private int visibleLastIndex = 0;

    //是否已经加载里更多
    private boolean isLoadData = false;

    private LinearLayout llFooterView;

    private GridView gvGoods;

    /**
     * Parent pull-to-refresh container, set lazily in onLayout; while it is null, footerState does
     * nothing and isRefreshing reports false.
     */
    private SwipeRefreshLayout swipe;

    public PullUpLoadMoreGridView(Context context) {
        super(context);

        init(context);
    }

    public PullUpLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context){
        mContext = context;

        // Inflated with a null root, so layout params declared on the layout's root element are
        // dropped and addView below applies this LinearLayout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pull_up_load_more_gridview, null);

        llFooterView = (LinearLayout)view.findViewById(R.id.pull_load_footer);
        gvGoods = (GridView)view.findViewById(R.id.gv_goods);

        resultGridViewAdapter = new SearchResultGridViewAdapter(mContext);
        gvGoods.setAdapter(resultGridViewAdapter);
        // This view is the grid's scroll listener, so onScroll and onScrollStateChanged below
        // drive the load-more check.
        gvGoods.setOnScrollListener(this);

        addView(view);

        gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The item's tag is read as a ViewHolder whose inner record supplies the goods id;
                // no activity starts when that record is null.
                SearchResultAdapter.ViewHolder holder = (SearchResultAdapter.ViewHolder)view.getTag();
                MSearchResultInner inner = holder.inner;
                if(inner != null) {
                    intent.putExtra("goods_detail_activity", inner.getGoods_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the direct parent is checked, and only until a SwipeRefreshLayout is found, because
        // the parent is not known in the constructor.
        if (swipe == null) {
            View view = (View) getParent();
            if (view instanceof SwipeRefreshLayout) {
                swipe = (SwipeRefreshLayout) view;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //实际数据项index
        int itemsLastIndex = resultGridViewAdapter.getCount() - 1;
        // lastIndex is the last data item: with 20 items itemsLastIndex and lastIndex are 19.
        int lastIndex = itemsLastIndex;

        // Footer visibility is refreshed on every scroll state change, not only when scrolling
        // stops.
        footerState(itemsLastIndex);

        // Fires only when scrolling stops with the last data item visible, e.g. 20 items and
        // visibleLastIndex 19. isLoadData is set before the callback so later idle events don't
        // request the same page again until setPullLoadCompete(true).
        if(scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !loadMoreCompete()
                && !isLoadData && !isRefreshing()){
            if(onScrollToEdgeCallBack != null){
                isLoadData = true;
                onScrollToEdgeCallBack.toBottom();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Last visible position: firstVisibleItem 12 with 8 visible items gives 19.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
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

    /**
     * The page number is passed through to the adapter, which decides how the new items are
     * merged.
     */
    public void setDatas(List<MSearchResultInner> inners, int page){
        resultGridViewAdapter.addItems(inners, page);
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
            // itemLastIndex + 1 is the item count: with 19 and totalCount 40 the footer shows,
            // with 39 it hides.
            if(itemLastIndex + 1 < totalCount) {
                llFooterView.setVisibility(View.VISIBLE);
            }else{
                llFooterView.setVisibility(View.GONE);
            }
        }
    }

    public void setTotalCount(int count){
        totalCount = count;
        // Only shows the footer; hiding it is left to footerState and setPullLoadCompete.
        if(totalCount > resultGridViewAdapter.getCount()){
            llFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false changes nothing; true hides the footer and clears isLoadData so the next
     * scroll to the end can request another page.
     */
    public void setPullLoadCompete(boolean loadCompete){
        if(loadCompete){
            llFooterView.setVisibility(View.GONE);
            isLoadData = !loadCompete;
        }
    }

    public boolean loadMoreCompete(){
        // True when the adapter holds at least totalCount items: with totalCount 50, 49
        // items give false and 50 give true.
        return (resultGridViewAdapter.getCount() >= totalCount ? true : false);
    }

    public void setSelection(int position){
        gvGoods.setSelection(position);
    }
}
