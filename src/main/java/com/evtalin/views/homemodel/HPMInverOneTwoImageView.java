/*
 * Fills three image slots from a home-page module and forwards taps to a listener. init inflates
 * the layout and builds the slot list. setViewsData stores the model, turns its type string into
 * clickType and loads each content entry's image into the slot with the same index. setItemEvents
 * then gives each slot that has an entry a click listener that reports that entry, the model title
 * and clickType. Because it counts the list saved by setViewsData, it must be called after it.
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
 * 一大，二小
 * */
public class HPMInverOneTwoImageView extends LinearLayout implements ICustomView {
	private ImageView ivFloorTop;
	private ImageView ivFollrBottom;
	private ImageView ivFloorRight;
	private ArrayList<ImageView> imageLists;
	private List<MHomePageInner> innerLists;
	private Context mContext;
	/**
	 * Defaults to 0 and keeps its last value when a later model has an empty type string.
	 */
	private int clickType;
	private ICustomViewEvent viewEvent;
	private MHomePageModel homePageModel;


	@SuppressLint("NewApi")
	public HPMInverOneTwoImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMInverOneTwoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMInverOneTwoImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_inversion_one_two_image, this, false);
		ivFloorTop = (ImageView) view.findViewById(R.id.iv_big_left_top);
		ivFollrBottom = (ImageView) view.findViewById(R.id.iv_big_left_bottom);
		ivFloorRight = (ImageView) view.findViewById(R.id.iv_big_right);

		// Entry 0 goes to iv_big_left_top, entry 1 to iv_big_left_bottom and entry 2 to
		// iv_big_right; reordering these adds changes which entry each view shows and reports.
		imageLists = new ArrayList<ImageView>();
		imageLists.add(ivFloorTop);
		imageLists.add(ivFollrBottom);
		imageLists.add(ivFloorRight);

		addView(view);
	}

	@Override
	public void setViewsData(MHomePageModel modelPage) {
		if (null != modelPage) {
			homePageModel = modelPage;
			if (!TextUtils.isEmpty(modelPage.getMdl_type())) {
				// Integer.valueOf throws NumberFormatException when the type string is not a plain
				// integer.
				clickType = Integer.valueOf(modelPage.getMdl_type());
			}
			innerLists = modelPage.getMdl_content();
			// A null content list counts as empty, and entry i goes to slot i, so the list may hold
			// at most three entries.
			int innerSize = innerLists == null ? 0 : innerLists.size();
			for (int i = 0; i < innerSize; i++) {
				BOImageLoader.getInstance().DisplayImage(
						innerLists.get(i).getImage(), imageLists.get(i));
			}
		}
	}

	@Override
	public void setHeaderText(String title) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {
		 viewEvent = itemEvent;
	        // With two entries, only the first two slots get listeners and the third keeps
	        // whatever listener it had before.
	        int count = innerLists == null ? 0 : innerLists.size();
	        for (int i = 0; i < count; i++) {
	            // Each listener needs its own final copy of the index for the anonymous class to
	            // capture.
	            final int position = i;
	            imageLists.get(i).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // The size check runs at click time because innerLists may have been
	                    // replaced by a shorter list since the listener was attached.
	                    if (viewEvent != null && innerLists != null && position < innerLists.size())
	                        viewEvent.onClickResponse(clickType,homePageModel.getTitle(), innerLists.get(position));
	                }
	            });
	        }
	}

}
