/*
 * Builds a confirmation dialog with a title, a note and two text buttons, sized to 80% of the
 * screen width and shown as soon as it is constructed. Each constructor runs init, which inflates
 * the layout, wires both buttons to report an index to the OnButtonClickListener and then applies
 * the window settings. The title and note text can be changed after showing through setTvTitle and
 * setNoteTitle.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtalin.R;

public class ScanExchangeCouponDialog extends Dialog {

	private Context mContext;
	private TextView tvTitle, tvCancle, tvExchange, tvNote;
	private OnButtonClickListener onButtonClickListener;

	public ScanExchangeCouponDialog(Context context) {
		super(context);
		init(context);
	}

	public ScanExchangeCouponDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public ScanExchangeCouponDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setContentView(R.layout.dialog_scan_coupon_note);
		tvTitle = (TextView) findViewById(R.id.tv_title_exchange);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvExchange = (TextView) findViewById(R.id.tv_exchange);
		tvNote = (TextView) findViewById(R.id.tv_note);

		// Index 0 is reported for cancel and 1 for exchange; neither handler dismisses the dialog,
		// so closing it is left to the listener.
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onButtonClickListener) {
					onButtonClickListener.onButtonCallBack(0);
				}

			}
		});
		tvExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onButtonClickListener) {
					onButtonClickListener.onButtonCallBack(1);
				}

			}
		});
		initDialogAttr(this, context);

	}

	/**
	 * A transparent window background lets the layout's own shape show; the width is 0.8 of the
	 * display width, so a display 1080 pixels wide gives a dialog 864 pixels wide.
	 */
	public void initDialogAttr(Dialog dialog, Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 宽度
		dialog.getWindow().setAttributes(lp);

		// show() runs during construction, and outside touches are then set not to cancel the
		// dialog.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	public void setTvTitle(String title) {
		tvTitle.setText(title);
	}

	public void setNoteTitle(String noteContent) {
		tvNote.setText(noteContent);
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener {
		public void onButtonCallBack(int buttonIndex);
	}

}
