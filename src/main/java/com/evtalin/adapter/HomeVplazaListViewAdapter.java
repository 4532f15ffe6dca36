/*
 * Binds home-page sale events into list rows, each with a title, an image, discount text and a
 * status area. The status area shows either a label or a countdown clock, chosen by the is_expired
 * code. setDataInners replaces the list by reference and refreshes. Rows are reused through a
 * holder, so each bind resets the background and the status views it touches.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDigitalClock;

import java.util.List;

/**
 * 首页广告条目适配器
 */
public class HomeVplazaListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MHomePageInner> homePageInners;
	private LayoutInflater inflater;

	public HomeVplazaListViewAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setDataInners(List<MHomePageInner> homePageInners) {
		this.homePageInners = homePageInners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homePageInners == null ? 0 : homePageInners.size();
	}

	@Override
	public Object getItem(int position) {
		return homePageInners == null ? null : homePageInners.get(position);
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
			convertView = inflater.inflate(R.layout.item_vplaza_listview, null);
			holder.ivVplaza = (ImageView) convertView.findViewById(R.id.iv_vplaza);
			holder.tvVplazaName = (TextView) convertView.findViewById(R.id.tv_vplaza_name);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.customDigitalClock = (CustomDigitalClock) convertView.findViewById(R.id.cdc_time);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivVplazaBG = (SimpleDraweeView) convertView.findViewById(R.id.iv_vplaza_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MHomePageInner inner = (MHomePageInner) getItem(position);
		// A null entry yields a null row view instead of a bound one.
		if (inner == null) {
			convertView = null;
		} else {
			holder.tvVplazaName.setText(inner.getTitle());
			// Clears any background left by a recycled row; only the not-started case sets a new
			// one.
			holder.ivVplazaBG.setImageResource(0);

			// A code other than 0, 1 or 2 matches no branch and leaves the status views as the
			// recycled row had them.
			if ("2".equals(inner.getIs_expired())) {// 已过期
				holder.tvTime.setText("已过期");
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.customDigitalClock.setVisibility(View.GONE);
			} else if ("1".equals(inner.getIs_expired())) {// 进行中
				holder.tvTime.setVisibility(View.GONE);
				holder.customDigitalClock.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(inner.getLast_sec())) {
					// last_sec is a count of seconds, converted to milliseconds for the clock, so
					// "90" becomes 90000. A non-numeric value makes Long.parseLong throw, and an
					// empty value leaves the clock's previous end time in place.
					holder.customDigitalClock.setEndTime(Long.parseLong(inner.getLast_sec()) * 1000);
				}
			} else if ("0".equals(inner.getIs_expired())) {// 未开始
				holder.tvTime.setText("未开始");
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.customDigitalClock.setVisibility(View.GONE);
				holder.ivVplazaBG.setImageURI(Uri.parse("res://" + this.mContext.getPackageName()
						+ "/2130837602"));
			}

			// 广告图片
			holder.ivVplaza.setTag(inner.getImage());
			if (holder.ivVplaza.getTag() != null && holder.ivVplaza.getTag().equals(inner.getImage())) {
				BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivVplaza);
			}
			// With no discount value, only discount_str is formatted, by Utils.getJBPriceText;
			// otherwise both values go to Utils.getDiscountText.
			if(TextUtils.isEmpty(inner.getDiscount())){
				holder.tvDiscount.setText(Utils.getJBPriceText(this.mContext, inner.getDiscount_str()));
			}else{
				holder.tvDiscount.setText(Utils.getDiscountText(this.mContext, inner.getDiscount(),inner.getDiscount_str()));
			}
		}
		return convertView;
	}

	class ViewHolder {
		public CustomDigitalClock customDigitalClock;
		public TextView tvTime;
		public TextView tvDiscount;
		public ImageView ivVplaza;
		public SimpleDraweeView ivVplazaBG;
		public TextView tvVplazaName;
	}

}
