/*
 * Feeds a horizontal list of spec colour thumbnails, one ImageView row per
 * MGoodsSpecListValueInner. addSpecList replaces the whole list and refreshes. getView then either
 * shows a default drawable for an entry with no image URL, or clears the view and asks
 * BOImageLoader to load the URL. In that second case, the completion callback applies the bitmap
 * only when the view still carries that URL as its tag.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.imageutils.network.OnLoadImageCompleted;

import java.util.List;

/**
 * 规格横向列表条目适配器
 */
public class HairColorSpecHorizonListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, and null until addSpecList is called; getCount treats null as
	 * an empty list.
	 */
	private List<MGoodsSpecListValueInner> values;

	public HairColorSpecHorizonListViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void addSpecList(List<MGoodsSpecListValueInner> values) {
		this.values = values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return values == null ? null : values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_spec_bottom_image, parent, false);
			holder = new ViewHolder();
			holder.ivSpecBitmap = (ImageView) convertView
					.findViewById(R.id.iv_spec);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MGoodsSpecListValueInner inner = (MGoodsSpecListValueInner) getItem(position);
		final ImageView imageView = holder.ivSpecBitmap;
		// A null or empty URL gets the bundled default spec icon and no network load.
		if (TextUtils.isEmpty(inner.getSpec_color_image())) {
			holder.ivSpecBitmap.setImageResource(R.drawable.icon_selected_spec_default);
		} else {
			// Clears any bitmap left from a recycled row so that it does not show while the new
			// image loads.
			imageView.setImageBitmap(null);
			BOImageLoader.getInstance().DisplayImage(inner.getSpec_color_image(), imageView,
					new OnLoadImageCompleted() {
						@Override
						public void OnLoadImageFailed() {
						}

						@Override
						public void OnLoadImageCompleted(View view, Bitmap bitmap) {
							// 加载好了图片再取设值
							imageView.setDrawingCacheEnabled(true);
							// The bitmap is set only when the view already has a drawable and its
							// tag equals this item's URL; a view whose tag names a different URL
							// keeps what it shows.
							if (imageView.getDrawable() != null) {
								if (imageView.getTag() != null
										&& imageView.getTag().equals(
												inner.getSpec_color_image())) {
									imageView.setImageBitmap(bitmap);
								}
							}
							imageView.setDrawingCacheEnabled(false);
						}
					});
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivSpecBitmap;
	}

}
