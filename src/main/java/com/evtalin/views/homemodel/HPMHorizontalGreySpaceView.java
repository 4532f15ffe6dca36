/*
 * Inflates a single fixed layout and adds it as the only child, with nothing to bind. Each
 * interface method has an empty body, so any model, title or listener given to it is dropped.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

/**
 * 间距板块
 * */
public class HPMHorizontalGreySpaceView extends LinearLayout implements
		ICustomView {

	@SuppressLint("NewApi")
	public HPMHorizontalGreySpaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMHorizontalGreySpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMHorizontalGreySpaceView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		// The parent is passed only to build layout params; addView does the attaching because
		// attachToRoot is false.
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_model_grey_space, this, false);
		addView(view);
	}
	@Override
	public void setViewsData(MHomePageModel modelPage) {
	}

	@Override
	public void setHeaderText(String title) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {
	}

}
