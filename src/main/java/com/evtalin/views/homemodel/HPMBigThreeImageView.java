/*
 * Shows three side-by-side home-page images for one module and reports taps on them. Slots are
 * held in imageLists in the order left, center, right. setViewsData loads list item i into slot i
 * and records the model and its click type. setItemEvents attaches a listener only to slots that
 * have an item, reading the list setViewsData stored, so it must run after setViewsData.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 左中右三张图
 * 
 */
public class HPMBigThreeImageView extends LinearLayout implements ICustomView {

	private Context mContext;

	private ICustomViewEvent viewEvent;

	/***
	 * 1f 第一个图
	 */
	private ImageView ivFloorLeft;
	private ImageView ivFloorCenter;
	private ImageView ivFollrRight;
	/**
	 * 三张图
	 */
	private ArrayList<ImageView> imageLists;
	/**
	 * 点击类型
	 */
	private int clickType;
	private List<MHomePageInner> innerLists;
	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMBigThreeImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public HPMBigThreeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMBigThreeImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		this.mContext = context;
		View containedView = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_big_three_image, this, false);
		ivFloorLeft = (ImageView) containedView.findViewById(R.id.iv_1f_left);
		ivFloorCenter = (ImageView) containedView
				.findViewById(R.id.iv_1f_center);
		ivFollrRight = (ImageView) containedView
				.findViewById(R.id.iv_1f_right);
		imageLists = new ArrayList<ImageView>();
		imageLists.add(ivFloorLeft);
		imageLists.add(ivFloorCenter);
		imageLists.add(ivFollrRight);
		this.addView(containedView);
	}

	@Override
	public void setHeaderText(String string) {

	}

	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		this.viewEvent = customViewEvent;
		// Item i maps to slot i, so the list may hold at most three items; a fourth makes
		// imageLists.get throw IndexOutOfBoundsException.
		int count = innerLists == null ? 0 : innerLists.size();
		for (int i = 0; i < count; i++) {
			final int position = i;
			// 点击图片
			imageLists.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rechecks the index against the current list at tap time, since setViewsData
					// may have stored a shorter list after the listener was attached.
					if (viewEvent != null && innerLists != null && position < innerLists.size()) {
						viewEvent.onClickResponse(clickType, homePageModel.getTitle(), innerLists.get(position));
					}
				}
			});
		}
	}

	@Override
	public void setViewsData(MHomePageModel obj) {
		if(obj != null) {
			homePageModel = obj;
			if(!TextUtils.isEmpty(obj.getMdl_type())) {
				// A non-numeric mdl_type makes Integer.valueOf throw NumberFormatException; empty
				// text keeps the earlier clickType.
				this.clickType = Integer.valueOf(obj.getMdl_type());
			}
			innerLists = obj.getMdl_content();
			// 加载图片
			int count = innerLists == null ? 0 : innerLists.size();
			// Slots past the item count keep whatever image they showed before.
			for(int i = 0; i < count; i++) {
				BOImageLoader.getInstance().DisplayImage(innerLists.get(i).getImage(), imageLists.get(i));
			}
		}
	}

}
