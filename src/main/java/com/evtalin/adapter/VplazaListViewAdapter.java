/*
 * Binds each MVplazaInner to a recycled row through a ViewHolder. setDataInners fills the row list
 * page by page. getView reads is_expired to choose between a fixed state label and the
 * CustomDigitalClock. It also loads the picture through BOImageLoader and builds the discount text
 * with one of two Utils helpers, chosen by whether a discount value is present.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MVplazaInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDigitalClock;

import java.util.List;

/**
 * 特卖列表: one brand sale per row with its picture, title, discount and state (not started,
 * running with a countdown, expired).
 */
public class VplazaListViewAdapter extends BaseAdapter {
	/**
	 * Needed by the Utils text builders in getView.
	 */
	private Context mContext;
	private List<MVplazaInner> vplazaInners;
	private LayoutInflater inflater;

	public VplazaListViewAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Page 1 replaces the rows, later pages append. The first list is kept by reference.
	 */
	public void setDataInners(List<MVplazaInner> inners, int page) {
		if (vplazaInners == null) {
			// Because the caller's list is kept, a later clear on page 1 also empties that list
			// for the caller.
			vplazaInners = inners;
		} else if (page == 1) {
			vplazaInners.clear();
			vplazaInners.addAll(inners);
		} else {
			// Appending does no duplicate check, so a page fetched twice shows its rows twice.
			vplazaInners.addAll(inners);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vplazaInners == null ? 0 : vplazaInners.size();
	}

	@Override
	public Object getItem(int position) {
		return vplazaInners == null ? null : vplazaInners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params from the row XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_vplaza_listview, null);
			holder.ivVplaza = (ImageView) convertView.findViewById(R.id.iv_vplaza);
			holder.tvVplazaName = (TextView) convertView.findViewById(R.id.tv_vplaza_name);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.customDigitalClock = (CustomDigitalClock) convertView.findViewById(R.id.cdc_time);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MVplazaInner inner = (MVplazaInner) getItem(position);
		// Keeps the bound item on the holder, so it can be reached through the row's tag.
		holder.vplazaInner = inner;
		holder.tvVplazaName.setText(inner.getTitle());

		// is_expired is matched as text. Any value other than "0", "1" or "2", including null,
		// leaves the label and clock as the recycled row had them.
		if ("2".equals(inner.getIs_expired())) {// 已过期
			holder.tvTime.setText("已过期");
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.customDigitalClock.setVisibility(View.GONE);
		} else if ("1".equals(inner.getIs_expired())) {// 进行中
			holder.tvTime.setVisibility(View.GONE);
			holder.customDigitalClock.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(inner.getLast_sec())) {
				// last_sec is read as seconds and turned into milliseconds, for example "90" gives
				// 90000. A non-numeric value throws NumberFormatException. An empty value leaves
				// the clock with the recycled row's end time.
				holder.customDigitalClock.setEndTime(Long.parseLong(inner.getLast_sec()) * 1000);
			}
		} else if ("0".equals(inner.getIs_expired())) {// 未开始
			holder.tvTime.setText("未开始");
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.customDigitalClock.setVisibility(View.GONE);
		}

		// Clears the picture first, so a recycled row does not keep the previous sale's image
		// until DisplayImage sets the new one.
		holder.ivVplaza.setImageBitmap(null);
		BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivVplaza);
		// With no discount value, only discount_str goes to getJBPriceText. Otherwise
		// getDiscountText gets both the discount and discount_str.
		if (TextUtils.isEmpty(inner.getDiscount())) {
			holder.tvDiscount.setText(Utils.getJBPriceText(mContext, inner.getDiscount_str()));
		} else {
			holder.tvDiscount.setText(Utils.getDiscountText(mContext, inner.getDiscount(), inner.getDiscount_str()));
		}
		return convertView;
	}

	public static class ViewHolder {
		public CustomDigitalClock customDigitalClock;
		public TextView tvTime;
		public TextView tvDiscount;
		public ImageView ivVplaza;
		public TextView tvVplazaName;
		public MVplazaInner vplazaInner;
	}

}
