/*
 * Shows a home-page module as a list embedded in a scrolling page, backed by
 * HomeVplazaListViewAdapter. init inflates the layout and hides the top bar and the footer
 * container. setViewsData stores the model, reads its title and type, and installs a new adapter.
 * It also sets an item-click listener that forwards the tapped entry to the ICustomViewEvent saved
 * by setItemEvents. setItemEvents also makes the top bar's more area and tvListMore open the list
 * screen with the model's search filter and title.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.HomeVplazaListViewAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.views.ScrollViewListView;
import com.evtalin.views.manage.HomeViewClickResponse;

import java.util.List;

public class HeadHairMallListView extends LinearLayout implements ICustomView {

    private Context mContext;
    private ScrollViewListView lvHeadHairMall;
    private LinearLayout llFooterMore;

    private HomeTypeTopBarView topBarView;
    private HomeVplazaListViewAdapter vplazaAdapter;

    private List<MHomePageInner> innerLists;

    /**
     * Receiver for list item clicks; set by setItemEvents and read each time an item is tapped.
     */
    private ICustomViewEvent listViewEvent;

    private int clickType;
    /**
     * Module title captured in setViewsData and passed with every item click.
     */
    private String name;

    private TextView tvListMore;
    private MHomePageModel homePageModel;

    @SuppressLint("NewApi")
    public HeadHairMallListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeadHairMallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadHairMallListView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_page_hair_vplaza, this, false);

        topBarView = (HomeTypeTopBarView) rootView.findViewById(R.id.httbv_vplaza);
        lvHeadHairMall = (ScrollViewListView) rootView.findViewById(R.id.lv_head_hair_mall);
        tvListMore = (TextView) rootView.findViewById(R.id.tv_list_more);
        llFooterMore = (LinearLayout) rootView.findViewById(R.id.ll_footer_more);
        addView(rootView);
        // Hidden with GONE, so neither the top bar nor the footer takes space in the module.
        topBarView.setVisibility(View.GONE);
        llFooterMore.setVisibility(View.GONE);
    }

    @Override
    public void setViewsData(MHomePageModel homePageModel) {
        if (homePageModel != null) {
            this.homePageModel = homePageModel;
            name = homePageModel.getTitle();
            if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
                clickType = Integer.valueOf(homePageModel.getMdl_type());
            }
            innerLists = homePageModel.getMdl_content();
            // A fresh adapter is built on each call, so the list shows exactly this model's
            // entries rather than adding them to earlier ones.
            vplazaAdapter = new HomeVplazaListViewAdapter(mContext);
            vplazaAdapter.setDataInners(this.innerLists);
            lvHeadHairMall.setAdapter(vplazaAdapter);
            // Replaces any earlier item listener; position is used directly as the index into
            // innerLists, the same list given to the adapter.
            lvHeadHairMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // listViewEvent, clickType and name are read when the item is tapped, not when
                    // the listener is created.
                    listViewEvent.onClickResponse(clickType, name, innerLists.get(position));
                }
            });
        }
    }

    @Override
    public void setHeaderText(String string) {

    }

    @Override
    public void setItemEvents(ICustomViewEvent viewEvent) {
        this.listViewEvent = viewEvent;

        // This handler uses the model handed to it by the top bar, not the homePageModel field.
        topBarView.setOnClickRLMoreListener(new HomeTypeTopBarView.OnClickRLMoreListener() {
            @Override
            public void responseClick(MHomePageModel homePageModel) {
                HomeViewClickResponse.vplpzaListActivity(mContext, homePageModel.getExtra().getSearch_filter(),
                        homePageModel.getTitle());
            }
        });
        // Reads the homePageModel field at click time, so it opens the list for the model most
        // recently set by setViewsData.
        tvListMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HomeViewClickResponse.vplpzaListActivity(mContext, homePageModel.getExtra().getSearch_filter(),
                        homePageModel.getTitle());
            }
        });
    }
}
