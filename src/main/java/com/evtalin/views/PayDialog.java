/*
 * Builds the chooser from its layout at 80% of the screen width and calls show at the end of the
 * constructor, so the listener is set while the dialog is already on screen. Every button goes
 * through onClick, which dismisses first and then maps the clicked view id to a way code.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.evtalin.R;

/**
 * Payment way chooser, shown as soon as it is built: Alipay reports 0, WeChat 1; cancel only
 * closes.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

	private OnClickPaymentWayListener onClickPaymentWayListener;

	public PayDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_pay);
		findViewById(R.id.tv_dialog_pay_zfb).setOnClickListener(this);
		findViewById(R.id.tv_dialog_pay_wx).setOnClickListener(this);
		findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
		show();
	}

	public void setOnClickPaymentWayListener(OnClickPaymentWayListener onClickPaymentWayListener) {
		this.onClickPaymentWayListener = onClickPaymentWayListener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (onClickPaymentWayListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_dialog_pay_zfb) {
			onClickPaymentWayListener.onClick(0);
		} else if (v.getId() == R.id.tv_dialog_pay_wx) {
			// Cancel matches neither id and reports nothing, as does any click while no listener
			// is set.
			onClickPaymentWayListener.onClick(1);
		}
	}

	public interface OnClickPaymentWayListener {
		void onClick(int way);
	}
}
