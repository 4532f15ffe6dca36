/*
 * Shows a home-page module as two images, left and right, filled from a MHomePageModel. init
 * inflates the layout and keeps both ImageViews in imageLists. setViewsData records the model,
 * turns its type string into clickType and loads the image of content entry i into slot i.
 * setItemEvents gives each slot that has an entry a listener that reports clickType, the model
 * title and that entry. Call setViewsData before setItemEvents, or no listeners are attached.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;

import java.util.ArrayList;
import java.util.List;

public class HPMSmallTwoImageView extends LinearLayout implements ICustomView {

    private Context mContext;
    private ICustomViewEvent viewEvent;
    private MHomePageModel homePageModel;
    private List<MHomePageInner> innerLists;
    private ArrayList<ImageView> imageLists;

    private ImageView ivFloorLeft;
    private ImageView ivFollrRight;

    /**
     * Stays 0 until a model with a non-empty type is set, and keeps its last value when a later
     * model's type is empty.
     */
    private int clickType;

    @SuppressLint("NewApi")
    public HPMSmallTwoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HPMSmallTwoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HPMSmallTwoImageView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.home_page_model_small_two_image, this, false);

        ivFloorLeft = (ImageView) rootView.findViewById(R.id.iv_big_two_left);
        ivFollrRight = (ImageView) rootView.findViewById(R.id.iv_big_two_right);

        // Index 0 is the left image and index 1 the right one; content entries are matched to
        // slots in this order.
        imageLists = new ArrayList<ImageView>();
        imageLists.add(ivFloorLeft);
        imageLists.add(ivFollrRight);

        addView(rootView);
    }

    @Override
    public void setViewsData(MHomePageModel homePageModel) {
        if (homePageModel != null) {
            this.homePageModel = homePageModel;
            if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
                clickType = Integer.valueOf(homePageModel.getMdl_type());
            }
            innerLists = homePageModel.getMdl_content();
            // A null content list counts as zero entries, so no image is loaded and the slots keep
            // whatever they showed before.
            int imageNum = innerLists == null ? 0 : innerLists.size();
            for (int i = 0; i < imageNum; i++) {
                BOImageLoader.getInstance().DisplayImage(innerLists.get(i).getImage(), imageLists.get(i));
            }
        }
    }

    @Override
    public void setHeaderText(String string) {

    }

    @Override
    public void setItemEvents(ICustomViewEvent customViewEvent) {
        this.viewEvent = customViewEvent;
        // Listeners are set only on slots that have an entry at this moment; slots at or past
        // innerSize keep any earlier listener, or have none.
        int innerSize = innerLists == null ? 0 : innerLists.size();
        for (int i = 0; i < innerSize; i++) {
            // Copied into a final local so the anonymous listener can capture the loop index.
            final int position = i;
            imageLists.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check runs when the user taps, because innerLists may have been
                    // replaced by a shorter list after wiring.
                    if (viewEvent != null && innerLists != null && position < innerLists.size()) {
                        viewEvent.onClickResponse(clickType, homePageModel.getTitle(), innerLists.get(position));
                    }
                }
            });
        }
    }
}
