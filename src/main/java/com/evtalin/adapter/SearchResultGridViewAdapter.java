/*
 * Backs a grid of search results that grows page by page. addItems starts, replaces or extends the
 * item list and then asks the grid to redraw. getView fills a recycled or newly inflated cell with
 * the item's name, price and image. Each cell caches its child views in a ViewHolder stored as the
 * view tag, so the view lookups happen once per inflated cell.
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
import com.evtalin.db.MSearchResultInner;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.List;

public class SearchResultGridViewAdapter extends BaseAdapter{
	private List<MSearchResultInner> searchInners;
	private Context mContext;
	private LayoutInflater inflater;

	public SearchResultGridViewAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	/**
	 * The first call keeps the caller's list object itself, so later pages are cleared into or
	 * appended onto that same list. Page 1 replaces the contents and any other page number
	 * appends: pages 1 and 2 of 10 items each leave 20 cells.
	 */
	public void addItems(List<MSearchResultInner> addSearchInners,int iPage){
		if(searchInners==null){
			searchInners=addSearchInners;
		}else if(iPage==1){
			searchInners.clear();
			searchInners.addAll(addSearchInners);
		}else{
			searchInners.addAll(addSearchInners);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return searchInners==null?0:searchInners.size();
	}
	@Override
	public Object getItem(int position) {
		return searchInners==null?null:searchInners.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so cells are told apart by position only.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder= new ViewHolder();
			convertView = inflater.inflate(R.layout.item_head_home_page_girdview, null);
			holder.ivHot=(ImageView) convertView.findViewById(R.id.iv_hot);
			holder.tvHotName=(TextView) convertView.findViewById(R.id.tv_hot_name);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.tv_hot_price);
			holder.vGridViewSpace=convertView.findViewById(R.id.v_gridview_space);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		MSearchResultInner inner=(MSearchResultInner) getItem(position);
		// Keeps the bound item on the holder, so code holding the cell view can reach the item
		// through the view tag.
		holder.inner=inner;
		holder.ivHot.setTag(inner.getImage());
		holder.tvPrice.setIncludeFontPadding(false);
		holder.tvHotName.setText(inner.getName());
		holder.tvPrice.setText(inner.getPrice());
		holder.ivHot.setImageBitmap(null);//这行代码重要，保证复用的时候没问题
		if(holder.ivHot.getTag()!=null&&holder.ivHot.getTag().equals(inner.getImage()))
			BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivHot);
		
		System.out.println("哈哈哈哈nnnnnnnnnnnnnnnn");
		return convertView;
	}
	public class ViewHolder{
		public ImageView ivHot;
		public TextView tvHotName;
		public TextView tvPrice;
		public View vGridViewSpace;
		public MSearchResultInner inner;
	}
}
