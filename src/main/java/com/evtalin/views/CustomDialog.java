/*
 * Confirm/cancel dialog built on the shared custom layout, 80% of the screen width, with a default
 * delete question as title. setTitleText can replace that text. setButtonListener stores the
 * callback and the caller's position, then shows the dialog. onClick dismisses first, then reports
 * confirm or cancel with that position.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Confirmation dialog with a question and cancel/OK buttons. setButtonListener shows it; either
 * button hands back the position given there and closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
	private IButtonEvent buttonEvent;
	private int position;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		// Default title, asking whether to delete this item; it stays unless setTitleText is
		// called.
		tvTitle.setText("确定删除该商品？");
		findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
		findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setButtonListener(IButtonEvent buttonEvent, int position) {
		this.buttonEvent = buttonEvent;
		this.position = position;
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (buttonEvent == null) {
			return;
		}
		if (v.getId() == R.id.tv_dialog_confirm) {
			buttonEvent.btnOkCallBack(position);
		} else {
			// Any clicked view other than confirm, i.e. cancel, reports cancel.
			buttonEvent.btnCancleCallBack(position);
		}
	}

	public interface IButtonEvent {
		void btnOkCallBack(int position);

		void btnCancleCallBack(int position);
	}
}
