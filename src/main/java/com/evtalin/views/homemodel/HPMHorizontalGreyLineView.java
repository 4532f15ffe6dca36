/*
 * Inflates one fixed layout and adds it as the only child, so the view carries no data of its own.
 * The model, title and listener passed to the interface methods are all ignored, and calling them
 * in any order changes nothing.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

/**
 * 灰色分割线
 * */
public class HPMHorizontalGreyLineView extends LinearLayout implements ICustomView {

    @SuppressLint("NewApi")
    public HPMHorizontalGreyLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HPMHorizontalGreyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HPMHorizontalGreyLineView(Context context) {
        super(context);
        init(context);
    }
    @Override
    public void init(Context context) {
        // Passing this as parent with attachToRoot false lets the layout's root params be built
        // for a LinearLayout before addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.home_page_model_line_grey, this, false);
        addView(view);
    }
    @Override
    public void setViewsData(MHomePageModel modelPage) {

    }
    @Override
    public void setHeaderText(String title) {

    }
    @Override
    public void setItemEvents(ICustomViewEvent itemEvent) {}
}
