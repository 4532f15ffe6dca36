/*
 * A full-screen reward dialog showing up to three text values, integral, coupon and cash coupon,
 * plus a close button. Every constructor runs init, which inflates the layout, blocks cancelling
 * on an outside touch and calls initDialogAttr. That method sizes the window to the display, makes
 * its background transparent and calls show(), so the dialog is already visible once constructed.
 * The close button notifies the optional IButtonEvent listener first and then cancels the dialog.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtalin.R;

/**
 * @ClassName: InviteCodeDialog
 * @Description: 邀请码奖励对话框
 * 
 */
public class InviteCodeDialog extends Dialog implements View.OnClickListener {
	private Context mContext = null;

	private TextView tvIntegral = null;

	private TextView tvCoupon = null;

	private TextView tvCashCoupon = null;

	private ImageButton ibClose = null;

	private IButtonEvent buttonEvent = null;

	public InviteCodeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public InviteCodeDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public InviteCodeDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_invite_code_dialog, null);

		tvIntegral = (TextView) rootView.findViewById(R.id.tv_integral);

		tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon);

		tvCashCoupon = (TextView) rootView.findViewById(R.id.tv_cash_coupon);

		ibClose = (ImageButton) rootView.findViewById(R.id.ib_close);

		setContentView(rootView);
		// Together with the same call in initDialogAttr, only the close button or back handling
		// can dismiss the dialog.
		setCanceledOnTouchOutside(false);
		
		// The dialog shows itself here, inside the constructor; showDialog calls show() again on
		// an already visible dialog.
		initDialogAttr(this, mContext);
		
		ibClose.setOnClickListener(this);
	}
	public void showDialog() {
		show();
	}

	/**
	 * @Title: initDialogAttr
	 * @Description: 初始化dialog 属性
	 */
	public void initDialogAttr(Dialog dialog, Context context) {
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = d.getWidth()*1; // 设置宽度
		lp.height = d.getHeight(); // 设置高度
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close: //关闭
			if (buttonEvent != null) {
				buttonEvent.btnCloseCallBack();
			}
			// The listener runs before cancel(), so it sees the dialog still open.
			cancel();
			break;
		}
	}

	/**
	 * A null or empty value hides its TextView, and its text is still set. This method never makes
	 * a hidden view visible again, so a later call with non-empty values leaves it hidden.
	 */
	public void setContent(String integral, String coupon, String cashCoupon) {
		if(TextUtils.isEmpty(integral)){
			tvIntegral.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(coupon)){
			tvCoupon.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(cashCoupon)){
			tvCashCoupon.setVisibility(View.GONE);
		}
		tvIntegral.setText(integral);
		tvCoupon.setText(coupon);
		tvCashCoupon.setText(cashCoupon);
	}

	/**
	 * May stay null; closing then only cancels the dialog.
	 */
	public void setButtonListener(IButtonEvent buttonEvent) {
		this.buttonEvent = buttonEvent;
	}

	public interface IButtonEvent {
		void btnCloseCallBack();
	}
}
