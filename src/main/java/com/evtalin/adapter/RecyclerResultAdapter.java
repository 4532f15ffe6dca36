/*
 * Binds a list of search results to a RecyclerView, inflating a goods row for each non-null entry
 * and a footer row for each null entry. The footer shows either a loading indicator or an
 * end-of-list message. Pages arrive through addItems, where page 1 replaces the contents and later
 * pages append. A scroll listener, installed by setLinearLayoutManagerBottomListener, reports the
 * first visible position and calls onLoadMore when the user nears the end. It also shows or hides
 * a floating button around position 10. The loading flag is raised before onLoadMore and stays
 * raised until the caller calls setLoaded, so a new load request cannot start while one is
 * pending.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

public class RecyclerResultAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; VIEW_PROG marks the null placeholder entries
     * that render as the footer.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<MSearchResultInner> searchInners;
    private Context mContext;

    /**
     * Number of rows from the end at which the next page is requested: with 20 items and the last
     * visible row at 15, 20 <= 15 + 5 triggers a load.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event; only the scroll listener reads
     * them.
     */
    private int lastVisibleItem, totalItemCount, firstVisibleItem;
    /**
     * Set just before onLoadMore fires and cleared only by setLoaded, so it blocks duplicate load
     * requests while one is pending.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollToggleFabListener onScrollListener;
    /**
     * Footer position at which the end-of-list text is shown; for example, with 30 real items and
     * a null footer at index 30, setTotalItems(30) marks the end.
     */
    private int totalItems = 0;

    private OnScrollFirstItemPositionListener onScrollFirstItemPositionListener;

    public RecyclerResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Installs no listener unless the RecyclerView uses a LinearLayoutManager; each call adds
     * another listener, so calling it twice doubles every callback.
     */
    public void setLinearLayoutManagerBottomListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if(onScrollFirstItemPositionListener != null){
                        onScrollFirstItemPositionListener.firstItemPosition(firstVisibleItem);
                    }

                    // The load is requested only when no load is pending and a listener is
                    // registered; without a listener, loading stays false and the check repeats on
                    // every scroll.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            // Raised before the callback so that scroll events arriving while the
                            // callback runs do not request the same page again.
                            loading = true;
                            onLoadMoreListener.onLoadMore();
                        }
                    }

                    // Scrolling down past row 10 shows the button, scrolling up above row 10 hides
                    // it, and in between its state is left unchanged.
                    if (dy > 0) {
                        if (lastVisibleItem >= 10) {
                            if (onScrollListener != null) {
                                onScrollListener.showFabButton();
                            }
                        }
                    } else if (dy < 0) {
                        if (lastVisibleItem < 10) {
                            if (onScrollListener != null) {
                                onScrollListener.hideFabButton();
                            }
                        }
                    }

                    // At the very top the button is hidden whatever the scroll direction, which
                    // also covers flings where dy is zero.
                    if(linearLayoutManager.findFirstVisibleItemPosition() == 0){
                        if (onScrollListener != null) {
                            onScrollListener.hideFabButton();
                        }
                    }
                }
            });
        }
    }

    /**
     * The first call keeps the passed list itself as the backing list, so later pages are appended
     * into the caller's list. Page 1 clears and refills it, and any other page number appends.
     */
    public void addItems(List<MSearchResultInner> inners, int page) {
        if (searchInners == null) {
            searchInners = inners;
        } else {
            if (page == 1) {
                searchInners.clear();
                searchInners.addAll(inners);
            } else {
                searchInners.addAll(inners);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list reference; passing null makes the item count zero.
     */
    public void resetItems(List<MSearchResultInner> inners) {
        searchInners = inners;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The view type decides the layout: non-null entries get the goods row, and null entries
        // get the pull-to-load footer.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_search_result_listview, parent, false);
            holder = new RecyclerItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_pull_to_load_footer, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecyclerItemViewHolder) {
            RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;
            final MSearchResultInner resultInner = searchInners.get(position);
            // The tag is set to this row's image URL and is checked before loading, so a null URL
            // skips the image load and leaves the view blank.
            holder.ivCarGoods.setTag(resultInner.getImage());

            holder.tvHotPrice.setIncludeFontPadding(false);

            String goodsName = StringUtils.UrlDecoding(resultInner.getName());
            holder.tvGoodsDescription.setText(StringUtils.createGoodsNameAndLable(resultInner.getList_label(), goodsName, resultInner.getList_label_color()));
            holder.tvHotPrice.setText(resultInner.getPrice());

            // An empty original price is hidden with INVISIBLE so the row keeps its width, whereas
            // an empty discount uses GONE and frees its space.
            if (Utils.isZeroByPrice(resultInner.getSale_price())) {
                holder.stvPrimaryPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.stvPrimaryPrice.setVisibility(View.VISIBLE);
                holder.stvPrimaryPrice.setText("￥" + resultInner.getSale_price());
            }

            if (Utils.isZeroByPrice(resultInner.getDiscount())) {
                holder.tvDiscount.setVisibility(View.GONE);
            } else {
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(StringUtils.createGoodsDiscount(mContext, resultInner.getDiscount()));
            }

            holder.tvSaleNum.setText(StringUtils.createSaleCount(mContext, resultInner.getPeople_buy()));
            // Clears the bitmap first so that a recycled holder does not briefly show the previous
            // row's image.
            holder.ivCarGoods.setImageBitmap(null);
            if (holder.ivCarGoods.getTag() != null && holder.ivCarGoods.getTag().equals(resultInner.getImage())) {
                BOImageLoader.getInstance().DisplayImage(resultInner.getImage(), holder.ivCarGoods);
            }

            // The listener captures this row's final item, so a click opens the detail screen for
            // the goods id bound here.
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("goods_detail_activity", resultInner.getGoods_id());
                    mContext.startActivity(intent);
                }
            });
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            progressViewHolder.pullFooter.setVisibility(View.VISIBLE);
            // The end-of-list text replaces the loading indicator only when the footer sits at the
            // totalItems position.
            if (position == totalItems) {
                progressViewHolder.tvTotal.setText("没有更多了");
                progressViewHolder.tvTotal.setVisibility(View.VISIBLE);
                progressViewHolder.pullLoadFooter.setVisibility(View.GONE);
            } else {
                progressViewHolder.tvTotal.setVisibility(View.GONE);
                progressViewHolder.pullLoadFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer placeholder that the caller appends. This method assumes
        // searchInners is non-null, which holds whenever getItemCount is above zero.
        return searchInners.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public int getBasicItemCount() {
        return searchInners == null ? 0 : searchInners.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * A position counts as the footer only when its entry is null and it is the last position.
     */
    public boolean isFooter(int position) {
        return (searchInners.get(position) == null && position == (getItemCount() - 1));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<MSearchResultInner> getSearchInners() {
        return searchInners;
    }

    /**
     * Must be called once a requested page has been handled; until then, no further onLoadMore is
     * issued.
     */
    public void setLoaded() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setOnScrollToggleFabListener(OnScrollToggleFabListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnScrollFirstItemPositionListener(OnScrollFirstItemPositionListener onScrollFirstItemPosition) {
        onScrollFirstItemPositionListener = onScrollFirstItemPosition;
    }

    /**
     * Holds the footer views: the container, the loading indicator and the end-of-list text.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout pullFooter;
        public LinearLayout pullLoadFooter;
        public TextView tvTotal;

        public ProgressViewHolder(View v) {
            super(v);
            pullFooter = (LinearLayout) v.findViewById(R.id.pull_load_footer);
            pullLoadFooter = (LinearLayout) v.findViewById(R.id.pull_load_footer_imageview);
            tvTotal = (TextView) v.findViewById(R.id.tv_total);
        }

    }

    /**
     * Caches the goods-row views so onBindViewHolder does not repeat the view lookups on each
     * bind.
     */
    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCarGoods;
        public TextView tvGoodsDescription;
        public TextView tvHotPrice;
        public StripTextView stvPrimaryPrice;
        public TextView tvSaleNum;
        public View vXline;
        public RelativeLayout rlContent;
        public TextView tvDiscount;

        public RecyclerItemViewHolder(View parent) {
            super(parent);
            ivCarGoods = (ImageView) parent.findViewById(R.id.iv_car_goods);
            tvGoodsDescription = (TextView) parent.findViewById(R.id.tv_goods_description);
            tvHotPrice = (TextView) parent.findViewById(R.id.tv_hot_price);
            stvPrimaryPrice = (StripTextView) parent.findViewById(R.id.stv_pri_price);
            tvSaleNum = (TextView) parent.findViewById(R.id.tv_sale);
            vXline = (View) parent.findViewById(R.id.v_xline);
            rlContent = (RelativeLayout) parent.findViewById(R.id.rl_content);
            tvDiscount = (TextView) parent.findViewById(R.id.tv_discount);
        }

    }

    /**
     * Sets the footer position compared against in onBindViewHolder.
     */
    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }


    /**
     * Called from the scroll listener when fewer than visibleThreshold rows remain below the last
     * visible row.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the show and hide decisions made from scroll direction and the row-10 threshold.
     */
    public interface OnScrollToggleFabListener {
        void showFabButton();

        void hideFabButton();
    }

    /**
     * Called on every scroll event with the first visible adapter position.
     */
    public interface OnScrollFirstItemPositionListener {
        void firstItemPosition(int firstItemPosition);
    }
}
