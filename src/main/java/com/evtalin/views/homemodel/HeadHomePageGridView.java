/*
 * Shows goods as a grid under an optional header, backed by one HomePageGridViewAdapter created in
 * init. setViewsData replaces the grid's entries with a model's content. addMoreDatas appends
 * another model's content onto the held list. Both hand the list back to the adapter. The view
 * handles its own item clicks: a tap logs an analytics event and opens GoodsDetailActivity for the
 * tapped goods, so setItemEvents does nothing here.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.adapter.HomePageGridViewAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.ScrollViewGridView;

import java.util.List;

public class HeadHomePageGridView extends LinearLayout implements AdapterView.OnItemClickListener, ICustomView {

    private Context mContext;
    private RelativeLayout rlGridHeader;
    private ScrollViewGridView gvHot;
    private TextView tvGridHeader;

    private HomePageGridViewAdapter pageGridAdapter;
    /**
     * Entries currently in the grid; the same list is passed to the adapter and is indexed by grid
     * position on click.
     */
    private List<MHomePageInner> homePageInners;

    @SuppressLint("NewApi")
    public HeadHomePageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeadHomePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadHomePageGridView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_home_page_gridview, this, false);

        rlGridHeader = (RelativeLayout) rootView.findViewById(R.id.rl_grid_header);
        gvHot = (ScrollViewGridView) rootView.findViewById(R.id.gv_hot);
        tvGridHeader = (TextView) rootView.findViewById(R.id.tv_grid_header);

        // One adapter lives for the whole view; later data changes go through setDataInners
        // instead of a new adapter.
        pageGridAdapter = new HomePageGridViewAdapter(mContext);
        gvHot.setAdapter(pageGridAdapter);
        addView(rootView);
        // The view itself is the listener; see onItemClick.
        gvHot.setOnItemClickListener(this);
    }

    @Override
    public void setViewsData(MHomePageModel homePageModel) {
        if (homePageModel != null) {
            // A null model is ignored and leaves the current grid as it is.
            this.homePageInners = homePageModel.getMdl_content();
            pageGridAdapter.setDataInners(homePageInners);
        }
    }

    public void addMoreDatas(MHomePageModel homePageModel) {
        // For example, holding 10 entries and receiving 6 more leaves 16 in the list; a null new
        // content list adds nothing.
        if (homePageInners != null) {
            if (homePageModel.getMdl_content() != null) {
                this.homePageInners.addAll(homePageModel.getMdl_content());
            }
        } else {
            // With nothing held yet, the new model's list is adopted as it is, so later appends go
            // into that list.
            this.homePageInners = homePageModel.getMdl_content();
        }
        pageGridAdapter.setDataInners(homePageInners);
    }

    @Override
    public void setHeaderText(String string) {
        // A null or empty header hides the whole header row with GONE.
        if (TextUtils.isEmpty(string)) {
            rlGridHeader.setVisibility(View.GONE);
        } else {
            rlGridHeader.setVisibility(View.VISIBLE);
            tvGridHeader.setText(string);
        }
    }

    @Override
    public void setItemEvents(ICustomViewEvent viewEvent) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The event is tagged with the home page position from MainApplication and the tapped
        // item's name.
        UMClickUtils.umClickAgentHome(mContext, MainApplication.getInstant().getHomePegePosition(), homePageInners.get(position).getName());
        Intent goodsDetailIntent = new Intent(mContext, GoodsDetailActivity.class);
        // The goods id is passed under the extra key goods_detail_activity, and the activity is
        // started from the view's Context.
        goodsDetailIntent.putExtra("goods_detail_activity", homePageInners.get(position).getGoods_id());
        mContext.startActivity(goodsDetailIntent);
    }
}
