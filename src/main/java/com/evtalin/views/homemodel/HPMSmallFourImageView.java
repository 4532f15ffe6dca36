/*
 * Fills four image slots from a home-page module and reports taps to a listener. init inflates the
 * layout and lists the four image views in slot order. setViewsData keeps the model, parses its
 * type into clickType and loads entry i's image into slot i. setItemEvents then adds a listener to
 * each slot that has an entry. It reads the list stored by setViewsData, so it must be called
 * after it.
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
 * 推荐图模板:4小图
 * */
public class HPMSmallFourImageView extends LinearLayout implements ICustomView {
	private ImageView ivOne;
	private ImageView ivTwo;
	private ImageView ivThree;
	private ImageView ivFour;
	private ArrayList<ImageView> imageLists;
	private List<MHomePageInner> innerLists;
	private Context mContext;
	/**
	 * Holds 0 until a model with a non-empty type string arrives; every click callback receives it
	 * unchanged.
	 */
	private int clickType;
	private ICustomViewEvent viewEvent;
	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMSmallFourImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMSmallFourImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMSmallFourImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_model_small_four_image, this, false);

		ivOne = (ImageView) view.findViewById(R.id.iv_one);
		ivTwo = (ImageView) view.findViewById(R.id.iv_two);
		ivThree = (ImageView) view.findViewById(R.id.iv_three);
		ivFour = (ImageView) view.findViewById(R.id.iv_four);

		imageLists = new ArrayList<ImageView>();
		// The order of these adds maps content entries to views: entry 0 to iv_one, through entry
		// 3 to iv_four.
		imageLists.add(ivOne);
		imageLists.add(ivTwo);
		imageLists.add(ivThree);
		imageLists.add(ivFour);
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
			// hold at most four entries.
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
		// With fewer than four entries, only the leading slots get new listeners; with three
		// entries, iv_four keeps any listener it had before.
		int count = innerLists == null ? 0 : innerLists.size();
		for (int i = 0; i < count; i++) {
			// A final copy per pass gives each listener its own index, because the anonymous class
			// cannot capture the loop variable.
			final int position = i;
			imageLists.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The size is checked again at click time because a later setViewsData may
					// have replaced innerLists with a shorter list.
					if (viewEvent != null && innerLists != null
							&& position < innerLists.size())
						viewEvent.onClickResponse(clickType,
								homePageModel.getTitle(),
								innerLists.get(position));
				}
			});
		}
	}

}
