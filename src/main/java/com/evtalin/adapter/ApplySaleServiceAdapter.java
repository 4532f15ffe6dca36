/*
 * Adapts after-sale progress records into a vertical timeline list. Each row shows time, text and
 * logistics status. Its styling depends on position: the first row gets red status text, a red
 * circle and top spacing, and the last row gets a bottom view. It also depends on the record's
 * status code. The first row with status 3 swaps the express-info area for an edit button that
 * calls OnClickButtonEditListener. Rows with status 4 or 6 show a detail button that passes the
 * record's logi_no to OnClickButtonDetailListener. setScheduleItems swaps the whole list and
 * redraws.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MAfterSaleScheduleDate.MAfterSaleScheduleItem;

import java.util.List;

public class ApplySaleServiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<MAfterSaleScheduleItem> saleScheduleItems;
	private OnClickButtonDetailListener onClickButtonDetailListener;
	private OnClickButtonEditListener onClickButtonEditListener;

	/**
	 * Status codes compared with getStatus(); statuses are strings, so equals is used, and a null
	 * status matches none of them.
	 */
	private final String WAIT_REFUND_SALE = "3";// 待客户填写售后信息
	private final String WAIT_RECEIVE_GOODS = "4";// 待公司收货
	private final String DELIVER_RECEIVE_GOODS = "6";// 物流单号有信息

	public ApplySaleServiceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Replaces the list reference wholesale, with no paging; passing null empties the list because
	 * getCount then returns 0.
	 */
	public void setScheduleItems(List<MAfterSaleScheduleItem> saleScheduleItems) {
		this.saleScheduleItems = saleScheduleItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return saleScheduleItems == null ? 0 : saleScheduleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return saleScheduleItems == null ? null : saleScheduleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_apply_sale_service_record, parent, false);
			holder = new ViewHolder();
			holder.ivCircle = (ImageView) convertView.findViewById(R.id.iv_red);
			holder.btnDetailInfo = (Button) convertView.findViewById(R.id.btn_detail);
			holder.vTopSpace = convertView.findViewById(R.id.v_first_item_top_space);
			holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tvLogiStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.btnEditSaleInfo = (Button) convertView.findViewById(R.id.btn_edit_sale_info);
			holder.rlExpressageInfo = (RelativeLayout) convertView.findViewById(R.id.rl_expressage_info);
			holder.vContentBottom = convertView.findViewById(R.id.v_content_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MAfterSaleScheduleItem scheduleItem = (MAfterSaleScheduleItem) getItem(position);
		holder.tvTime.setText(scheduleItem.getCreate_time());
		holder.tvInfo.setText(scheduleItem.getContext());
		holder.tvLogiStatus.setText(scheduleItem.getLog_status());
		// Only the first row can offer editing; a status-3 record at any other position still
		// shows the express-info area.
		if (position == 0 && WAIT_REFUND_SALE.equals(scheduleItem.getStatus())) {
			holder.rlExpressageInfo.setVisibility(View.GONE);
			holder.btnEditSaleInfo.setVisibility(View.VISIBLE);
		} else {
			holder.rlExpressageInfo.setVisibility(View.VISIBLE);
			holder.btnEditSaleInfo.setVisibility(View.GONE);
		}
		// Both branches apply the same background; only a non-empty context additionally forces
		// the time and info views visible.
		if (TextUtils.isEmpty(scheduleItem.getContext()) ) {
			holder.rlExpressageInfo.setBackgroundResource(R.color.color_f5f5f7);
		} else {
			holder.tvInfo.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.rlExpressageInfo.setBackgroundResource(R.color.color_f5f5f7);
		}
		// Every styling property is set in both branches because rows are recycled: a view last
		// bound as row 0 would otherwise keep its red circle, red text and top space when reused
		// lower down.
		if (position == 0) {
			holder.tvLogiStatus.setTextColor(mContext.getResources().getColor(R.color.text_red));
			holder.vTopSpace.setVisibility(View.VISIBLE);
			// The circle's existing params are cast to RelativeLayout.LayoutParams and mutated,
			// which requires ivCircle's parent in the row layout to be a RelativeLayout. The first
			// row uses the dp12 size with dp23 margin; other rows use dp09 with dp25.
			RelativeLayout.LayoutParams params = (LayoutParams) holder.ivCircle.getLayoutParams();
			params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp12);
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp12);
			params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp23);
			holder.ivCircle.setLayoutParams(params);
			holder.ivCircle.setImageResource(R.drawable.icon_sale_record_red_circle);
		} else {
			holder.tvLogiStatus.setTextColor(mContext.getResources().getColor(R.color.black_a_1));
			holder.vTopSpace.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (LayoutParams) holder.ivCircle.getLayoutParams();
			params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp09);
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp09);
			params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp25);
			holder.ivCircle.setLayoutParams(params);
			holder.ivCircle.setImageResource(R.drawable.icon_sale_record_grey_circle);
		}

		// Status 4 or 6 shows the detail button; any other status, including null, hides it.
		if (WAIT_RECEIVE_GOODS.equals(scheduleItem.getStatus()) || DELIVER_RECEIVE_GOODS.equals(scheduleItem.getStatus())) {
			holder.btnDetailInfo.setVisibility(View.VISIBLE);
		} else {
			holder.btnDetailInfo.setVisibility(View.GONE);
		}
		// With a single record, position 0 is also the last, so that one row gets the top space,
		// the red circle and the bottom view together.
		if (position == getCount() - 1) {
			holder.vContentBottom.setVisibility(View.VISIBLE);
		} else {
			holder.vContentBottom.setVisibility(View.GONE);
		}
		holder.rlContent.setBackgroundResource(R.drawable.shape_item_sale_service_bg);
		// Listeners are rebound each time so the detail click sends the logi_no of the record now
		// shown; a null listener makes taps do nothing.
		holder.btnDetailInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickButtonDetailListener != null) {
					onClickButtonDetailListener.onClickCallBack(scheduleItem.getLogi_no());
				}
			}
		});
		holder.btnEditSaleInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickButtonEditListener != null) {
					onClickButtonEditListener.onEditClickCallBack();
				}
			}
		});
		return convertView;
	}

	public void setOnClickButtonDetailListener(OnClickButtonDetailListener onClickButtonDetailListener) {
		this.onClickButtonDetailListener = onClickButtonDetailListener;
	}

	/**
	 * Receives the logistics number of the tapped record.
	 */
	public interface OnClickButtonDetailListener {
		void onClickCallBack(String logisticCode);
	}

	public void setOnClickButtonEditListener(OnClickButtonEditListener onClickButtonEditListener) {
		this.onClickButtonEditListener = onClickButtonEditListener;
	}

	/**
	 * 编辑物流信息
	 */
	public interface OnClickButtonEditListener {
		void onEditClickCallBack();
	}

	class ViewHolder {
		private TextView tvTime;
		private RelativeLayout rlContent;
		private TextView tvInfo;
		private TextView tvLogiStatus;
		private ImageView ivCircle;
		private View vTopSpace;
		private Button btnDetailInfo;
		private Button btnEditSaleInfo;
		private RelativeLayout rlExpressageInfo;
		private View vContentBottom;
	}
}
