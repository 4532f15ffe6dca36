/*
 * Backs a list of the user's own comments, each row showing the comment text, its creation time
 * and a star rating. Pages of items arrive through addItems, which adopts, replaces or extends the
 * single backing list and then asks the list view to redraw. getView then reads each row through
 * getItem and binds it into a recycled row view whose child views are kept in a ViewHolder.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCommentMineData;
import com.evtalin.views.StarCommentsView;

import java.util.List;

public class MineCommentMineListAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<MCommentMineData.MCommentMineItem> commentMineItems;
	
	private LayoutInflater inflater;
	
	public MineCommentMineListAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * The first call keeps the caller's list object itself, so later clears and appends change
	 * that same list. After that, page 1 swaps in the new contents and any other page appends, so
	 * the argument must be non-null then; for example, 10 rows followed by page 2 with 10 more
	 * gives 20 rows.
	 */
	public void addItems(List<MCommentMineData.MCommentMineItem> mineItems, int page){
		if(commentMineItems == null){
			commentMineItems = mineItems;
		}else{
			if(page == 1){
				commentMineItems.clear();
				commentMineItems.addAll(mineItems);
			}else{
				commentMineItems.addAll(mineItems);
			}
		}
		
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only newly inflated rows look up their child views; recycled rows get them back from the
		// tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mine_comment_mine, null);
			holder.vTopXLine = convertView.findViewById(R.id.v_top_xline);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.scvComments = (StarCommentsView) convertView.findViewById(R.id.scv_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MCommentMineData.MCommentMineItem mineItem = (MCommentMineData.MCommentMineItem) getItem(position); 
		holder.tvComment.setText(mineItem.getComment());
		holder.tvTime.setText(mineItem.getCreate_time());
		// The star view shows the rating when a rating string is present, and no stars otherwise. A non-empty value must be
		// a decimal integer, or Integer.valueOf throws NumberFormatException.
		if(!TextUtils.isEmpty(mineItem.getStar())){
			holder.scvComments.setStarNum(Integer.valueOf(mineItem.getStar()));
		}else{
			holder.scvComments.setStarNum(0);
		}
		return convertView;
	}

	class ViewHolder {
		
		public View vTopXLine;
		public TextView tvComment;
		public TextView tvTime;
		public StarCommentsView scvComments;
	}
}
