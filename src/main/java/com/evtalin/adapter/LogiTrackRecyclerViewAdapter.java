/*
 * Lists the steps of a logistics track in a RecyclerView, one row per MLogiTrackItem with its
 * description and time. setLogiItems replaces the list and redraws everything. onBindViewHolder
 * gives row 0 a distinct look, which marks the first entry of the list.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MLogiTrackData;

import java.util.List;

public class LogiTrackRecyclerViewAdapter extends RecyclerView.Adapter<LogiTrackRecyclerViewAdapter.LogiTrackHolder> {
	private List<MLogiTrackData.MLogiTrackItem> logiItems;
	private Context mContext;
	
	/**
	 * The list is kept by reference; a null list yields zero items.
	 */
	public void setLogiItems(List<MLogiTrackData.MLogiTrackItem> logiItems){
		this.logiItems = logiItems;
		notifyDataSetChanged();
	}

	public LogiTrackRecyclerViewAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public void onBindViewHolder(LogiTrackHolder holder, int position) {
		// Row 0 gets dark text, a red circle and a visible spacer, and every other row gets grey
		// text, a grey circle and no spacer. Every property is set in both branches so a recycled
		// holder never keeps the other style.
		if(position == 0){
			holder.tvLogiStatus.setTextColor(mContext.getResources().getColor(R.color.black_a_1));
			holder.tvLogiTime.setTextColor(mContext.getResources().getColor(R.color.black_a_1));
			holder.ivCircle.setImageResource(R.drawable.icon_sale_record_red_circle);
			holder.vSpace.setVisibility(View.VISIBLE);
		}else{
			holder.tvLogiStatus.setTextColor(mContext.getResources().getColor(R.color.color_7a7a7a));
			holder.tvLogiTime.setTextColor(mContext.getResources().getColor(R.color.color_7a7a7a));
			holder.ivCircle.setImageResource(R.drawable.icon_sale_record_grey_circle);
			holder.vSpace.setVisibility(View.GONE);
		}
		
		// Only reached for positions below getItemCount, so logiItems is non-null.
		MLogiTrackData.MLogiTrackItem logiTrackItem = logiItems.get(position);
		holder.tvLogiStatus.setText(logiTrackItem.getDesc());
		holder.tvLogiTime.setText(logiTrackItem.getTime());
	}

	@Override
	public LogiTrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_logi_track, parent , false);
		return new LogiTrackHolder(v);
	}

	@Override
	public int getItemCount() {
		return logiItems == null ? 0 : logiItems.size();
	}

	public static class LogiTrackHolder extends RecyclerView.ViewHolder{
		public ImageView ivCircle;
		public TextView tvLogiTime;
		public TextView tvLogiStatus;
		public View vSpace;

		/**
		 * Looks up the child views once per holder so that binding only sets values.
		 */
		public LogiTrackHolder(View view) {
			super(view);
			ivCircle = (ImageView)view.findViewById(R.id.iv_circle);
			tvLogiStatus = (TextView)view.findViewById(R.id.tv_logi_status);
			tvLogiTime = (TextView)view.findViewById(R.id.tv_time);
			vSpace = (View)view.findViewById(R.id.v_space);
		}
	}
}
