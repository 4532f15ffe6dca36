/*
 * The constructor builds the whole dialog: it sets the layout, binds the list to a
 * LocationCarErrorAdapter, routes both buttons to onClick, and blocks closing by an outside touch.
 * Callers fill the list through setLocationErrorGoods before calling setButtonListener, which
 * stores the callback and position and then shows the dialog. onClick dismisses first and then
 * picks the callback by view id.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.adapter.LocationCarErrorAdapter;
import com.evtalin.db.MCarGoodsItem;

import java.util.List;

/**
 * Lists the cart goods that cannot be ordered in the chosen area, with cancel/OK.
 * setButtonListener shows it; either button hands back the position and closes the dialog.
 */
public class BeforeCreatOrderErrorByLocationDialog extends Dialog implements View.OnClickListener {

	private LocationCarErrorAdapter errorAdapter;
	private IButtonEvent buttonEvent;
	private int position;

	public BeforeCreatOrderErrorByLocationDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_before_creat_order_error_by_location);
		errorAdapter = new LocationCarErrorAdapter(context);
		((ListView) findViewById(R.id.lv_dialog_location_error)).setAdapter(errorAdapter);
		findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
		findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the display width, e.g. a 1080 px screen gives 864 px; the height comes
		// from the layout.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	public void setLocationErrorGoods(List<MCarGoodsItem> errorGoods) {
		errorAdapter.addItems(errorGoods);
	}

	public void setButtonListener(IButtonEvent buttonEvent, int position) {
		this.buttonEvent = buttonEvent;
		this.position = position;
		show();
	}

	@Override
	public void onClick(View v) {
		// Dismisses before the null check, so a tap closes the dialog even when no listener was
		// set.
		dismiss();
		if (buttonEvent == null) {
			return;
		}
		if (v.getId() == R.id.tv_dialog_confirm) {
			buttonEvent.btnOkCallBack(position);
		} else {
			// Any clicked view other than confirm (here the cancel button) reports cancel with the
			// same position.
			buttonEvent.btnCancleCallBack(position);
		}
	}

	public interface IButtonEvent {
		void btnOkCallBack(int position);

		void btnCancleCallBack(int position);
	}
}
