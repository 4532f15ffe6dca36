/*
 * Reuses the shared custom layout, makes its content line visible for the error text, and sizes
 * the window to 80% of the screen width. Callers set the title and content, register a listener
 * and show the dialog themselves. Unlike the other dialogs here, setButtonListener does not show
 * it. onClick dismisses on either button and calls back only for confirm.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Shows the server's coupon error (title and content); OK confirms anyway through the listener,
 * cancel only closes.
 */
public class DialogCouponErrorView extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvContent;
	private IButtonEvent buttonEvent;

	public DialogCouponErrorView(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvContent = (TextView) findViewById(R.id.tv_dialog_content);
		// Made visible here so the content line shows whatever the shared layout sets for it.
		tvContent.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
		findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void setButtonListener(IButtonEvent buttonEvent) {
		this.buttonEvent = buttonEvent;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel has no callback, and with no listener confirm also just closes.
		if (v.getId() == R.id.tv_dialog_confirm && buttonEvent != null) {
			buttonEvent.btnOkCallBack();
		}
	}

	public interface IButtonEvent {
		void btnOkCallBack();
	}
}
