/*
 * Provides a two-tab header in which each label has a paired indicator view. Tapping a label
 * colors it text_red, gives the other label the unselected color, shows only the tapped side's
 * indicator, and reports 0 for left or 1 for right. Nothing is styled until the first tap, so the
 * initial state is whatever the layout defines.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;

public class SelectedTopView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private TextView tvLeft,tvRight;
    private View vLeft,vRight;

    private ISelectedClickCallBack selectedClickCallBack;

    public interface ISelectedClickCallBack {
        public void clickResponse(int position);
    }

    public SelectedTopView(Context context) {
        super(context);
        init(context);
    }

    public SelectedTopView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        // Inflated detached and then added, which makes the layout root this view's only child.
        View wholeView = LayoutInflater.from(mContext).inflate(R.layout.view_layout_two_toptab,this,false);
        tvLeft = (TextView) wholeView.findViewById(R.id.tv_left_name);
        tvRight = (TextView) wholeView.findViewById(R.id.tv_right_name);
        vLeft = wholeView.findViewById(R.id.v_left);
        vRight = wholeView.findViewById(R.id.v_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        addView(wholeView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left_name:
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.text_red));
                tvRight.setTextColor(mContext.getResources().getColor(R.color.transparent_black_80_100));
                // Only one indicator is visible after any tap; GONE also removes the other one
                // from layout.
                vLeft.setVisibility(VISIBLE);
                vRight.setVisibility(GONE);
                if(selectedClickCallBack!=null){
                    selectedClickCallBack.clickResponse(0);
                }
                break;
            case R.id.tv_right_name:
                tvRight.setTextColor(mContext.getResources().getColor(R.color.text_red));
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.transparent_black_80_100));
                // Here the callback fires before the indicators switch, while the left branch
                // switches them first. A listener that inspects the indicators therefore sees
                // different states depending on the side tapped.
                if(selectedClickCallBack!=null){
                    selectedClickCallBack.clickResponse(1);
                }
                vRight.setVisibility(VISIBLE);
                vLeft.setVisibility(GONE);
                break;
        }
    }

    /**
     * Holds one listener; a later call replaces it. With null, tabs still restyle but nothing is
     * reported.
     */
    public void setSelectedClickListener(ISelectedClickCallBack selectedClickCallBack) {
        this.selectedClickCallBack = selectedClickCallBack;
    }

    public void setLeftText(String leftText) {
        tvLeft.setText(leftText);
    }


    public void setRightText(String rightText) {
        tvRight.setText(rightText);
    }
}
