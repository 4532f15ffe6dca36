/*
 * Shows a bottom-anchored dialog where the user types an invitation code and confirms it.
 * Construction loads the layout, finds the code field, close icon and confirm button, then sizes
 * the window but does not show it. Confirm forwards non-empty text to the registered listener and
 * leaves the dialog open, while the close icon only dismisses.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.utils.Utils;

public class DialogJSOPen extends Dialog implements View.OnClickListener {

    private ClearEditText edtCode;
    private ImageView ivClose;
    private Button btnConfirm;
    private OnClickButtonConfirmListener onClickButtonConfirmListener;
    private Context mContext;


    public DialogJSOPen(Context context) {
        super(context);
        init(context);
    }

    public DialogJSOPen(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DialogJSOPen(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // setContentView must come first so the findViewById calls below can locate the child
        // views.
        setContentView(R.layout.dialog_input_intive_code_layout);

        edtCode = (ClearEditText) findViewById(R.id.edt_code);
        ivClose = (ImageView) findViewById(R.id.iv_close_half_circle);
        btnConfirm = (Button) findViewById(R.id.btn_yellow_confirm);

        initDialogAttr(DialogJSOPen.this, mContext);

        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void initDialogAttr(Dialog dialog, Context context) {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window takes 90 percent of display width and 80 percent of height, both truncated; a
        // 1080 by 1920 display gives 972 by 1536.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = (int) (display.getHeight() * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yellow_confirm:
                // Empty text shows a toast asking for the invitation code and does not call the
                // listener.
                if (TextUtils.isEmpty(edtCode.getText().toString())) {
                    Utils.toastMessage(mContext, "请输入邀请码");
                } else {
                    if (onClickButtonConfirmListener != null) {
                        // The dialog stays open here, so closing it after a valid code is left to
                        // the listener.
                        onClickButtonConfirmListener.confirmButtonCallBack(edtCode.getText().toString());
                    }
                }
                break;
            case R.id.iv_close_half_circle:
                dismiss();
                break;
        }
    }

    public interface OnClickButtonConfirmListener {
        void confirmButtonCallBack(String content);
    }

    public void setOnClickButtonConfirmListener(OnClickButtonConfirmListener onClickButtonConfirmListener) {
        this.onClickButtonConfirmListener = onClickButtonConfirmListener;
    }
}
