/*
 * Displays a confirm dialog with a settable title and cancel and OK buttons. Building the dialog
 * inflates its layout, sizes the window and already shows it; showDialog just calls show().
 * setButtonListener stores a listener plus a position, and each button passes that position to its
 * callback before cancelling the dialog.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evtalin.R;

public class GoodsAddCarDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView tvTitle;
	private Button btnCancle;
	private Button btnOk;
	private int position;
	private IButtonEvent buttonEvent;

	public GoodsAddCarDialog(Context context, boolean flag,
			OnCancelListener listener) {
		super(context, flag, listener);
		init(context);
	}

	public GoodsAddCarDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public GoodsAddCarDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_add_car_dialog, null);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		btnCancle = (Button) rootView.findViewById(R.id.btn_cancle);
		btnOk = (Button) rootView.findViewById(R.id.btn_ok);
		setContentView(rootView);
		setCanceledOnTouchOutside(false);

		initDialogAttr(GoodsAddCarDialog.this, mContext);

		btnCancle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	public void showDialog() {
		show();
	}

	public void initDialogAttr(Dialog dialog, Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is 80 percent of the display width, truncated; a 720-pixel-wide display gives 576.
		lp.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (buttonEvent != null) {
				buttonEvent.btnOkCallBack(position);
			}
			// cancel() rather than dismiss(), so an OnCancelListener given to the three-argument
			// constructor also runs, after the button callback.
			cancel();
			break;
		case R.id.btn_cancle:
			if (buttonEvent != null) {
				buttonEvent.btnCancleCallBack(position);
			}
			cancel();
			break;
		}
	}

	/**
	 * The title view exists from construction, so this can be called before or after the dialog is
	 * shown.
	 */
	public void setTitleText(String content) {
		tvTitle.setText(content);
	}

	public void setButtonListener(IButtonEvent buttonEvent, int position) {
		this.buttonEvent = buttonEvent;
		this.position = position;
	}

	public interface IButtonEvent {
		void btnOkCallBack(int position);

		void btnCancleCallBack(int position);
	}
}
