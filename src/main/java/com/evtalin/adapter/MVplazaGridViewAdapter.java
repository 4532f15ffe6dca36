/*
 * Shows sale goods in a grid: image, a name combined with an optional list label, the price, a
 * struck-through second price and a discount badge. setDataInners replaces the whole list. getView
 * fills recycled cells through a ViewHolder, which also keeps the bound MVplazaSaleItem for click
 * handlers.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MVplazaSaleItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

public class MVplazaGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<MVplazaSaleItem> vplazaSaleItems;
	
	public MVplazaGridViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the list and redraws; page does not affect what is stored.
	 */
	public void setDataInners(List<MVplazaSaleItem> homePageInners, int page) {
		this.vplazaSaleItems = homePageInners;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return vplazaSaleItems == null ? 0 : vplazaSaleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return vplazaSaleItems == null ? null : vplazaSaleItems.get(position);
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
			convertView = inflater.inflate(R.layout.item_vapalz_gird_view, parent, false);
			// views
			holder.ivHot = (ImageView)convertView.findViewById(R.id.iv_hot);
			holder.tvHotName = (TextView)convertView.findViewById(R.id.tv_hot_name);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_hot_price);
			holder.tvDiscount = (TextView)convertView.findViewById(R.id.tv_discount);
			holder.stripTextView = (StripTextView)convertView.findViewById(R.id.stv_pri_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MVplazaSaleItem item = (MVplazaSaleItem)getItem(position);
		// Lets item-click handlers reach the bound goods from the cell's tag.
		holder.mVplazaSaleItem = item;
		
		// The tag holds the image URL this cell should show. The check below loads only when that
		// URL is non-null, so a null image leaves the cell blank.
		holder.ivHot.setTag(item.getImage());
		String goodsName = StringUtils.UrlDecoding(item.getName());
		// The name is URL-decoded first, then combined with the list label and its color by
		// StringUtils.createGoodsNameAndLable.
		holder.tvHotName.setText(StringUtils.createGoodsNameAndLable(item.getList_label(), goodsName, item.getList_label_color()));
		holder.tvPrice.setText(item.getPrice());
		// A zero sale price hides the struck-through text but keeps its space (INVISIBLE).
		// Otherwise it is prefixed with "￥", so "99" becomes "￥99".
		if (Utils.isZeroByPrice(item.getSale_price())) {
			holder.stripTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.stripTextView.setVisibility(View.VISIBLE);
			holder.stripTextView.setText("￥" + item.getSale_price());
		}
		// Clears the previous bitmap so a recycled cell does not keep showing another item's image
		// while the loader works.
		holder.ivHot.setImageBitmap(null);
		if (holder.ivHot.getTag() != null && holder.ivHot.getTag().equals(item.getImage())) {
			BOImageLoader.getInstance().DisplayImage(item.getImage(), holder.ivHot);
		}
		
		// A zero discount removes the badge from the layout entirely (GONE). Otherwise the text
		// comes from StringUtils.createGoodsDiscount.
		if(Utils.isZeroByPrice(item.getDiscount())){
			holder.tvDiscount.setVisibility(View.GONE);
		}else{
			holder.tvDiscount.setVisibility(View.VISIBLE);
			holder.tvDiscount.setText(StringUtils.createGoodsDiscount(mContext, item.getDiscount()));
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView ivHot;
		public TextView tvHotName;
		public TextView tvPrice;
		public TextView tvDiscount;
		public StripTextView stripTextView;
		public MVplazaSaleItem mVplazaSaleItem;
	}
}
