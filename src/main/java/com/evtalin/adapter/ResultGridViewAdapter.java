/*
 * Binds paged search results to a RecyclerView grid: each non-null entry becomes a product card,
 * and a null entry becomes a footer row that shows either a loading indicator or a "没有更多了"
 * message. A caller attaches scrolling through setGridLayoutManagerBottomListener and supplies
 * pages through addItems. After each page arrives it must call setLoaded, because the scroll
 * listener raises the loading flag and requests no further page until the flag is cleared. The
 * same scroll callback also reports the first visible position and shows or hides a floating
 * button through the optional listener interfaces. setTotalItems fixes the footer position that
 * reads as the end of the list.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

/**
 * 搜索结果页面的适配器
 * 网格布局的adapter
 */
public class ResultGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * VIEW_PROG is chosen when the list entry at a position is null, and VIEW_ITEM when it holds a
     * product.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    private Context mContext;
    private LayoutInflater inflater;
    private List<MSearchResultInner> searchInners;
    private RecyclerResultAdapter recyclerResultAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true by the scroll listener just before onLoadMore runs, and reset only by setLoaded.
     * While it is true, scrolling near the bottom requests nothing.
     */
    private boolean loading;//==true,正在加载，既不可加载
    /**
     * visibleThreshold is how close to the end the last visible position must get before a load.
     * Example: with 20 items, a load fires once the last visible position reaches 18, since 20 <=
     * 18 + 2.
     */
    private int firstVisibleItem,visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;//最后一个可视条目，item总数量
    private boolean isScrolling = false;
    private OnScrollToggleFabListener onScrollListener;
    private OnScrollFirstItemPositionListener onScrollFirstItemPositionListener;
    /**
     * Footer index that onBindViewHolder treats as the end of the results. It starts at 0 until
     * setTotalItems is called.
     */
    private int totalItems = 0;

    public ResultGridViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 关于设置GridLayoutManager滚动到底部事件的处理方式
     */
    public void setGridLayoutManagerBottomListener(RecyclerView recyclerView) {
        // The listener is attached only for a GridLayoutManager. With any other layout manager
        // this call does nothing, so no load-more, position or fab events fire.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                /**
                 * 滑动执行
                 */
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Positions are refreshed on every scroll callback. totalItemCount is the
                    // layout manager's item count, which counts the null footer entries held in
                    // the list.
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (onScrollFirstItemPositionListener != null){
                        onScrollFirstItemPositionListener.firstItemPosition(firstVisibleItem);
                    }
                    //当滑动的时候最后一个position就是敞好的footView
                    if (!loading && (totalItemCount) <= (lastVisibleItem + visibleThreshold)) {
                        //没有正在加载且满足加载条件，执行已经实现的方法
                        if (onLoadMoreListener != null) {
                            // The flag is raised before the callback, so scroll events that arrive
                            // while the page loads cannot request it again. With no listener
                            // registered, the flag stays false.
                            loading = true;
                            onLoadMoreListener.onLoadMore();
                        }
                    }

                    // A positive dy with the last visible position at 10 or more shows the button.
                    // A negative dy with it below 10 hides the button. Any other combination, such
                    // as dy > 0 with last visible 5, leaves the button as it is.
                    if (dy > 0 && lastVisibleItem >= 10) {//手势上滑
                        if (onScrollListener != null) {
                            onScrollListener.showFabButton();
                        }
                    } else  {
                        if (dy < 0 && lastVisibleItem < 10) {
                            if (onScrollListener != null) {
                                onScrollListener.hideFabButton();
                            }
                        }
                    }

                    // Whenever position 0 is visible, the button is hidden, even if the branch
                    // above just showed it in the same callback.
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {//第一个可见的
                        if (onScrollListener != null) {
                            onScrollListener.hideFabButton();
                        }
                    }
                }

                /**
                 * recyclerview 滑动的状态
                 */
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only the idle state is handled; dragging and settling leave isScrolling
                    // unchanged.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//==0，静止
                        isScrolling = false;
                    }
                }
            });

        }
    }

    /**
     * The first call adopts the passed list itself as the backing list, so later appends also
     * change the caller's list. When data already exists, page 1 replaces the contents in place
     * and any other page number appends.
     */
    public void addItems(List<MSearchResultInner> items, int page) {
        if (searchInners == null) {//==null，确定是第一页
            searchInners = items;
        } else {
            if (page == 1) {//第一页且不为null，执行清空操作
                searchInners.clear();
                searchInners.addAll(items);
            } else {
                searchInners.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only for the last position when its entry is null. A null earlier in the list fails
     * this test, although getItemViewType still renders it as a footer.
     */
    public boolean isFooter(int pos) {//为null,确定是加载更多

        return searchInners.get(pos) == null && pos == getItemCount() - 1;
    }

    /**
     * 重置数据源
     * @param items 最新数据源
     */
    public void resetItems(List<MSearchResultInner> items) {
        // Swaps the list reference without clearing the old list, unlike the page-1 path of
        // addItems.
        this.searchInners = items;
        notifyDataSetChanged();
    }


    /**
     * 设置ViewType，如果不设置，就直接显示holder
     */
    @Override
    public int getItemViewType(int position) {
        //显示加载更多的底端
        return searchInners.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * 为这个recyclerview创建的holder
     * @param viewType 这个ViewType是由上面getItemViewType()方法传过来的
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than VIEW_ITEM inflates the footer layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_result_recycler, parent, false);
            holder = new RecyclerGirdItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_pull_to_load_footer, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    /**
     * 通过insert的holder类型，填充holder
     * @param holder 就是上面创建的viewholder
     * @param position 条目position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerGirdItemViewHolder) {
            final RecyclerGirdItemViewHolder gridHolder = (RecyclerGirdItemViewHolder) holder;
            final MSearchResultInner  resultInner= searchInners.get(position);
            // 记录图片地址，防止图片错位
            gridHolder.ivHot.setTag(resultInner.getImage());
            // The image was tagged with this item's address above, so the check before loading
            // passes whenever that address is non-null and skips the load when it is null.
            gridHolder.tvHotPrice.setIncludeFontPadding(false);
            String goodsName = StringUtils.UrlDecoding(resultInner.getName());
            // 商品名称
            gridHolder.tvHotName.setText(StringUtils.createGoodsNameAndLable(resultInner.getList_label(),
                    goodsName,resultInner.getList_label_color()));

            gridHolder.tvHotPrice.setText(resultInner.getPrice());

            // A zero sale price hides the struck original price with INVISIBLE, which keeps its
            // space in the card. The discount below uses GONE and gives up its space.
            if (Utils.isZeroByPrice(resultInner.getSale_price())) {
                gridHolder.stvPrimaryPrice.setVisibility(View.INVISIBLE);
            }else {
                gridHolder.stvPrimaryPrice.setVisibility(View.VISIBLE);
                gridHolder.stvPrimaryPrice.setText("￥" + resultInner.getSale_price());
            }

            if (Utils.isZeroByPrice(resultInner.getDiscount())) {
                gridHolder.tvDiscount.setVisibility(View.GONE);
            }else {
                gridHolder.tvDiscount.setVisibility(View.VISIBLE);
                gridHolder.tvDiscount.setText(StringUtils.createGoodsDiscount(mContext,resultInner.getDiscount()));
            }
            // Cleared first so that a recycled cell does not keep the previous product's picture
            // while the new one loads.
            gridHolder.ivHot.setImageBitmap(null);
            if (gridHolder.ivHot.getTag() != null
                    && gridHolder.ivHot.getTag().equals(resultInner.getImage())) {
                BOImageLoader.getInstance().DisplayImage(resultInner.getImage(), gridHolder.ivHot);
            }
            // The click handler captures this position's item and passes its goods id under the
            // extra key "goods_detail_activity".
            gridHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("goods_detail_activity",resultInner.getGoods_id());
                    mContext.startActivity(intent);
                }
            });
        } else {
            ProgressViewHolder proHolder = (ProgressViewHolder) holder;
            proHolder.pullFooter.setVisibility(View.VISIBLE);
            // Example: after setTotalItems(30), a footer sitting at index 30 (after 30 products)
            // shows the end message and hides the loading row. A footer at any other index shows
            // the loading row.
            if (position == totalItems) {
                proHolder.tvTotal.setText("没有更多了");
                proHolder.tvTotal.setVisibility(View.VISIBLE);
                proHolder.pullLoadFooter.setVisibility(View.GONE);
            }else {
                proHolder.tvTotal.setVisibility(View.GONE);
                proHolder.pullLoadFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getBasicItemCount() {
        // Plain list size, so null footer entries are counted. It is 0 before the first addItems
        // call.
        return searchInners == null ? 0 : searchInners.size();
    }

    @Override
    public int getItemCount(){
        return getBasicItemCount();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<MSearchResultInner> getSearchInners(){
        return searchInners;
    }


    /**
     * 网格视图的ViewHolder
     */
    public class RecyclerGirdItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llContent;//商品条目布局
        public ImageView ivHot;// 商品图片
        public TextView tvHotName;// 商品名称
        public TextView tvHotPrice;// 商品搜索价格
        public StripTextView stvPrimaryPrice;// 原价
        public TextView tvDiscount;// 折扣
        public TextView tvSaleNum;// 已售件数

        public RecyclerGirdItemViewHolder(View parent) {
            super(parent);
            this.ivHot = (ImageView) parent.findViewById(R.id.iv_hot);
            this.tvHotName = (TextView) parent.findViewById(R.id.tv_hot_name);
            this.tvHotPrice = (TextView) parent.findViewById(R.id.tv_hot_price);
            this.stvPrimaryPrice = (StripTextView) parent.findViewById(R.id.stv_pri_price);
            this.llContent = (LinearLayout) parent.findViewById(R.id.ll_container);
            this.tvDiscount = (TextView)parent.findViewById(R.id.tv_discount);
        }

    }

    /**
     * pullFooter is the whole footer container, pullLoadFooter the loading part and tvTotal the
     * end text. onBindViewHolder toggles the last two.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout pullFooter;
        public LinearLayout pullLoadFooter;
        public TextView tvTotal;//没有更多了

        public ProgressViewHolder(View v) {
            super(v);
            pullFooter = (LinearLayout) v.findViewById(R.id.pull_load_footer);
            pullLoadFooter = (LinearLayout) v.findViewById(R.id.pull_load_footer_imageview);
            tvTotal = (TextView)v.findViewById(R.id.tv_total);
        }
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }



    /**
     * 设置是否正在加载的状态
     */
    public void setLoaded() {
        // Must be called after each load finishes, whatever its outcome. Otherwise loading stays
        // true and onLoadMore is never called again.
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollToggleFabListener(OnScrollToggleFabListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * recyclerview 隐藏或者显示fab button
     */
    public interface OnScrollToggleFabListener {
        void showFabButton();
        void hideFabButton();
    }

    /**
     * 设置recyclerview 滚动到哪个item的接口
     */
    public void setOnScrollFirstItemPositionListener(OnScrollFirstItemPositionListener onScrollFirstItemPositionListener) {
        this.onScrollFirstItemPositionListener = onScrollFirstItemPositionListener;
    }
    /**
     * Receives the first visible position on every scroll callback, before the load and fab checks
     * run.
     */
    public interface OnScrollFirstItemPositionListener{
        void firstItemPosition(int firstItem);
    }

    /**
     * This value is compared with the footer's adapter position, so it should equal the index the
     * footer occupies once all results are loaded.
     */
    public void setTotalItems(int totalItems){
        this.totalItems = totalItems;
    }
}
