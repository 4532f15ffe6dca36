/*
 * Single-button notice on the shared custom layout with cancel hidden, at 80% of the screen width.
 * setTitleText puts the given points after a fixed label. setButtonListener stores the callback
 * and shows the dialog. The OK click dismisses and then calls back if a listener is set.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Notice of the points not yet activated, with one OK button. setButtonListener shows it.
 */
public class GradeDialog extends Dialog {

	private TextView tvTitle;
	private IButtonEvent buttonEvent;

	public GradeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		findViewById(R.id.tv_dialog_cancle).setVisibility(View.GONE);
		findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (buttonEvent != null) {
					buttonEvent.btnOkCallBack();
				}
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	/**
	 * Takes the number of points not yet activated.
	 */
	public void setTitleText(String point) {
		// The caller's string is appended after the label and a space, e.g. "120" shows the label
		// followed by 120.
		tvTitle.setText("未激活积分 " + point);
	}

	public void setButtonListener(IButtonEvent buttonEvent) {
		this.buttonEvent = buttonEvent;
		show();
	}

	public interface IButtonEvent {
		void btnOkCallBack();
	}
}
