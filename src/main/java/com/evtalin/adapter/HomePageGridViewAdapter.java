/*
 * Binds home-page products into grid cells showing an image, a labelled name, a price, an optional
 * struck price and an optional discount badge. setDataInners replaces the list by reference and
 * refreshes. getView reuses cells through a holder and resets each optional part on every bind,
 * since a recycled cell may still show another product's values.
 */
package com.evtalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.image.fresco.PerfListener;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

/**
 * 首页商品网格条目适配器
 */
@SuppressLint("NewApi")
public class HomePageGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MHomePageInner> homePageInners;
	private LayoutInflater inflater;
	private PerfListener mPerf;

	public HomePageGridViewAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mPerf = new PerfListener();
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
			convertView = inflater.inflate(R.layout.item_head_home_page_girdview, null);
			holder.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.tvHotName = (TextView) convertView.findViewById(R.id.tv_hot_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
			holder.vGridViewSpace = convertView.findViewById(R.id.v_gridview_space);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.stripTextView = (StripTextView) convertView.findViewById(R.id.stv_pri_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MHomePageInner inner = (MHomePageInner) getItem(position);
		// The image URL is stored as the view's tag; because it is set just before the check
		// below, that check passes whenever the URL is non-null.
		holder.ivHot.setTag(inner.getImage());

		// The name arrives URL-encoded and is decoded before StringUtils combines it with the list
		// label and the label's colour.
		String product_name = StringUtils.UrlDecoding(inner.getName());
		holder.tvHotName.setText(StringUtils.createGoodsNameAndLable(inner.getList_label(),
				product_name, inner.getList_label_color()));
		holder.tvPrice.setText(inner.getPrice());
		// Clears the previous cell's bitmap before the new image loads.
		holder.ivHot.setImageBitmap(null);

		// INVISIBLE rather than GONE keeps the struck price's space so that cells stay aligned;
		// otherwise the text is the sale price prefixed with the yuan sign.
		if (Utils.isZeroByPrice(inner.getSale_price())) {
			holder.stripTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.stripTextView.setVisibility(View.VISIBLE);
			holder.stripTextView.setText("￥" + inner.getSale_price());
		}

		if (holder.ivHot.getTag() != null && holder.ivHot.getTag().equals(inner.getImage())) {
			BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivHot);
		}

		// A zero discount removes the badge and its space entirely; otherwise StringUtils formats
		// the discount text using the context.
		if (Utils.isZeroByPrice(inner.getDiscount())) {
			holder.tvDiscount.setVisibility(View.GONE);
		} else {
			holder.tvDiscount.setVisibility(View.VISIBLE);
			holder.tvDiscount.setText(StringUtils.createGoodsDiscount(mContext,
					inner.getDiscount()));
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView ivHot;
		public TextView tvHotName;
		public TextView tvPrice;
		public TextView tvDiscount;
		public StripTextView stripTextView;
		public View vGridViewSpace;
	}

}
