/*
 * Lists returnable order items, each with a check mark and a quantity counter, and reports every
 * change to an optional OnClickCheckListener. addItems stores the list, and initMap resets three
 * state holders indexed by position: the checked flags in mapRefund, the chosen quantities in
 * refundNumArr, and refundBooleans, which records whether the user has used the counter. getView
 * sets an untouched row's quantity to the ordered number and unchecks any row whose counter shows
 * zero. It wires the counter and the check icon so that each change updates this state, redraws
 * and calls the listener. addItems must run before getView, because the arrays are sized there.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MRefundGoodsDetailData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.views.CountClickView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedRefundAdapter extends BaseAdapter {

	private List<MRefundGoodsDetailData.MRefundOrderItem> outerItems;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Checked state keyed by row position. initMap fills it with false, and it is read by
	 * unboxing, so every shown position needs an entry.
	 */
	public Map<Integer, Boolean> mapRefund;
	private OnClickCheckListener checkListener;
	private boolean[] refundBooleans;
	private int[] refundNumArr;

	public SelectedRefundAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mapRefund = new HashMap<Integer, Boolean>();
	}

	public void addItems(List<MRefundGoodsDetailData.MRefundOrderItem> list) {
		outerItems = list;
		initMap();
		notifyDataSetChanged();
	}

	/**
	 * Sizes both arrays to the current count. Every row starts unchecked, with quantity 0 and the
	 * counter marked as untouched.
	 */
	public void initMap() {
		int count = getCount();
		refundNumArr = new int[count];
		refundBooleans = new boolean[count];
		for (int i = 0; i < count; i++) {
			refundNumArr[i] = 0;
			refundBooleans[i] = false;
			mapRefund.put(Integer.valueOf(i), Boolean.valueOf(false));
		}
	}

	/**
	 * Flips the row's flag. The position must already have an entry, because the stored Boolean is
	 * unboxed.
	 */
	public void setConfirmChecked(int position) {
		if (mapRefund.get(Integer.valueOf(position))) {
			mapRefund.put(Integer.valueOf(position), Boolean.valueOf(false));
		} else {
			mapRefund.put(Integer.valueOf(position), Boolean.valueOf(true));

		}

		notifyDataSetChanged();
	}

	public void setConfirmUnChecked(int position) {
		mapRefund.put(Integer.valueOf(position), Boolean.valueOf(false));
		notifyDataSetChanged();
	}

	/**
	 * Forces the row to checked, whatever its previous state.
	 */
	public void setConfirmCheckedTure(int position) {
		mapRefund.put(Integer.valueOf(position), Boolean.valueOf(true));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return outerItems == null ? 0 : outerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return outerItems == null ? null : outerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_selected_refund_goods, null);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);// 退货商品选中状态
			holder.ivGoods = (ImageView) convertView
					.findViewById(R.id.iv_order_goods);// 商品图片
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_goods_description);// 商品名称
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_hot_price);// 商品价格
			holder.ccvNum = (CountClickView) convertView
					.findViewById(R.id.ccv_num);// 购买商品数量
			holder.rlContainer = (RelativeLayout)convertView.findViewById(R.id.rl_contanier);//内容区域
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MRefundGoodsDetailData.MRefundOrderItem orderItem = (MRefundGoodsDetailData.MRefundOrderItem) getItem(position);
		final int index = position;
		String strName = StringUtils.UrlDecoding(orderItem.getName());
		holder.tvName.setText(strName);
		holder.tvPrice.setText(orderItem.getPrice());
		// getNum() is parsed as an int, so a non-numeric value throws. The ordered number is the
		// highest quantity that can be returned.
		holder.ccvNum.setMaxCount(Integer.valueOf(orderItem.getNum()));
		// 选择性退货===处理退货为0的商品
		if(Integer.valueOf(orderItem.getNum()) < 1){
			holder.ccvNum.setMinCount(Integer.valueOf(orderItem.getNum()));
			holder.rlContainer.setBackgroundColor(mContext.getResources().getColor(R.color.grey_f4f4f4));
			
		}else{
			holder.rlContainer.setBackgroundResource(R.drawable.shape_mine_list_bg);
			holder.ccvNum.setMinCount(0);
		}
		// Once the user has changed the counter, their quantity survives redraws. Otherwise the
		// row shows the full ordered number and records it. For example, num "3" shows 3 until the
		// user taps down to 1, and after that it stays 1.
		if (refundBooleans[index]) {
			holder.ccvNum.setCurrCount(refundNumArr[index]);
		} else {
			holder.ccvNum.setCurrCount(Integer.valueOf(orderItem.getNum()));
			refundNumArr[index] = Integer.valueOf(orderItem.getNum());
		}
		// A counter at zero forces the row unchecked and reports this, so a zero-quantity row is
		// never left checked.
		if (holder.ccvNum.getCount() == 0) {
			setConfirmUnChecked(index);
			if (checkListener != null) {
				checkListener.onResponse(mapRefund.get(index), index,
						refundNumArr[index], orderItem);
			}
		}
		holder.ccvNum.setEditTextFocus(false);
		// The listener is replaced on every bind, capturing this row's index and item.
		holder.ccvNum
				.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {

					@Override
					public void isMin(int minValue) {

					}

					@Override
					public void afterClick(int afterClickValue) {
						refundNumArr[index] = afterClickValue;
						refundBooleans[index] = true;
						// Changing the quantity also sets the check state: a value of 0 or less
						// unchecks the row, and any positive value checks it.
						if (afterClickValue <= 0) {
							setConfirmUnChecked(index);
						} else {
							setConfirmCheckedTure(index);
						}
						if (checkListener != null) {
							checkListener.onResponse(mapRefund.get(index),
									index, refundNumArr[index], orderItem);
						}
					}
				});
		BOImageLoader.getInstance().DisplayImage(orderItem.getImage(),
				holder.ivGoods);

		// Unboxes the stored flag to choose the red or the empty check drawable.
		if (mapRefund.get(position)) {
			holder.ivSelected
					.setBackgroundResource(R.drawable.check_red_positive);
		} else {
			holder.ivSelected.setBackgroundResource(R.drawable.check_negtive);
		}
		holder.ivSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping toggles the row only when a listener is set; without one, the tap does
				// nothing.
				if (null != checkListener) {
					setConfirmChecked(index);
					checkListener.onResponse(mapRefund.get(index), index,
							refundNumArr[index], orderItem);
				}

			}
		});
		return convertView;
	}

	public interface OnClickCheckListener {
		/**
		 * isChecked is the row's flag, number is its position, and num is the chosen quantity.
		 */
		public void onResponse(boolean isChecked, int number, int num,
				MRefundGoodsDetailData.MRefundOrderItem refundOrderItem);
	}

	public void setOnClickCheckListener(OnClickCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	/**
	 * Caches the row's views in the view tag, so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView ivSelected, ivGoods;
		public TextView tvName, tvPrice;
		public CountClickView ccvNum;
		public RelativeLayout rlContainer;
	}
}
