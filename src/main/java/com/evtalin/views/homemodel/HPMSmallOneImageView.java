/*
 * Shows one image from a home-page module and reports a tap on it to a listener. init inflates the
 * layout and finds the image view. setViewsData keeps the model, parses its type string into
 * clickType and loads the first content entry's image. setItemEvents sets a click listener on the
 * image that sends clickType, the model title and that first entry.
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
 * 商品推荐图 1小图
 * */
public class HPMSmallOneImageView extends LinearLayout implements ICustomView {
	private ImageView ivOneImage;

	private List<MHomePageInner> innerLists;

	private Context mContext;

	private int clickType;

	private ICustomViewEvent viewEvent;

	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMSmallOneImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMSmallOneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMSmallOneImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_small_one_image, this, false);

		// This view is both where the first entry's image is shown and where its taps are taken.
		ivOneImage = (ImageView) view.findViewById(R.id.iv_one_image);
		addView(view);
	}

	@Override
	public void setViewsData(MHomePageModel modelPage) {
		if (null != modelPage) {
			homePageModel = modelPage;
			if (!TextUtils.isEmpty(modelPage.getMdl_type())) {
				// An empty type string keeps the previous clickType, 0 at first; non-numeric text
				// throws NumberFormatException.
				clickType = Integer.valueOf(modelPage.getMdl_type());
			}
			innerLists = modelPage.getMdl_content();
			// A null content list counts as size 0, so no image is requested and the view keeps
			// its previous image.
			int innerSize = innerLists == null ? 0 : innerLists.size();
			// Only the first entry is requested into the single image.
			if (innerSize > 0) {
				BOImageLoader.getInstance().DisplayImage(
						innerLists.get(0).getImage(), ivOneImage);
			}
		}
	}

	@Override
	public void setHeaderText(String title) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {
		// A click always reports the first entry, the one shown in the image.
		viewEvent = itemEvent;
		ivOneImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content comes from the stored model at tap time, not from innerLists, so a model
				// with empty content sends nothing. homePageModel has to be set by setViewsData
				// before any tap.
				if (viewEvent != null
						&& homePageModel.getMdl_content() != null
						&& homePageModel.getMdl_content().size() > 0)
					viewEvent.onClickResponse(clickType,
							homePageModel.getTitle(), homePageModel
									.getMdl_content().get(0));
			}
		});
	}

}
