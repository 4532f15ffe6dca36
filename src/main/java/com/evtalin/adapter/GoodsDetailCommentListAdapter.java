/*
 * Shows product comments page by page. addItems starts the list, replaces it on page 1 or appends
 * later pages, then notifies the list. getView binds author, star rating, comment text and avatar
 * through a cached ViewHolder, and rebuilds the reply area with one new TextView per reply. The
 * reply text size is worked out once in the constructor and reused for every reply view.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MGoodsCommentReply;
import com.evtalin.db.MGoodsDetailCommentInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.views.CircularImageView;
import com.evtalin.views.StarCommentsView;

import java.util.List;

public class GoodsDetailCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<MGoodsDetailCommentInner> commentInners;
	/**
	 * Reply text size in scaled pixels, derived from the px26 dimension in the constructor.
	 */
	private float textSize;

	public GoodsDetailCommentListAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);

		// setTextSize(float) takes scaled pixels, so the pixel dimension is divided by
		// scaledDensity. For example, 26 px at scaledDensity 2.0 gives 13, which renders back as
		// 26 px.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float scaledDensit = dm.scaledDensity;
		textSize = context.getResources().getDimension(R.dimen.px26); // 字号px
		textSize = textSize / scaledDensit;
	}

	/**
	 * The first call keeps the passed list object itself, so later pages are cleared into and
	 * appended to that same object. pageIndex 1 replaces the contents and any other index appends.
	 * Example: page 1 with 10 items, then page 2 with 10, gives 20 rows.
	 */
	public void addItems(List<MGoodsDetailCommentInner> items, int pageIndex) {
		if (null == commentInners) {
			commentInners = items;
		} else if (pageIndex == 1) {
			commentInners.clear();
			commentInners.addAll(items);
		} else {
			commentInners.addAll(items);
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == commentInners ? 0 : commentInners.size();
	}

	@Override
	public Object getItem(int position) {
		return null == commentInners ? null : commentInners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_see_comments, null);
			holder.ivAvator = (CircularImageView) convertView.findViewById(R.id.iv_avator);
			holder.vTopXLine = convertView.findViewById(R.id.v_top_xline);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.scvComments = (StarCommentsView) convertView.findViewById(R.id.scv_comments);
			holder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row shows the top divider; the else branch hides it again on recycled
		// rows.
		if(position==0){
			holder.vTopXLine.setVisibility(View.VISIBLE);
		}else{
			holder.vTopXLine.setVisibility(View.GONE);
		}
		MGoodsDetailCommentInner commentInner = (MGoodsDetailCommentInner) getItem(position);
		holder.tvName.setText(commentInner.getAuthor());

		// A non-empty goods_point must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException otherwise; an empty or null value gives zero stars.
		if (!TextUtils.isEmpty(commentInner.getGoods_point())) {
			holder.scvComments.setStarNum(Integer.valueOf(commentInner.getGoods_point()));
		} else {
			holder.scvComments.setStarNum(0);
		}
		holder.tvComment.setText(commentInner.getComment());

		/**
		 * 回复
		 */
		holder.llReply.removeAllViews();
		// The removeAllViews call above is needed because reply views are created on each bind;
		// without it a recycled row would also show the previous comment's replies. A null reply
		// list counts as zero.
		List<MGoodsCommentReply> replys = commentInner.getReply();
		int count = replys == null ? 0 : replys.size();
		if (count > 0) {
			holder.llReply.setVisibility(View.VISIBLE);
		}else {
			holder.llReply.setVisibility(View.GONE);
		}
		for (int i = 0; i < count; i++) {
			MGoodsCommentReply reply = replys.get(i);
			TextView tvReply = new TextView(mContext);
			tvReply.setTextColor(mContext.getResources().getColor(R.color.color_pink_ff6d66));
			tvReply.setTextSize(textSize);
			// The trailing line break leaves a blank line between consecutive replies.
			tvReply.setText(reply.getAuthor() + "回复:" + "\n" + reply.getComment() + "\n");
			holder.llReply.addView(tvReply);
		}

		// An empty or null head_image shows the bundled default avatar; otherwise the loader
		// fetches the URL into the circular view.
		holder.ivAvator.setBorderWidth(4);
		if (TextUtils.isEmpty(commentInner.getHead_image())) {
			holder.ivAvator.setImageResource(R.drawable.icon_mine_avator);
		} else {
			BOImageLoader.getInstance().DisplayImage(commentInner.getHead_image(), holder.ivAvator);
		}
		return convertView;
	}

	class ViewHolder {
		public CircularImageView ivAvator;
		public TextView tvName;
		public TextView tvTime;
		public StarCommentsView scvComments;
		public TextView tvComment;
		public LinearLayout llReply;
		public View vTopXLine;
	}
}
