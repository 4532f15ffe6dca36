/*
 * Shows the user's order comments, each with a goods image, name, time, star rating, comment text
 * and any replies beneath it. addItems replaces the backing list by reference and requests a
 * redraw. getView fills a recycled row and rebuilds its reply area from scratch. It adds one
 * TextView per reply, in a fixed colour and in a text size computed once in the constructor.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCommentMineData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.views.StarCommentsView;

import java.util.List;

public class MineOrderCommentAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<MCommentMineData.MCommentMineItem> commentMineItems;
	
	/**点评售后回复内容文字大小*/
	private float textSize;
	
	public MineOrderCommentAdapter(Context context){
		mContext = context;
		
		// getDimension returns pixels, while setTextSize(float) takes scaled pixels, so the pixel
		// size is divided by scaledDensity. If px24 came to 36 px at a scaledDensity of 1.5,
		// textSize is 24, which setTextSize turns back into 36 px.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float value = dm.scaledDensity;
		textSize = mContext.getResources().getDimension(R.dimen.px24);
		textSize = textSize / value;
	}
	
	/**
	 * The caller's list replaces the previous one; null leaves the list view empty.
	 */
	public void addItems(List<MCommentMineData.MCommentMineItem> mineItems){
		this.commentMineItems = mineItems;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return commentMineItems == null ? 0 : commentMineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return commentMineItems == null ? null : commentMineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_order_comment_listview, null);
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.scvComments = (StarCommentsView) convertView.findViewById(R.id.scv_comments);
			holder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			holder.vBottom = convertView.findViewById(R.id.v_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the bottom view. Resetting it first keeps a recycled last row
		// from showing it at another position.
		holder.vBottom.setVisibility(View.GONE);
		if(position == getCount() - 1){
			holder.vBottom.setVisibility(View.VISIBLE);
		}
		
		MCommentMineData.MCommentMineItem inner = (MCommentMineData.MCommentMineItem) getItem(position); 
		BOImageLoader.getInstance().DisplayImage(inner.getImage_src(), holder.ivGoods);
		// The star view shows no stars when the rating string is empty. A non-empty value must
		// parse as an integer, or Integer.valueOf throws.
		if(!TextUtils.isEmpty(inner.getStar())){
			holder.scvComments.setStarNum(Integer.valueOf(inner.getStar()));
		} else {
			holder.scvComments.setStarNum(0);
		}
		holder.tvName.setText(inner.getName());
		holder.tvTime.setText(inner.getCreate_time());
		holder.tvComment.setText(inner.getComment());
		
		// Recycled rows still hold the reply views of the comment they showed before, so those
		// views are cleared before this row's replies are added.
		holder.llReply.removeAllViews();
		// A null reply list leaves size at 0, so the loop adds nothing.
		int size = 0;
		List<MCommentMineData.MCommentMIneReply> replys = inner.getReply();
		if(replys != null){
			size = replys.size();
		}
		for(int i=0;i<size;i++){
			MCommentMineData.MCommentMIneReply reply = replys.get(i);
			TextView textView = new TextView(mContext);
			textView.setTextColor(mContext.getResources().getColor(R.color.color_pink_ff6d66));
			textView.setTextSize(textSize);
			// Each reply reads as the replier's name with a suffix, a line break, the reply text
			// and a trailing line break.
			textView.setText(reply.getName() + "回复:\n" + reply.getComment() + "\n");
			holder.llReply.addView(textView);
		}
		return convertView;
	}
	
	class ViewHolder {
		
		public ImageView ivGoods;
		public TextView tvComment;
		public TextView tvTime;
		public TextView tvName;
		public StarCommentsView scvComments;
		public LinearLayout llReply;
		public View vBottom;
	}
}
