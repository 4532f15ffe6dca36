/*
 * Draws a module header: a label on the left and a "more" area that is shown only when the module
 * has content. A click on the more area goes one of two ways. After init it calls the
 * OnClickRLMoreListener, if one is set, with the current model. Once setItemEvents runs, that
 * handler is replaced, and the click instead reports clickType, the title and the first content
 * entry to the ICustomViewEvent.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

public class HPMTitleView extends LinearLayout implements ICustomView {

    private Context mContext;

    private TextView tvFlag;
    private RelativeLayout rlMore;

    /**
     * Parsed from the model's type string in setViewsData; 0 until then.
     */
    private int clickType;
    private ICustomViewEvent viewEvent;
    private MHomePageModel homePageModel;

    @SuppressLint("NewApi")
    public HPMTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HPMTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HPMTitleView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.home_page_model_title, this, false);

        tvFlag = (TextView) rootView.findViewById(R.id.tv_flag);
        rlMore = (RelativeLayout) rootView.findViewById(R.id.rl_more);

        // Default handler; homePageModel is read at click time, so it is null if no data has been
        // set yet.
        rlMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickRLMoreListener != null) {
                    clickRLMoreListener.responseClick(homePageModel);
                }
            }
        });

        addView(rootView);
    }

    public void setLeftText(String leftText) {
        tvFlag.setText(leftText);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden area takes no space in the header.
     */
    public void setRlMoreVisiable(boolean isShow) {
        if (isShow) {
            rlMore.setVisibility(View.VISIBLE);
        } else {
            rlMore.setVisibility(View.GONE);
        }
    }

    /**
     * The ICustomView header text maps onto the left label.
     */
    @Override
    public void setHeaderText(String string) {
        setLeftText(string);
    }

    @Override
    public void setItemEvents(ICustomViewEvent customViewEvent) {
        this.viewEvent = customViewEvent;
        // Replaces the listener set in init, so from here on clickRLMoreListener is no longer
        // called for this area.
        rlMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the first content entry is reported; an empty or null content list makes
                // the click do nothing.
                if (viewEvent != null && homePageModel.getMdl_content() != null && homePageModel.getMdl_content().size() > 0) {
                    viewEvent.onClickResponse(clickType, homePageModel.getTitle(), homePageModel.getMdl_content().get(0));
                }
            }
        });
    }

    @Override
    public void setViewsData(MHomePageModel homePageModel) {
        if (homePageModel != null) {
            this.homePageModel = homePageModel;
            // For example, a model with 3 content entries shows the more area, while one with no
            // entries or a null list hides it.
            if (homePageModel.getMdl_content() != null && homePageModel.getMdl_content().size() != 0) {
                setRlMoreVisiable(true);
            } else {
                setRlMoreVisiable(false);
            }
            if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
                clickType = Integer.valueOf(homePageModel.getMdl_type());
            }
        }
    }

    private OnClickRLMoreListener clickRLMoreListener;

    public void setOnClickRLMoreListener(OnClickRLMoreListener clickRLMoreListener) {
        this.clickRLMoreListener = clickRLMoreListener;
    }

    /**
     * Callback for the default more-area click; it receives the model last set by setViewsData.
     */
    public interface OnClickRLMoreListener {
        public void responseClick(MHomePageModel homePageModel);
    }
}
