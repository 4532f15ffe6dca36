/*
 * Shows the first image of a home-page module in one ImageView and reports taps on it.
 * setViewsData stores the model, its numeric click type and its item list, and loads item 0.
 * setItemEvents attaches the tap listener, which reads the stored model on every tap, so
 * setViewsData has to run before the first tap.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

import java.util.List;

/**
 * 一张大图
 * 
 */
public class HPMBigOneImageView extends LinearLayout implements ICustomView {

	private Context mContext;
	private ICustomViewEvent viewEvent;

	/***
	 * 1f 第一个图
	 */
	private ImageView ivOneImage;
	/**
	 * 点击类型
	 */
	private int clickType;
	private List<MHomePageInner> innerLists;
	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMBigOneImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public HPMBigOneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMBigOneImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		this.mContext = context;
		View containedView = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_one_image, this, false);
		ivOneImage = (ImageView) containedView.findViewById(R.id.iv_one_image);
		this.addView(containedView);
	}
	@Override
	public void setHeaderText(String string) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		// Unlike the multi-image views, the listener is attached whether or not data has been set
		// yet.
		this.viewEvent = customViewEvent;
		// 点击图片
		ivOneImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The content list is reread from the model at tap time, and only its first item
				// is reported, with the module title. An empty or null list makes the tap do
				// nothing.
				if (viewEvent != null && homePageModel.getMdl_content() != null
						&& homePageModel.getMdl_content().size() > 0) {
					viewEvent.onClickResponse(clickType, homePageModel.getTitle(), homePageModel.getMdl_content().get(0));
				}

			}
		});
		
	}

	@Override
	public void setViewsData(MHomePageModel obj) {
		if (obj != null) {
			homePageModel = obj;
			if (!TextUtils.isEmpty(obj.getMdl_type())) {
				// A non-numeric mdl_type makes Integer.valueOf throw NumberFormatException; empty
				// text keeps the earlier clickType.
				this.clickType = Integer.valueOf(obj.getMdl_type());
			}
			innerLists = obj.getMdl_content();
			// 加载图片
			int count = innerLists == null ? 0 : Math.min(1, innerLists.size());
			// Only the first item is loaded into the single ImageView.
			for (int i = 0; i < count; i++) {
				// An empty or null list loads nothing and leaves the previous image in place.
				BOImageLoader.getInstance().DisplayImage(
						innerLists.get(i).getImage(), ivOneImage);
			}
		}
	}
}
