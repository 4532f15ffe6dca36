/*
 * Shows a footer row whose text is the title given to setHeaderText and reports a tap on it to a
 * listener. setViewsData keeps the model and parses its type into clickType. setItemEvents puts
 * the listener on the footer container, and on a tap the model's first content entry is sent along
 * with the title and clickType.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

/**
 * More查看更多
 * */
public class HPMLoadMoreView extends LinearLayout implements ICustomView {
	private LinearLayout llFooterMore;
	private TextView footerTextView;
	private Context mContext;

	private int clickType;

	private ICustomViewEvent viewEvent;

	private MHomePageModel homePageModel;

	@SuppressLint("NewApi")
	public HPMLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMLoadMoreView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_load_more, this, false);
		footerTextView = (TextView) view.findViewById(R.id.tv_load_more);
		// Taps are taken on this container, not on the text view, so the whole footer area
		// responds.
		llFooterMore = (LinearLayout) view.findViewById(R.id.ll_footer_more);

		addView(view);
	}

	@Override
	public void setViewsData(MHomePageModel modelPage) {
		if (null != modelPage) {
			homePageModel = modelPage;
			if (!TextUtils.isEmpty(modelPage.getMdl_type())) {
				// An empty type string keeps the old clickType, 0 at first; non-numeric text makes
				// Integer.valueOf throw NumberFormatException.
				clickType = Integer.valueOf(modelPage.getMdl_type());
			}
		}
	}

	/**
	 * 设置左侧TEXT
	 * */
	public void setLeftText(String leftText) {
		footerTextView.setText(leftText);
	}

	@Override
	public void setHeaderText(String title) {
		setLeftText(title);
	}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {
		viewEvent = itemEvent;
		llFooterMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is read from the stored model at tap time, so the latest setViewsData
				// decides which first entry is sent, and a model with no content sends nothing.
				// homePageModel has to be set before the first tap arrives.
				if (viewEvent != null && homePageModel.getMdl_content() != null
						&& homePageModel.getMdl_content().size() > 0)
					viewEvent.onClickResponse(clickType,
							homePageModel.getTitle(), homePageModel
									.getMdl_content().get(0));
			}
		});
	}

}
