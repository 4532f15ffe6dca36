/*
 * Builds a dialog that lists hair-color spec errors and offers back and confirm buttons. Any
 * constructor inflates the layout, sizes the window, shows it through initDialogAttr and attaches
 * an empty error adapter, so the dialog is already on screen once constructed. Callers then feed
 * rows through setHairColorError and register an IButtonEvent with a position. Either button
 * reports that position to the listener and then dismisses the dialog.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.HairColorSpecErrorAdapter;
import com.evtalin.db.MHairColorSpecData;

import java.util.List;

public class DialogHairColorSpec extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ListView lvSpec;
    private TextView tvBack;
    private TextView tvConfirm;
    /**
     * Value stored by setButtonListener and handed back unchanged to whichever callback fires; it
     * stays zero until set.
     */
    private int position;
    private IButtonEvent buttonEvent;
    private HairColorSpecErrorAdapter hairColorSpecErrorAdapter;

    public DialogHairColorSpec(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        init(context);
    }

    public DialogHairColorSpec(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DialogHairColorSpec(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hair_color_spec, null);
        lvSpec = (ListView) rootView.findViewById(R.id.lv_spec);
        tvBack = (TextView) rootView.findViewById(R.id.tv_back);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        setContentView(rootView);

        // Runs after setContentView so the window size applies to the inflated content; this call
        // also shows the dialog.
        initDialogAttr(DialogHairColorSpec.this, mContext);

        hairColorSpecErrorAdapter = new HairColorSpecErrorAdapter(mContext);
        lvSpec.setAdapter(hairColorSpecErrorAdapter);

        tvBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public void initDialogAttr(Dialog dialog, Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80 percent of the default display width, truncated to int; a 1080-pixel-wide
        // display gives 864. Height keeps the window's current value.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // Showing here means callers need not call show(); touches outside the window are then
        // ignored instead of dismissing it.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (buttonEvent != null) {
                    buttonEvent.btnOkCallBack(position);
                }
                // The dialog closes after the callback whether or not a listener was registered.
                dismiss();
                break;
            case R.id.tv_back:
                if (buttonEvent != null) {
                    buttonEvent.btnCancleCallBack(position);
                }
                dismiss();
                break;
        }
    }

    public void setButtonListener(IButtonEvent buttonEvent, int position) {
        this.buttonEvent = buttonEvent;
        this.position = position;
    }

    public interface IButtonEvent {
        void btnOkCallBack(int position);
        void btnCancleCallBack(int position);
    }

    // 解析部返回消息的提示
    public void setHairColorError(List<MHairColorSpecData.MHairColorSpecError> hairErrors) {
        // Passes the list to the adapter; whether earlier rows are kept depends on addItems.
        hairColorSpecErrorAdapter.addItems(hairErrors);
    }
}
