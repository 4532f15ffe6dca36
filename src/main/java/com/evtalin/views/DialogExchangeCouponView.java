/*
 * A centred coupon-code dialog reports its three controls through two listener interfaces and
 * never closes itself on those taps. init sets the layout, wires cancel, exchange and scan, then
 * calls initDialogAttr, which sizes the window and shows it, so building the dialog displays it at
 * once. Cancel sends type 0 with a null code, exchange sends type 1 with the entered text, and
 * scan sends no data. Listeners are set after construction; until then the null checks make taps
 * do nothing. Title and note text can be changed at any time with the two setters.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;

/**
 *
 * 自定义 兑换券弹框
 *
 *
 */

public class DialogExchangeCouponView extends Dialog {
    private Context mContext;

    // 控件
    private TextView tvTitle;
    private ImageView ivScan;
    private TextView tvCancle;
    private TextView tvExchange;
    private EditText edtCoupon;
    private TextView tvNote;


    private OnButtonClickListener onButtonClickListener;
    private OnScanButtonClickListener onScanButtonClickListener;


    public DialogExchangeCouponView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public DialogExchangeCouponView(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init(context);
    }

    public DialogExchangeCouponView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // The layout has to be set before the findViewById calls below, which search the dialog's
        // own content.
        setContentView(R.layout.dialog_exchange_coupon_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title_exchange);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        edtCoupon = (EditText) findViewById(R.id.edt_coupon);
        tvNote = (TextView) findViewById(R.id.tv_note);
        ivScan = (ImageView) findViewById(R.id.iv_scan);


        // 点击事件
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // Only the listener decides whether the dialog closes; this handler does not
                    // dismiss it.
                    onButtonClickListener.onButtonCallBack(0, null);
                }
            }
        });

        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // The raw text is passed untrimmed, and it may be empty.
                    onButtonClickListener.onButtonCallBack(1, edtCoupon.getText().toString());
                }
            }
        });

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanButtonClickListener != null) {
                    onScanButtonClickListener.clickCasnButton();
                }
            }
        });

        // Runs from every constructor, so the dialog is already showing when the constructor
        // returns.
        initDialogAttr(this,context);
    }

    /**
     * 初始化属性
     *
     * @param dialog
     * @param context
     */
    public void initDialogAttr(Dialog dialog, Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay();
        // 设置透明背景
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080 px wide screen gives an 864 px wide dialog; the height is left as
        // the window had it.
        lp.width = (int) (d.getWidth() * 0.8); // 设置宽度为屏幕的0.8
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // Set after show, so a tap outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTvTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * 设置标注
     */
    public void setNoteTitle(String noteContent){
        tvNote.setText(noteContent);
    }

    /**
     * 回调
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 回调
     */
    public void setOnScanButtonClickListener(OnScanButtonClickListener onScanButtonClickListener){
        this.onScanButtonClickListener = onScanButtonClickListener;
    }

    public interface OnButtonClickListener {
        /**
         * @param type 0为取消按钮，1为兑换按钮
         * @param couponCode 兑换券编码
         */
        void onButtonCallBack(int type, String couponCode);
    }

    public interface  OnScanButtonClickListener{
        /**
         * 点击扫码按钮
         */
        void clickCasnButton();
    }
}
