/*
 * Shows one classification's child items in a list, with an optional banner header that opens the
 * banner's target. An optional brand grid footer sits below, and tapping a brand opens a search
 * filtered by that brand. No data is loaded here: getNetWorkData is empty, and the caller hands
 * the class in through setClassItems. That method needs the views and adapters created by
 * initCompents and initDatas. The banner click reads whatever oneClass the latest setClassItems
 * call stored.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.adapter.MGClassBrandGridViewAdapter;
import com.evtalin.adapter.MGClassifyRightAdapter;
import com.evtalin.db.MClassifyData;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.views.ScrollViewGridView;
import com.evtalin.views.manage.ClassifyBannerClickResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类右边ListView
 * 
 */
public class RightClassifyFragment extends BaseFragment {

	private ListView lvContent;
	private View headerView, footerView;
	private ImageView ivBanner;
	private ScrollViewGridView gvBrand;

	/**
	 * The class last passed to setClassItems.
	 */
	private MClassifyData.MClassifyOneClass oneClass;
	private MGClassifyRightAdapter rightAdapter;
	private MGClassBrandGridViewAdapter brandAdapter;

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_right_classify, container, false);
		return view;
	}

	@Override
	protected void initCompents(View view) {
		lvContent = (ListView) view.findViewById(R.id.lv_content);
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_right_class_banner, lvContent, false);
		footerView = LayoutInflater.from(context).inflate(R.layout.layout_mgclass_footer, lvContent, false);
		gvBrand = (ScrollViewGridView) footerView.findViewById(R.id.gv_brand);
		ivBanner = (ImageView) headerView.findViewById(R.id.iv_banner);
	}

	@Override
	protected void initDatas() {
		rightAdapter = new MGClassifyRightAdapter(context);
		brandAdapter = new MGClassBrandGridViewAdapter(context);
		gvBrand.setAdapter(brandAdapter);
	}

	@Override
	protected void setEvents() {
		ivBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (oneClass.getBanner() != null) {
					if (!TextUtils.isEmpty(oneClass.getBanner().getType())) {
						String clickType = oneClass.getBanner().getType();

						// The type string is parsed as an int and passed with the banner's expand
						// value, so "2" becomes 2. A non-numeric type throws a
						// NumberFormatException.
						int type = Integer.valueOf(clickType);
						int innerId = type;
						ClassifyBannerClickResponse.bannerOpenWay(context, innerId, oneClass.getBanner().getExpand());

					}
				}

			}
		});

		gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The brand comes from the ViewHolder tag on the tapped cell, and a cell with no
				// brand does nothing.
				MGClassBrandGridViewAdapter.ViewHolder holder = (MGClassBrandGridViewAdapter.ViewHolder) view.getTag();
				MClassifyData.MClassifyInnerBrand innerBrand = holder.innerBrand;
				if (innerBrand != null) {
					Intent i = new Intent(context, NewSearchResultActivity.class);
					List<MZFilter> filterList = new ArrayList<MZFilter>();
					// Builds a single brand filter from the brand's id and name and sends it to
					// the search result screen as a parcelable list.
					MZFilter zFilter = new MZFilter("2", "品牌", innerBrand.getBrand_id(), "brand", innerBrand.getBrand_name(), 1);
					filterList.add(zFilter);
					i.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList<? extends Parcelable>) filterList);
					context.startActivity(i);
				}

			}
		});

	}


	@Override
	public void getNetWorkData(int apis) {
	}

	/**
	 * 设置分类数据
	 */
	public void setClassItems(MClassifyData.MClassifyOneClass items) {
		this.oneClass = items;
		rightAdapter.addItems(this.oneClass.getChild());
		// Header and footer are removed first so that repeated calls don't attach them twice. Each
		// is added back only when this class has a banner or a non-empty brand list.
		lvContent.removeHeaderView(headerView);
		lvContent.removeFooterView(footerView);
		if (items.getBanner() != null) {
			// The header image comes from the class's own image and is shown only when a banner
			// exists.
			BOImageLoader.getInstance().DisplayImage(items.getImage(), ivBanner);
			lvContent.addHeaderView(headerView);
		}
		if (items.getBrands() != null && items.getBrands().size() > 0) {
			brandAdapter.addItems(items.getBrands());
			lvContent.addFooterView(footerView);
		}
		// The adapter is set after the header and footer are attached, so the list is rebuilt with
		// the current extras.
		lvContent.setAdapter(rightAdapter);
	}

}
