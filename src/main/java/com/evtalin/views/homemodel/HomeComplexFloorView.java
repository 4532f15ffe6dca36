/*
 * Shows a floor of four images, a banner plus three others, filled from a MHomePageModel. init
 * inflates the layout and lists the slots in order: banner, left, right-top, right-bottom.
 * setViewsData parses the type into clickType and loads content entry i into slot i.
 * setItemEvents, which must follow setViewsData, attaches a listener to each slot that has an
 * entry and forwards taps only for entries with a non-empty type. Unlike the two- and three-image
 * views, this view keeps no model, so no title is sent with a click.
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

public class HomeComplexFloorView extends LinearLayout implements ICustomView {

    private Context mContext;
    private ICustomViewEvent viewEvent;
    private List<MHomePageInner> innerLists;
    private ArrayList<ImageView> imageLists;

    private ImageView ivFloorBanner;
    private ImageView ivFloorLeft;
    private ImageView ivFloorCenter;
    private ImageView ivFollrRight;

    /**
     * 0 until a model with a non-empty type string is set; unchanged when a later type is empty.
     */
    private int clickType;

    @SuppressLint("NewApi")
    public HomeComplexFloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HomeComplexFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeComplexFloorView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_page_three_floor, this, false);

        ivFloorBanner = (ImageView) rootView.findViewById(R.id.iv_3f_banner);
        ivFloorLeft = (ImageView) rootView.findViewById(R.id.iv_3f_left);
        // The center field holds the right-top image and the right field holds the right-bottom
        // one.
        ivFloorCenter = (ImageView) rootView.findViewById(R.id.iv_3f_right_top);
        ivFollrRight = (ImageView) rootView.findViewById(R.id.iv_3f_right_bottom);

        // Slot order maps content entries by index: entry 0 fills the banner, 1 the left image, 2
        // the right-top and 3 the right-bottom.
        imageLists = new ArrayList<ImageView>();
        imageLists.add(ivFloorBanner);
        imageLists.add(ivFloorLeft);
        imageLists.add(ivFloorCenter);
        imageLists.add(ivFollrRight);

        addView(rootView);
    }

    @Override
    public void setViewsData(MHomePageModel homePageModel) {
        if (homePageModel != null) {
            if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
                clickType = Integer.valueOf(homePageModel.getMdl_type());
            }
            innerLists = homePageModel.getMdl_content();
            // A null content list is treated as empty, so nothing is loaded.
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
        // Wiring depends on the innerLists set by setViewsData; if this runs earlier, it attaches
        // nothing.
        int innerSize = innerLists == null ? 0 : innerLists.size();
        for (int i = 0; i < innerSize; i++) {
            final int position = i;
            imageLists.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries without a type are ignored on tap; the bounds check runs at click
                    // time because innerLists may have been swapped since wiring.
                    if (viewEvent != null && innerLists != null && position < innerLists.size() && !TextUtils.isEmpty(innerLists.get(position).getType())) {
                        // The title is passed as null because this view does not keep the model.
                        viewEvent.onClickResponse(clickType, null, innerLists.get(position));
                    }
                }
            });
        }
    }
}
