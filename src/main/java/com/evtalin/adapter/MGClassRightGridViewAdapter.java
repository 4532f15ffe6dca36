/*
 * Fills a grid of third-level categories (MClassifyThreeClass), each cell showing an image and a
 * name. MGClassifyRightAdapter creates one of these per row with that row's child list. Its click
 * handler reads the public threeClass field back from each cell's ViewHolder tag.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evtalin.R;
import com.evtalin.db.MClassifyData;

import java.util.List;

public class MGClassRightGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MClassifyData.MClassifyThreeClass> classInnerChilds;

	/**
	 * Takes the list at construction, since the owner builds a fresh adapter per bind instead of
	 * calling addItems.
	 */
	public MGClassRightGridViewAdapter(Context context, List<MClassifyData.MClassifyThreeClass> classInnerChilds) {
		mContext = context;
		this.classInnerChilds = classInnerChilds;
	}

	public void addItems(List<MClassifyData.MClassifyThreeClass> classInnerChilds) {
		this.classInnerChilds = classInnerChilds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classInnerChilds == null ? 0 : classInnerChilds.size();
	}

	@Override
	public Object getItem(int position) {
		return classInnerChilds == null ? null : classInnerChilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mg_gridview, parent, false);
			// views
			holder.ivClass = (SimpleDraweeView)convertView.findViewById(R.id.iv_class);
			holder.tvClassName = (TextView)convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		MClassifyData.MClassifyThreeClass innerItem = (MClassifyData.MClassifyThreeClass)getItem(position);
		// Stored so a grid item-click handler can get the category from the clicked view's tag.
		holder.threeClass = innerItem;
		holder.ivClass.setTag(innerItem.getImage());
		// With no image URL a default drawable is shown. Otherwise the SimpleDraweeView loads the
		// parsed URI.
		if(TextUtils.isEmpty(innerItem.getImage())){
			holder.ivClass.setImageResource(R.drawable.default_no_classify);
		}else{
			holder.ivClass.setImageURI(Uri.parse(innerItem.getImage()));
		}
		holder.tvClassName.setText(innerItem.getCat_name());
		
		return convertView;
	}

	public static class ViewHolder {
		private SimpleDraweeView ivClass;
		private TextView tvClassName;
		public MClassifyData.MClassifyThreeClass threeClass;
	}
}
