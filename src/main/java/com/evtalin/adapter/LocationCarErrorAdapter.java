/*
 * Shows a list of shopping-cart goods that each carry an error reason, one row per MCarGoodsItem.
 * Callers hand over the whole list through addItems. getView then fills a recycled row with the
 * goods image, URL-decoded name, reason text and the first spec. Rows are reused through a
 * ViewHolder stored as the view's tag.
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
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MCarGoodsSpec;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

/**
 * 购物车商品错误列表
 */
public class LocationCarErrorAdapter extends BaseAdapter {
	private Context mContext;
	private List<MCarGoodsItem> carErrors;
	
	public LocationCarErrorAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Keeps the caller's list by reference and redraws, so later changes to that list appear only
	 * after another notify.
	 */
	public void addItems(List<MCarGoodsItem> carErrors) {
		this.carErrors = carErrors;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list means no data has been set yet, and gives zero rows rather than an
		// exception.
		return carErrors == null ? 0 : carErrors.size();
	}

	@Override
	public Object getItem(int position) {
		return carErrors == null ? null : carErrors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows read the same
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_car_error, parent, false);
			// views
			holder.ivSpec = (ImageView)convertView.findViewById(R.id.iv_spec);
			holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name);
			holder.tvSpecName = (TextView)convertView.findViewById(R.id.tv_spec);
			holder.tvSpecValue = (TextView)convertView.findViewById(R.id.tv_spec_value);
			holder.tvError = (TextView)convertView.findViewById(R.id.tv_spec_error);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// getView is only asked for positions below getCount, so the list is non-null here.
		MCarGoodsItem error = (MCarGoodsItem)getItem(position);
		
		// A null or empty image source falls back to a built-in drawable; otherwise BOImageLoader
		// loads the image into the view.
		if(TextUtils.isEmpty(error.getImage_src())){
			holder.ivSpec.setImageResource(R.drawable.icon_selected_spec_default);
		}else{
			// icon
			BOImageLoader.getInstance().DisplayImage(error.getImage_src(), holder.ivSpec);
		}

		// name
		String goodName = StringUtils.UrlDecoding(error.getName());
		holder.tvGoodsName.setText(goodName);
		
		// error
		holder.tvError.setText(error.getReason());
		
		// spec
		List<MCarGoodsSpec> goodsSpecs = error.getSpec();
		// Only the first spec is shown. With no specs, the spec views are hidden.
		if(goodsSpecs != null && goodsSpecs.size() > 0){
			holder.tvSpecName.setText(goodsSpecs.get(0).getLabel() + ":");
			holder.tvSpecValue.setText(goodsSpecs.get(0).getValue());
			
			// Both branches set visibility because the row may be recycled from one where the spec
			// views were hidden; INVISIBLE keeps their space in the layout.
			if("单品".equals(goodsSpecs.get(0).getValue())){
				holder.tvSpecName.setVisibility(View.INVISIBLE);
				holder.tvSpecValue.setVisibility(View.INVISIBLE);
			}else{
				holder.tvSpecName.setVisibility(View.VISIBLE);
				holder.tvSpecValue.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tvSpecName.setVisibility(View.INVISIBLE);
			holder.tvSpecValue.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	class ViewHolder {
		private ImageView ivSpec;
		private TextView tvGoodsName;
		private TextView tvSpecName;
		private TextView tvSpecValue;
		private TextView tvError;
	}
}
