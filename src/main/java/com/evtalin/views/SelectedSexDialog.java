/*
 * Presents a sex choice dialog with two tappable rows, each with a check image, where only the
 * selected row's image is visible. Tapping a row updates the images and sends the matching string
 * from sexStrs to the OnSelectedSexItemListener. setSelectedSex sets the mark from a string,
 * before or while the dialog shows.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtalin.R;

public class SelectedSexDialog extends Dialog {

	private Context mContext;
	private RelativeLayout[] relativeLayouts;
	private ImageView[] imageViews;
	/**
	 * Only the first num entries of sexStrs have rows, so indexes 0 and 1 are the ones used.
	 */
	private int num = 2;
	private OnSelectedSexItemListener onSelectedSexItemListener;
	private String[] sexStrs = new String[] { "男", "女", "保密" };

	public SelectedSexDialog(Context context) {
		super(context);
		init(context);
	}

	public SelectedSexDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public SelectedSexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		imageViews = new ImageView[num];
		relativeLayouts = new RelativeLayout[num];
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_selected_sex, null, false);
		relativeLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.rl_male);
		relativeLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.rl_female);
		imageViews[0] = (ImageView) rootView.findViewById(R.id.iv_male);
		imageViews[1] = (ImageView) rootView.findViewById(R.id.iv_female);
		setContentView(rootView);
		setTitle("修改性别");
		
		for (int i = 0; i < num; i++) {
			// A final copy of i is captured so each listener keeps its own row index.
			final int index=i;
			relativeLayouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					setImageViewsShowByIndex(index);
					if (null != onSelectedSexItemListener) {
						onSelectedSexItemListener.onResponse(sexStrs[index]);
					}
				}
			});
		}
	}

	// 设置哪个ImageView显示
	private void setImageViewsShowByIndex(int index) {
		// Loops over every row so exactly one image is visible afterwards; index must lie in 0 to
		// num - 1.
		for (int i = 0; i < num; i++) {
			if (index == i) {
				imageViews[index].setVisibility(View.VISIBLE);
			} else {
				imageViews[i].setVisibility(View.GONE);
			}
		}
	}

	/** 条目点击监听 */
	public interface OnSelectedSexItemListener {
		public void onResponse(String string);
	}

	public void setOnSelectedSexItemListener(OnSelectedSexItemListener onSelectedSexItemListener) {
		this.onSelectedSexItemListener = onSelectedSexItemListener;
	}

	public void setSelectedSex(String sex) {
		// A string matching neither of the first two entries, including null, falls back to index
		// 0, so the first row is marked.
		int index=0;
		for (int i = 0; i < num; i++) {
			if (sexStrs[i].equals(sex)) {
				index=i;
				break;
			} 
		}
		setImageViewsShowByIndex(index);
	}
}
