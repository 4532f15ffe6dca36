/*
 * Shows the active search filters as tappable chips in up to two horizontal rows inside the
 * inflated container. addItemsViews replaces the list and rebuilds the rows: the first four
 * filters go on the top row and all the rest on a second row. Each chip is inflated per filter,
 * and tapping it reports the filter and its list index to the OnClickDelecteReflexItem listener,
 * which decides what removal means. Row layouts are created once and reused across calls.
 */
package com.evtalin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MZFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的筛选结果显示
 * 
 *
 */
public class SearchResultReflexView extends LinearLayout {

	private Context mContext;
	private LinearLayout llReflex;
	private LinearLayout llTopLine;
	private LinearLayout llBelowLine;
	/** 一行固定个数的item */
	final private static int LINE_ITEMS_NUM = 4;
	private List<MZFilter> mzFilters;
	private OnClickDelecteReflexItem reflexItem;

	@SuppressLint("NewApi")
	public SearchResultReflexView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SearchResultReflexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchResultReflexView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		// Inflated with this as parent only to get layout params, since attach is false, then
		// added explicitly.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_screen_reflex_view, this, false);
		llReflex = (LinearLayout) rootView.findViewById(R.id.ll_reflex);
		addView(rootView);
		mzFilters = new ArrayList<>();
	}

	/**
	 * 将筛选结果显示到view上，如果超过4个筛选结果分二行显示。
	 * 
	 * 
	 */
	public void addItemsViews(List<MZFilter> filters) {
		mzFilters = filters;
		// Clearing the container detaches the cached rows first; adding a row that still had a
		// parent would throw IllegalStateException.
		llReflex.removeAllViews();
		int listLength = mzFilters.size();
		// 可以显示的这类的item数量小于或等于4个
		if (listLength <= LINE_ITEMS_NUM) {
			if (null == llTopLine) {
				llTopLine = initLinearLayout(1);
			}
			llReflex.addView(llTopLine);
			llTopLine.removeAllViews();
			addTextViewWithImageView(0, listLength, llTopLine);
		} else if (listLength > LINE_ITEMS_NUM) { // 可以显示的类别大于4个
			if (null == llTopLine) {
				llTopLine = initLinearLayout(1);
			}
			llReflex.addView(llTopLine);
			llTopLine.removeAllViews();
			// With six filters, indices 0 to 3 land on the top row and 4 to 5 below; the second
			// row has no limit on its length.
			addTextViewWithImageView(0, 4, llTopLine);
			if (null == llBelowLine) {
				llBelowLine = initLinearLayout(2);
			}
			llReflex.addView(llBelowLine);
			llBelowLine.removeAllViews();
			addTextViewWithImageView(4, listLength, llBelowLine);

		}
	}

	/**
	 * 增加view
	 * 
	 * @param startIndex
	 * @param nums
	 * @param linearLayout
	 */
	public void addTextViewWithImageView(int startIndex, int nums, LinearLayout linearLayout) {
		// nums is an end index, not a count: the loop covers startIndex up to nums - 1.
		for (int i = startIndex; i < nums; i++) {
			View itemView = initTextViewWithImageView(mzFilters.get(i), i);
			linearLayout.addView(itemView);
		}
	}

	/**
	 * 初始化LinearLayout
	 * 
	 * @param index
	 * @return
	 */
	private LinearLayout initLinearLayout(int index) {
		int tvMarginLeft = (int) mContext.getResources().getDimension(R.dimen.dp10);
		LinearLayout linearLayout = new LinearLayout(mContext);
		int tvMarginRight = (int) mContext.getResources().getDimension(R.dimen.dp03);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; only the second row (index 2) gets a top
		// margin to separate it from the first.
		LinearLayout.LayoutParams params = new LayoutParams(-1, -2);
		params.leftMargin = tvMarginLeft;
		params.rightMargin = tvMarginRight;
		if (index == 2) {
			int tvMarginTop = (int) mContext.getResources().getDimension(R.dimen.dp07);
			params.topMargin = tvMarginTop;
		}
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(HORIZONTAL);
		return linearLayout;
	}

	/**
	 * 增加TextView
	 * 
	 * @param filter
	 * @return
	 */
	private View initTextViewWithImageView(final MZFilter filter, final int position) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_screen_textview_imageview, null);
		TextView tvName = (TextView) itemView.findViewById(R.id.tv_reflex);
		tvName.setText(filter.getInnerName());
		// For filter id "4", a name such as "500-" splits into a single part because String.split
		// drops trailing empty strings, so it is shown as "500以上"; a name with both bounds keeps
		// its raw text.
		if (filter.getId().equals("4") && filter.getInnerName().contains("-")) {
			String[] arr = filter.getInnerName().split("-");
			int length = null == arr ? 0 : arr.length;
			if (length == 1) {
				tvName.setText(arr[0] + "以上");
			}

		}
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != reflexItem) {
					// position is the index in the current filter list, matching the order passed
					// to addItemsViews.
					reflexItem.onClickDelectedItemResponse(filter, position);
				}
			}
		});
		return itemView;
	}

	public void setOnClickDelecteReflexItem(OnClickDelecteReflexItem reflexItem) {
		this.reflexItem = reflexItem;
	}

	/**
	 * 删除过滤条件子类
	 * 
	 * 
	 */
	public interface OnClickDelecteReflexItem {
		public void onClickDelectedItemResponse(MZFilter filter, int position);
	}
}
