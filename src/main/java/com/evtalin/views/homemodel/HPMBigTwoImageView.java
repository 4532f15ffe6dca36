/*
 * Fills two image slots from a home-page module and reports taps on them to a listener. init
 * inflates the layout and records both image views in slot order. setViewsData keeps the model,
 * parses its type string into clickType and loads entry i's image into slot i. setItemEvents then
 * attaches one click listener per content entry, so it has to run after setViewsData: called
 * earlier, the list is still null and no listener is attached.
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
 * 两张推荐图
 * */
public class HPMBigTwoImageView extends LinearLayout implements ICustomView {
	private ImageView ivFloorLeft;
	private ImageView ivFollrRight;

	/**
	 * Slot order decides which entry each view shows and reports: entry 0 goes to iv_big_two_left
	 * and entry 1 to iv_big_two_right, as added in init.
	 */
	private ArrayList<ImageView> imageLists;

	private List<MHomePageInner> innerLists;

	private Context mContext;

	/**
	 * Stays 0 when the type string is empty or setViewsData has not run, and is passed unchanged
	 * to every click callback.
	 */
	private int clickType;

	private ICustomViewEvent viewEvent;

	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMBigTwoImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMBigTwoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMBigTwoImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		// attachToRoot is false, so the inflated root is returned, its children are looked up on
		// it, and only then is it attached by addView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_big_two_image, this, false);
		ivFloorLeft = (ImageView) view.findViewById(R.id.iv_big_two_left);
		ivFollrRight = (ImageView) view.findViewById(R.id.iv_big_two_right);

		imageLists = new ArrayList<ImageView>();
		imageLists.add(ivFloorLeft);
		imageLists.add(ivFollrRight);

		addView(view);
	}

	@Override
	public void setViewsData(MHomePageModel modelPage) {
		if (null != modelPage) {
			homePageModel = modelPage;
			if (!TextUtils.isEmpty(modelPage.getMdl_type())) {
				// A type string that is not a plain integer makes Integer.valueOf throw
				// NumberFormatException.
				clickType = Integer.valueOf(modelPage.getMdl_type());
			}
			innerLists = modelPage.getMdl_content();
			// A null content list counts as empty, and entry i goes to slot i, so the list may
			// hold at most two entries.
			int innerSize = innerLists == null ? 0 : innerLists.size();
			for (int i = 0; i < innerSize; i++) {
				BOImageLoader.getInstance().DisplayImage(
						innerLists.get(i).getImage(), imageLists.get(i));
			}
		}
	}

	@Override
	public void setHeaderText(String title) {}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {
        viewEvent = itemEvent;
        int count = innerLists == null ? 0 : innerLists.size();
        for (int i = 0; i < count; i++) {
            // A final copy gives each listener its own index; the loop variable cannot be captured
            // by the anonymous class.
            final int position = i;
            imageLists.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so an index past the end of a shorter
                    // list from a later setViewsData is skipped and not read.
                    if (viewEvent != null && innerLists != null && position < innerLists.size())
                        viewEvent.onClickResponse(clickType, homePageModel.getTitle(), innerLists.get(position));
                }
            });
        }
	}

}
