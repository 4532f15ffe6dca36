/*
 * Builds the right-hand pane of a category screen from one first-level class: an optional banner
 * header, one block per second-level class with a grid of its third-level classes, and a brand
 * grid footer, all stacked in one LinearLayout inside a ScrollView. The header and footer views
 * are inflated once in initCompents and reused, so setClassItems needs initCompents to have run
 * before it can fill the container. setClassItems stores the class in a field that the banner
 * click handler reads later. Every category or brand tap logs a click event and opens
 * NewSearchResultActivity with a one-element filter list under the same extra key.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.adapter.MGClassBrandGridViewAdapter;
import com.evtalin.adapter.MGClassRightGridViewAdapter;
import com.evtalin.db.MClassifyData;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.ScrollViewGridView;
import com.evtalin.views.manage.ClassifyBannerClickResponse;

import java.util.ArrayList;
import java.util.List;

public class MGClassifyRightFragment extends BaseFragment {

    private ScrollView svClass;
    private LinearLayout llContainer;
    private ImageView ivBanner;
    private ScrollViewGridView gvBrand;

    /**
     * Inflated once and re-added on each rebuild; its ImageView ivBanner is the banner click
     * target.
     */
    private View headerView;
    private View footerView;
    /**
     * Gate for setClassItems: true lets the next call build the pane, a finished build sets it
     * false, and initDatas sets it back to true.
     */
    private boolean isFirstLoad = true;
    /**
     * Last class passed to setClassItems; the banner listener reads it at click time, not when the
     * listener is set.
     */
    private MClassifyData.MClassifyOneClass oneClass;

    public MGClassifyRightFragment() {
    }

    @Override
    protected View initContainer(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mg_clissify, container, false);
        return rootView;
    }

    @Override
    protected void initCompents(View rootView) {
        svClass = (ScrollView) rootView.findViewById(R.id.sv_class);
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        // Header and footer are not attached here (attach is false); setClassItems adds them to
        // llContainer when the class has a banner or brands.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_right_class_banner,
                svClass, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_mgclass_footer, svClass, false);
        ivBanner = (ImageView) headerView.findViewById(R.id.iv_banner);
        gvBrand = (ScrollViewGridView) footerView.findViewById(R.id.gv_brand);
    }

    @Override
    protected void initDatas() {
        isFirstLoad = true;
    }

    @Override
    protected void setEvents() {
        ivBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing unless a banner with a non-empty type exists; the type text is
                // parsed with Integer.valueOf, which throws NumberFormatException for non-numeric
                // text, and the parsed number plus the banner's expand value decide how
                // ClassifyBannerClickResponse opens it.
                if (oneClass.getBanner() != null && !TextUtils.isEmpty(oneClass.getBanner().getType())) {
                    UMClickUtils.umClickAgentCategory(context, oneClass.getUm_label());

                    String type = oneClass.getBanner().getType();
                    int clickType = Integer.valueOf(type);
                    ClassifyBannerClickResponse.bannerOpenWay(context, clickType, oneClass.getBanner().getExpand());
                }
            }
        });
        gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell's tag is expected to be the brand adapter's ViewHolder; its
                // innerBrand field supplies the brand, and a null brand makes the tap a no-op.
                MGClassBrandGridViewAdapter.ViewHolder holder = (MGClassBrandGridViewAdapter.ViewHolder) view.getTag();
                MClassifyData.MClassifyInnerBrand innerBrand = holder.innerBrand;
                if (innerBrand != null) {
                    UMClickUtils.umClickAgentBrand(context, innerBrand.getBrand_name());

                    Intent intent = new Intent(context, NewSearchResultActivity.class);
                    List<MZFilter> mzFilter = new ArrayList<>();
                    // Builds a single brand filter from the brand id and name; the list is cast to
                    // a raw ArrayList to fit putParcelableArrayListExtra.
                    MZFilter filter = new MZFilter("2", "品牌", innerBrand.getBrand_id(), "brand", innerBrand.getBrand_name(), 1);
                    mzFilter.add(filter);
                    intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList) mzFilter);
                    context.startActivity(intent);
                }

            }
        });
    }


    /**
     * Left empty: this pane gets its data only through setClassItems.
     */
    @Override
    public void getNetWorkData(int index) {

    }

    /**
     * 添加二级分类
     */
    public void setClassItems(MClassifyData.MClassifyOneClass oneClass) {
        // Calls after the first finished build are ignored until initDatas resets the flag. If
        // llContainer is still null, the class is stored but the flag stays true, so a later call
        // can still build.
        if (isFirstLoad) {
            this.oneClass = oneClass;
            if (llContainer != null) {

                // Clears earlier children first, since the reused header and footer views would
                // otherwise still have a parent when added again, and addView rejects a view that
                // already has one.
                if (llContainer.getChildCount() > 0) {
                    llContainer.removeAllViews();
                }
                // The header appears only when a banner object exists, but the image it shows
                // comes from the class's own image field.
                if (oneClass.getBanner() != null) {
                    llContainer.addView(headerView);
                    BOImageLoader.getInstance().DisplayImage(oneClass.getImage(), ivBanner);
                }

                // A null child list counts as zero, so a class without second-level entries shows
                // only the header and footer.
                int classSize = oneClass.getChild() == null ? 0 : oneClass.getChild().size();
                for (int i = 0; i < classSize; i++) {
                    final MClassifyData.MClassifyTwoClass item = oneClass.getChild().get(i);

                    View outerItem = LayoutInflater.from(context).inflate(R.layout.item_classify_right_listview, null);
                    setUIOuterItem(outerItem, item);
                    // Each second-level block binds its grid to the full third-level list; with no
                    // third-level entries the grid in that block gets no adapter.
                    int threeChildSize = item.getChild() == null ? 0 : item.getChild().size();
                    for (int j = 0; j < threeChildSize; j++) {
                        setUIInnerItem(outerItem, item.getChild());
                    }
                    llContainer.addView(outerItem);
                }

                // The brand footer is added last, only for a non-empty brand list, and a new
                // adapter is set on the grid before the brands are added to it.
                if (oneClass.getBrands() != null && oneClass.getBrands().size() > 0) {
                    MGClassBrandGridViewAdapter brandAdapter = new MGClassBrandGridViewAdapter(context);
                    gvBrand.setAdapter(brandAdapter);
                    brandAdapter.addItems(oneClass.getBrands());
                    llContainer.addView(footerView);
                }
                isFirstLoad = false;
            }
        }
    }

    /**
     * Sets the block's title and makes its "see" area open search results filtered by that
     * second-level category.
     */
    private void setUIOuterItem(View outerView, final MClassifyData.MClassifyTwoClass item) {
        TextView tvClassTag = (TextView) outerView.findViewById(R.id.tv_class_tag);
        RelativeLayout rlSee = (RelativeLayout) outerView.findViewById(R.id.rl_see);

        tvClassTag.setText(item.getCat_name());
        rlSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMClickUtils.umClickAgentCategory(context, item.getCat_name());

                Intent intent = new Intent(context, NewSearchResultActivity.class);
                List<MZFilter> mzFilter = new ArrayList<>();
                // Same filter shape as the brand tap, but built from the category id and name.
                MZFilter filter = new MZFilter("1", "品类", item.getCat_id(), "cat", item.getCat_name(), 1);
                mzFilter.add(filter);
                intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList) mzFilter);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Finds the block's grid, gives it an adapter over the third-level list and wires taps on its
     * cells; a tap reads the cell's ViewHolder tag and ignores cells whose threeClass is null.
     */
    private void setUIInnerItem(View outerView, List<MClassifyData.MClassifyThreeClass> item) {

        ScrollViewGridView gridView = (ScrollViewGridView) outerView.findViewById(R.id.lv_gv);
        MGClassRightGridViewAdapter gridViewAdapter = new MGClassRightGridViewAdapter(context, item);
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MGClassRightGridViewAdapter.ViewHolder holder = (MGClassRightGridViewAdapter.ViewHolder) view.getTag();
                MClassifyData.MClassifyThreeClass innerItem = holder.threeClass;
                if (innerItem != null) {
                    UMClickUtils.umClickAgentCategory(context, innerItem.getCat_name());

                    Intent intent = new Intent(context, NewSearchResultActivity.class);
                    List<MZFilter> mzFilter = new ArrayList<>();
                    MZFilter filter = new MZFilter("1", "品类", innerItem.getCat_id(), "cat", innerItem.getCat_name(), 1);
                    mzFilter.add(filter);
                    intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList) mzFilter);
                    context.startActivity(intent);
                }
            }
        });
    }
}
