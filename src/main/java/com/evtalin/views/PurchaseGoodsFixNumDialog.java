/*
 * A dialog for picking a purchase quantity with a counter view, which reports the choice through
 * an IButtonEvent callback. Building it inflates the content, sizes the window to 80% of the
 * screen width on a transparent background and already shows it. setDataView loads the counter's
 * limits and start value, and setButtonListener supplies the callback plus a row position that is
 * echoed back. Either button fires its callback, if one is set, and then cancels the dialog.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evtalin.R;

/**
 * 购物车选完数量后点击购买的dialog
 */
public class PurchaseGoodsFixNumDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView tvTitle;
    private Button btnCancle, btnOk;
    private CountClickView countClickView;
    /**
     * 当前Item的位置
     */
    private int position;

    int submitNum = 0;

    public PurchaseGoodsFixNumDialog(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public PurchaseGoodsFixNumDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public PurchaseGoodsFixNumDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_car_num_dialog, null);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        btnCancle = (Button)view.findViewById(R.id.btn_cancle);
        btnOk = (Button)view.findViewById(R.id.btn_ok);
        countClickView = (CountClickView)view.findViewById(R.id.ccv_num);

        setContentView(view);

        // Touching outside never dismisses the dialog; initDialogAttr sets this again after
        // showing.
        setCanceledOnTouchOutside(false);

        //初始化大小
        initDialogAttr(PurchaseGoodsFixNumDialog.this, mContext);

        btnCancle.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        countClickView.setEditTextFocus(true);
    }

    public void showDialog(){
        show();
    }

    /**
     * 透明背景，宽度为屏幕的80%，并显示dialog
     */
    public void initDialogAttr(Dialog dialog, Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width only: a 1080-pixel-wide display gives 864, while the height keeps the window's
        // existing value.
        lp.width = (int)(display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // Because this runs from init, every constructor already shows the dialog before
        // setDataView or setTitleText fill it in.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Call after construction to load the counter; currentMun is applied after the max and min
     * have been set.
     */
    public void setDataView(int currentMun, int minNum, int maxNum){
        countClickView.setMaxCount(maxNum);
        countClickView.setMinCount(minNum);
        countClickView.setCurrCount(currentMun);
        countClickView.setSelectPosition();

        submitNum = currentMun;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.btn_ok: {
                if(buttonEvent != null){
                    // OK reports the stored position and the counter's current value at the time
                    // of the click.
                    buttonEvent.btnOkCallBack(position, countClickView.getCount());
                }
                // cancel() also runs any OnCancelListener given to the three-argument constructor,
                // for OK as well as for cancel.
                cancel();
            } break;

            case R.id.btn_cancle: {
                if(buttonEvent != null){
                    buttonEvent.btnCancleCallBack(position);
                }
                cancel();
            } break;
        }
    }

    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    /**
     * 使用一个接口，实现button事件回调
     */
    public interface IButtonEvent{
        void btnOkCallBack(int position, int count);

        void btnCancleCallBack(int position);
    }

    private IButtonEvent buttonEvent;

    /**
     * position stays 0 until this is called and is passed back unchanged in both callbacks.
     */
    public void setButtonListener(IButtonEvent buttonEvent, int position){
        this.buttonEvent = buttonEvent;
        this.position = position;
    }
}
