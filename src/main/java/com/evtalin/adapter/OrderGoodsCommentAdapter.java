/*
 * Lets the user rate and comment on each goods item of an order in a RecyclerView, keeping the
 * input in a parallel CommentGoodsItemPostJson array that getCommentJsons hands out. The
 * constructor builds one entry per item with its goods and product ids, no comment, star "5" and
 * anonymous flag "0". Each holder gets one text watcher when it is created, and each bind
 * refreshes the row position in the EditText's tag, so typed text always goes to the entry for the
 * row currently shown. Star clicks write the star view's count into the entry captured at bind
 * time.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MMineOrderData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.views.StarCommentsBigView;

import java.util.List;

public class OrderGoodsCommentAdapter extends RecyclerView.Adapter<OrderGoodsCommentAdapter.ItemViewHolder> {

    private Context mContext;
    private List<MMineOrderData.MMineOrderInnerItem> innerItemList;
    /**
     * Null when the list is null or empty, and getCommentJsons then returns null; otherwise it has
     * one entry per list item, at the same index.
     */
    private CommentGoodsItemPostJson[] commentJsons;

    public OrderGoodsCommentAdapter(Context context, List<MMineOrderData.MMineOrderInnerItem> innerItemList) {
        this.mContext = context;
        this.innerItemList = innerItemList;
        this.notifyDataSetChanged();
        if (this.getItemCount() > 0) {
            // With two goods items this makes two entries, both with star "5", a null comment and
            // anonymous flag "0".
            commentJsons = new CommentGoodsItemPostJson[this.getItemCount()];
            for (int i = 0; i < this.getItemCount(); i++) {
                MMineOrderData.MMineOrderInnerItem inner = innerItemList.get(i);
                commentJsons[i] = new CommentGoodsItemPostJson(inner.getGoods_id(), inner.getProduct_id(), null, "5", "0");
            }
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_comments, parent, false));
        // Each holder gets one watcher for its whole life, added before any position is known. The
        // watcher finds its row through the EditText's tag, which every bind updates, so it
        // follows the holder to each new position.
        itemViewHolder.edtContent.addTextChangedListener(new MEditTextWatcher(itemViewHolder.edtContent, RecyclerView.NO_POSITION));
        return itemViewHolder;
    }


    @Override
    public int getItemCount() {
        return innerItemList == null ? 0 : innerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The stored star is shown minus one, so the default "5" reaches setStarStatus as 4, and a
        // parse of non-numeric text would throw.
        MMineOrderData.MMineOrderInnerItem innerItem = innerItemList.get(position);
        final String goodsName = StringUtils.UrlDecoding(innerItem.getName());
        holder.tvGoodsName.setText(goodsName);
        holder.tvPrice.setText(innerItem.getPrice());
        BOImageLoader.getInstance().DisplayImage(innerItem.getImage_src(), holder.ivGoods);
        // Shows the star value stored for this position.
        holder.scbvStar.setStarStatus(Integer.parseInt(commentJsons[position].star) - 1);

        // The position is tagged before setText because setText fires this holder's watcher, which
        // reads the tag. The reloaded text is therefore written back into this row's own entry,
        // not the entry of the row the holder showed before.
        holder.edtContent.setTag(Integer.valueOf(position));
        holder.edtContent.setText(commentJsons[position].comment);
        final StarCommentsBigView scvComments = holder.scbvStar;
        // The row position is captured because the callback's own parameter, also named position,
        // is the clicked star index, not the row.
        final int outPosition = position;
        holder.scbvStar.setClickCallBackListener(new StarCommentsBigView.ClickStarCallBack() {
            @Override
            public void onClickStar(int position) {
                scvComments.setStarStatus(position);
                commentJsons[outPosition].star = "" + scvComments.getGoodNum();
            }
        });


    }


    /**
     * Returns the adapter's own array, so it holds every rating and comment entered so far.
     */
    public CommentGoodsItemPostJson[] getCommentJsons() {

        return commentJsons;
    }

    /**
     * Writes the EditText's current text into the array entry at the position read from that
     * EditText's tag.
     */
    public class MEditTextWatcher implements TextWatcher {
        private EditText editText;
        private int index;

        public MEditTextWatcher(EditText editText, int index) {
            this.editText = editText;
            this.index = index;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is skipped, so clearing the field keeps the previous stored comment, and
            // an untouched comment stays null.
            if (s != null && !"".equals(s.toString())) {
                int position = (Integer) editText.getTag();//取出之前存入的position
                commentJsons[position].comment = editText.getText().toString();
            }
        }
    }

    /**
     * Holds the row's child views, found once when the holder is created and reused on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivGoods;
        private TextView tvGoodsName;
        private TextView tvPrice;
        private EditText edtContent;
        private StarCommentsBigView scbvStar;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            scbvStar = (StarCommentsBigView) itemView.findViewById(R.id.scv_comments);
            edtContent = (EditText) itemView.findViewById(R.id.edt_content);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Carries one goods item's review fields as strings; star is the rating as text and
     * is_anonymous starts as "0".
     */
    public static class CommentGoodsItemPostJson {

        private String goods_id;
        private String product_id;
        private String comment;
        private String star;
        private String is_anonymous;


        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getIs_anonymous() {
            return is_anonymous;
        }

        public void setIs_anonymous(String is_anonymous) {
            this.is_anonymous = is_anonymous;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }


        public CommentGoodsItemPostJson(String goods_id, String product_id, String comment, String star, String is_anonymous) {
            this.goods_id = goods_id;
            this.product_id = product_id;
            this.comment = comment;
            this.star = star;
            this.is_anonymous = is_anonymous;
        }

        @Override
        public String toString() {
            return "CommentGoodsItemPostJson{" +
                    "goods_id='" + goods_id + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", comment='" + comment + '\'' +
                    ", star='" + star + '\'' +
                    ", is_anonymous='" + is_anonymous + '\'' +
                    '}';
        }
    }
}
