/*
 * Shows a module as up to four images, one banner and three tiles, filled in order from the
 * module's content. setViewsData stores the content and loads one image per item. setItemEvents
 * gives each image that has an item a tap listener, which sends that item to the stored handler if
 * the item's type is non-empty. setItemEvents sizes its loop from innerLists, so it attaches
 * listeners only after setViewsData has stored content; if called before, no image gets a
 * listener.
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

public class HomeSimpleFloorView extends LinearLayout implements ICustomView {
	private Context mContext;
	private ImageView ivFloorBanner,ivFloorLeft,ivFloorCenter,ivFollrRight;
	
	private List<MHomePageInner> innerLists;
	private ArrayList<ImageView> imageLists;
	private ICustomViewEvent viewEvent;
	
	private int clickType;
	
	@SuppressLint("NewApi")
	public HomeSimpleFloorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomeSimpleFloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeSimpleFloorView(Context context) {
		super(context);
		init(context);
	}
	
	
	@Override
	public void init(Context context) {
		mContext=context;
		View rootView=LayoutInflater.from(mContext).inflate(R.layout.layout_head_page_one_floor, this, false);
		
		ivFloorBanner=(ImageView)rootView.findViewById(R.id.iv_1f_banner);
		ivFloorLeft=(ImageView)rootView.findViewById(R.id.iv_1f_left);
		ivFloorCenter=(ImageView)rootView.findViewById(R.id.iv_1f_center);
		ivFollrRight=(ImageView)rootView.findViewById(R.id.iv_1f_right);
		
		// The insertion order maps content indexes to images: 0 banner, 1 left, 2 center, 3 right.
		imageLists=new ArrayList<ImageView>();
		imageLists.add(ivFloorBanner);
		imageLists.add(ivFloorLeft);
		imageLists.add(ivFloorCenter);
		imageLists.add(ivFollrRight);
		
		addView(rootView);
	}

	@Override
	public void setHeaderText(String typeString) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		viewEvent=customViewEvent;
		// Content must hold at most four items, because index i is used directly on the four-entry
		// imageLists.
		int size= ((innerLists==null) ? 0 : innerLists.size());
		for (int i = 0; i < size; i++) {
			// The index is copied into a final local so the anonymous listener can capture it.
			final int position=i;
			imageLists.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// These checks run again at tap time, so a later setViewsData with a shorter
					// list or a missing handler is handled; items with an empty type ignore taps.
					if (viewEvent!=null&&innerLists!=null&&position<innerLists.size()&&!TextUtils.isEmpty(innerLists.get(position).getType())) {
						viewEvent.onClickResponse(clickType, null, innerLists.get(position));
					}
				}
			});
		}
	}

	@Override
	public void setViewsData(MHomePageModel homePageModel) {
		if (homePageModel!=null) {
			if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
				clickType=Integer.valueOf(homePageModel.getMdl_type());
			}
			
			innerLists=homePageModel.getMdl_content();
			// Null content loads nothing and leaves the images that were shown before.
			int imageNum=innerLists==null?0:innerLists.size();
			for (int i = 0; i < imageNum; i++) {
				// Item i's image URL goes to image i, under the same four-item limit as the
				// listeners.
				BOImageLoader.getInstance().DisplayImage(innerLists.get(i).getImage(), imageLists.get(i));
			}
			
		}
		
	}
}
