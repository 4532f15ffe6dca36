/*
 * Hosts the home screen: a title bar with scan, search and address actions, a ViewPager of five
 * HeadHomePageFragment tabs named from STR behind a sliding tab indicator, and a floating button
 * that scrolls the current tab to its top. Selecting a tab, by swipe or through
 * HomeViewClickResponse, asks that tab to load with apiType equal to its index plus 2, stores the
 * index in MainApplication and sets the title text. The tabs call back through onChangeListaner to
 * show or hide the floating button. Visibility changes go to MobclickAgent while the fragment is
 * resumed and visible.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.HomePageSearchActivity;
import com.evtalin.activity.SelectedLocationActivity;
import com.evtalin.adapter.HeadFragmentAdapter;
import com.evtalin.utils.SPData;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.manage.HomeViewClickResponse;
import com.evtalin.views.viewpager.SlidingTabPageIndicator;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主控
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener,
		HeadHomePageFragment.OnChangeFloatVisiableListener {
	/**
	 * Number of tabs; it must not exceed the length of STR, which supplies each tab's name.
	 */
	public static final int PAGE_COUNT = 5;
	ViewPager pager;
	SlidingTabPageIndicator tabIndicator;
	private FloatingActionButton fabTop;
	private HeadFragmentAdapter adapter;
	/**
	 * Tab names by index; the same index is the pager position.
	 */
	private static String[] STR = { "美发品", "工具辅助品", "美容品", "美发家具仪器", "美容家具仪器" };
	private TitleBarView tbvBar;

	String pageName = "首页";

	/**
	 * Built once in initDatas and reused by every initViewPager call.
	 */
	List<BaseFragment> headFragments = null;

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_page,
				container, false);
		return rootView;
	}

	@Override
	protected void initCompents(View rootView) {
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		tabIndicator = (SlidingTabPageIndicator) rootView
				.findViewById(R.id.home_page_tab_indicator);
		tbvBar = (TitleBarView) rootView.findViewById(R.id.tbv_bar);
		fabTop = (FloatingActionButton) rootView.findViewById(R.id.fab_top);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeft(R.drawable.icon_scan);
		tbvBar.setImageRight(R.drawable.icon_left_search);
		tbvBar.setTextCenter("美发");
		fabTop.setVisibility(View.GONE);
		headFragments = new ArrayList<BaseFragment>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			HeadHomePageFragment homePageFragment = HomeFragmentFactory
					.getInstance(STR[i]);
			homePageFragment.setOnChangeFloatVisiableListener(this);
			headFragments.add(homePageFragment);
		}
		initViewPager();
		tbvBar.setAddressViewVisiable();

		// The stored province is shown only when a province id has been saved.
		if (SPData.getSelectedProvinceId(context) != null) {
			setTbvBarLocation(SPData.getSelectedProvince(context));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// context is refreshed from the current activity on each resume.
		context = getActivity();
		// If any tab fragment is no longer added, the whole pager is rebuilt once and the loop
		// stops.
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (!headFragments.get(i).isAdded()) {
				initViewPager();
				break;
			}
		}
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	public void onVisibilityChangedToUser(boolean isVisibleToUser,
			boolean isHappenedInSetUserVisibleHintMethod) {
		if (isVisibleToUser) {
			if (pageName != null)
				MobclickAgent.onPageStart(pageName);
		} else {
			if (pageName != null)
				MobclickAgent.onPageEnd(pageName);
		}
	}

	/**
	 * 初始化美发页面
	 */
	public void initViewPager() {
		// Each call makes a new adapter on the child fragment manager, replacing the previous page
		// set.
		adapter = new HeadFragmentAdapter(this.getChildFragmentManager());
		adapter.setNames(STR);
		adapter.addAll(headFragments);
		// A limit of 4 with five tabs keeps every tab alive.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		pager.setOnTouchListener(null);
		setCurrentItemViewPager(0);
		// The page listener is attached only below, so tab 0 is loaded here: after 300 ms, if it
		// is attached, it loads with apiType 2 and gets onResume called directly.
		pager.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (headFragments.get(0).isAdded()) {
					headFragments.get(0).getNetWorkData(2);
					headFragments.get(0).onResume();
				}
			}
		}, 300);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only attached tabs load; apiType is position plus 2, e.g. tab 3 gives 5.
				if (headFragments.get(position) != null
						&& headFragments.get(position).isAdded()) {
					headFragments.get(position).getNetWorkData(position + 2);
				}
				setTopCenterTextByPosition(position);
				MainApplication.getInstant().setHomePegePosition(position);
				// Reads back the index just stored to pick the STR name for the analytics event.
				UMClickUtils.umClickAgentHome(context, MainApplication.getInstant().getHomePegePosition(), STR[MainApplication.getInstant().getHomePegePosition()]);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				// Title bar button 0 opens the scanner and button 1 opens search.
				if (position == 0) {//扫描
					context.startActivity(new Intent(context,
							MipcaCaptureActivity.class));
				} else if (position == 1) {//搜索
					context.startActivity(new Intent(context,
							HomePageSearchActivity.class));
				}
			}
		});
		
		//选择地址
		tbvBar.setTopBarAddressCallBack(new TitleBarView.TopBarAddressCallBack() {
			
			@Override
			public void selectedAddressEvent() {
				Intent selectedLocationIntent = new Intent(
						context,
						SelectedLocationActivity.class);
				selectedLocationIntent
				.putExtra(
						"extra_selected_location",
						tbvBar.getLocationAddress());
		// Started from this fragment so that this fragment's onActivityResult receives the chosen
		// location.
		startActivityForResult(
				selectedLocationIntent,
				40001);
			}
		});
		

		fabTop.setOnClickListener(this);
		
		HomeViewClickResponse
				.setOnMallTabSelectedListener(new HomeViewClickResponse.OnMallTabSelectedListener() {

					@Override
					public void onResponse(int type) {
						setCurrentItemViewPager(type);
						// type is used as a tab index and must be 0 to 4, since headFragments.get
						// throws outside that range.
						if (headFragments.get(type) != null) {
							// As in onPageSelected, apiType is the tab index plus 2.
							headFragments.get(type).getNetWorkData(type+2);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab_top:
			((HeadHomePageFragment) headFragments.get(pager.getCurrentItem()))
					.scrollViewToTop(fabTop);
			break;
		}
	}

	public int getHomeHeadPageItem() {
		return pager.getCurrentItem();
	}

	public void setCurrentSelectedPage(int position) {
		setCurrentItemViewPager(position);
	}

	@Override
	public void getNetWorkData(int apiType) {
	}

	@Override
	public void onChangeListaner(int flag) {
		// flag goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE.
		this.fabTop.setVisibility(flag);
	}

	/** 跳入到指定的页面 **/
	private void setCurrentItemViewPager(int position) {
		// Does nothing until initCompents has found the pager; the move is animated.
		if (pager != null) {
			pager.setCurrentItem(position, true);
			setTopCenterTextByPosition(position);
			MainApplication.getInstant().setHomePegePosition(position);
		}
	}

	private void setTopCenterTextByPosition(int position) {
		// Positions 0, 1 and 3 get the first title; 2, 4 and any other position get the second.
		switch (position) {
		case 0:
		case 1:
		case 3:
			tbvBar.setTextCenter("美发");
			break;

		default:
			tbvBar.setTextCenter("美容");
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The location is taken when the result code equals 40001 and data is non-null.
		if (resultCode == 40001
				&& data != null) {
			setTbvBarLocation(data
					.getStringExtra("extra_selected_location"));
		}
	}
	
	/** 设置TbvBar地址 **/
	public void setTbvBarLocation(String province) {
		tbvBar.setAddress(province);
	}
}
