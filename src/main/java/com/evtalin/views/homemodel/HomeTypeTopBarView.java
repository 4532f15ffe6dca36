/*
 * Header bar for a home module, with a left label and a "more" area. setLeftText sets the label.
 * setViewsData only stores the model, and a tap on the "more" area hands that stored model to the
 * listener from setOnClickRLMoreListener. Both are read at tap time, so they may be set in either
 * order; with no listener the tap is ignored, and before setViewsData the listener gets null.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

public class HomeTypeTopBarView extends LinearLayout implements ICustomView{

	private Context mContext;
	private RelativeLayout rlMore;
	private TextView tvFlag;
	
	private MHomePageModel homePageModel;
	
	private OnClickRLMoreListener clickRLMoreListener;
	
	
	/**
	 * Receives whatever model is stored when the tap happens, which may be null.
	 */
	public interface OnClickRLMoreListener{
		public void responseClick(MHomePageModel homePageModel);
	}
	
	
	@SuppressLint("NewApi")
	public HomeTypeTopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomeTypeTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeTypeTopBarView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	public void init(Context context) {
		mContext=context;
		View rootView=LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_type_top_bar, this, false);
		
		tvFlag=(TextView)rootView.findViewById(R.id.tv_flag);
		rlMore=(RelativeLayout)rootView.findViewById(R.id.rl_more);
		
		// Attached once in init; it reads the listener and model fields only when a tap happens.
		rlMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickRLMoreListener!=null) {
					clickRLMoreListener.responseClick(homePageModel);
				}
			}
		});
		
		addView(rootView);
	}
	
	public void setLeftText(String typeString) {
		tvFlag.setText(typeString);
	}
	
	/**设置更过布局可以显示*/
	public void setRlMoreVisiable(boolean visible){
		if (visible) {
			rlMore.setVisibility(View.VISIBLE);
		}else{
			rlMore.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setHeaderText(String typeString) {
	}
	
	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		
	}

	@Override
	public void setViewsData(MHomePageModel homePageModel) {
		// Only stores the model; no view is updated here, so the label has to be set separately
		// through setLeftText.
		this.homePageModel=homePageModel;
	}

	public void setOnClickRLMoreListener(OnClickRLMoreListener clickRLMoreListener) {
		this.clickRLMoreListener=clickRLMoreListener;
	}
}
