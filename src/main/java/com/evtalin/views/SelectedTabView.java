/*
 * Provides a two-segment tab switch. Tapping one side gives it the selected text color and its
 * side's background shape, gives the other side text_red with no background, and reports the
 * index, 0 for left and 1 for right. No styling is applied until the first tap, so the starting
 * look comes from the inflated layout.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;

public class SelectedTabView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private TextView tvLeft;
    private TextView tvRight;

    private ISelectedClickCallBack selectedClickCallBack;


    public interface ISelectedClickCallBack {
        public void clickResponse(int position);
    }

    public SelectedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectedTabView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // this LinearLayout's only child.
        View wholeView = LayoutInflater.from(context).inflate(R.layout.layout_tab_view,this,false);
        tvLeft = (TextView) wholeView.findViewById(R.id.tv_left);
        tvRight = (TextView) wholeView.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        addView(wholeView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                // Tapping the side that is already selected reapplies the same styles and still
                // fires the callback.
                tvRight.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
                tvRight.setBackgroundResource(R.drawable.shape_regctang_right_bg);
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.text_red));
                tvLeft.setBackgroundResource(0);
                // The styles change even without a callback. The callback runs after them, so it
                // sees the new look.
                if(selectedClickCallBack!=null){
                    selectedClickCallBack.clickResponse(1);
                }
                break;
            case R.id.tv_left:
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
                tvLeft.setBackgroundResource(R.drawable.shape_regctang_left_red);
                tvRight.setTextColor(mContext.getResources().getColor(R.color.text_red));
                tvRight.setBackgroundResource(0);
                if(selectedClickCallBack!=null){
                    selectedClickCallBack.clickResponse(0);
                }
                break;
        }
    }

    public void setSelectedClickListener(ISelectedClickCallBack selectedClickCallBack) {
        this.selectedClickCallBack = selectedClickCallBack;
    }

    /**
     * Both text setters depend on init having found the views, which every constructor does.
     */
    public void setLeftText(String leftText) {
        tvLeft.setText(leftText);
    }


    public void setRightText(String rightText) {
        tvRight.setText(rightText);
    }
}
