/*
 * A product grid panel that inflates layout_vplaze_grid_view, backs its grid with an
 * MVplazaGridViewAdapter and keeps its own list of MVplazaSaleItem alongside the adapter.
 * setViewsData replaces the list and addMoreDatas appends to it, and each pushes the full list to
 * the adapter. A tap on a cell looks up that cell's item in the same list to open
 * GoodsDetailActivity with its goods id. A footer below the grid can be shown, hidden while
 * keeping its space, or removed.
 */
package com.evtalin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.adapter.MVplazaGridViewAdapter;
import com.evtalin.db.MVplazaSaleItem;

import java.util.List;

public class VplazaGridView extends LinearLayout implements AdapterView.OnItemClickListener{
	 private Context mContext;
	 private ScrollViewGridView gvHot;
	 private MVplazaGridViewAdapter pageGridAdapter;
	 private LinearLayout pullLoadFooter;
	 List<MVplazaSaleItem>  vplazaSaleItems;
	 
	@SuppressLint("NewApi")
	public VplazaGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public VplazaGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public VplazaGridView(Context context) {
		super(context);
		init(context);
	}
	
	 public  void init(Context context){
		 mContext=context;
		 View rootView=LayoutInflater.from(mContext).inflate(R.layout.layout_vplaze_grid_view, this, false);
		 pullLoadFooter = (LinearLayout) rootView.findViewById(R.id.pull_load_footer);
		 gvHot = (ScrollViewGridView) rootView.findViewById(R.id.gv_hot);
		 pageGridAdapter =new MVplazaGridViewAdapter(mContext);
		 gvHot.setAdapter(pageGridAdapter);
		 addView(rootView);
		gvHot.setOnItemClickListener(this);
		// The footer starts invisible, keeping its space, until a caller reports that more data is
		// loading.
		showLoadMoreView(false);
	 }
	 public void addGridViewFooterView(){
		 
	 }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes vplazaSaleItems directly, so that list must hold the same
		// items in the same order as the adapter. The goods id travels under the key
		// goods_detail_activity.
		Intent goodsDetailIntent = new Intent(mContext,
				GoodsDetailActivity.class);
		goodsDetailIntent.putExtra("goods_detail_activity",
				vplazaSaleItems.get(position).getGoods_id());
		mContext.startActivity(goodsDetailIntent);
	}
	public void setViewsData(List<MVplazaSaleItem>  vplazaSaleItems){
		// A null list is ignored and the current items stay. Otherwise the caller's list object
		// itself is kept and handed to the adapter with mode 1.
		if(vplazaSaleItems!=null){
			this.vplazaSaleItems=vplazaSaleItems;
			pageGridAdapter.setDataInners(vplazaSaleItems, 1);
		}
	}
	public void addMoreDatas(List<MVplazaSaleItem>  vplazaSaleItems){
		// With no list yet, the incoming list becomes the list. Otherwise its items are added to
		// the held list, which is the list object a caller passed earlier. The adapter then gets
		// the whole list with mode 2, even when the incoming list was null.
		if(this.vplazaSaleItems==null){
			this.vplazaSaleItems=vplazaSaleItems;
		}else if(vplazaSaleItems!=null){
			this.vplazaSaleItems.addAll(vplazaSaleItems);
		}
		pageGridAdapter.setDataInners(this.vplazaSaleItems, 2);
	}
	/**
	 * INVISIBLE keeps the footer's space in the layout; showLoadMoreGone drops it.
	 */
	public void showLoadMoreView(boolean isShow){
		if(isShow){
			pullLoadFooter.setVisibility(View.VISIBLE);
		}else{
			pullLoadFooter.setVisibility(View.INVISIBLE);
		}
	}
	public void showLoadMoreGone(){
		pullLoadFooter.setVisibility(View.GONE);
	}
	/**
	 * Counts come from the adapter rather than from vplazaSaleItems.
	 */
	public int getAdapterCount(){
		return pageGridAdapter.getCount();
	}

}
