/*
 * Shows a two-pane category screen: a left ListView of top-level classes with a footer entry for
 * brands, and a non-swiping ViewPager with one right-hand page per class plus a final brand page.
 * getNetWorkData fetches the class and brand list and fills the left adapter and the page list in
 * the same order, so a list position is also a pager index. Clicking a class selects its page and
 * hands that page the class data after a zero-delay post, while clicking the footer jumps to the
 * last page. Page start and end events go to MobclickAgent while the fragment is both resumed and
 * visible.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.HomePageSearchActivity;
import com.evtalin.adapter.HeadFragmentAdapter;
import com.evtalin.adapter.MGClassLeftListViewAdapter;
import com.evtalin.db.MCategoryBrand;
import com.evtalin.db.MClassifyData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.NetWorkRelativeLayout;
import com.evtalin.views.viewpager.NoSlideViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类界面
 */
public class HomeClassifyFragment extends BaseFragment {
	/** view一级分类ListView **/
	private ListView lvLeftMenu;

	/** 更多分类品牌 **/
	private TextView tvBrandName;

	/** view左列表适配 **/
	private MGClassLeftListViewAdapter leftAdapter;

	/** 是否第一次加载数据,true:加载,false:数据已加载好 **/
	private boolean isFirstLoad = true;

	/** 联网加载情况 **/
	private NetWorkRelativeLayout rlNetWork;

	/** 分类界面 **/
	private RelativeLayout rlClass;

	/*** view 搜索 **/
	private RelativeLayout rlTop;

	/*** view viewpager适配器 **/
	private HeadFragmentAdapter adapter;

	/**
	 * Pager pages in order: one MGClassifyRightFragment per class, then the brand page if the
	 * response had a brand list; filled only by getNetWorkData.
	 */
	private List<BaseFragment> fragments;

	/**
	 * Brand list from the last successful response, handed to the brand page on every footer
	 * click.
	 */
	private List<MCategoryBrand> categoryBrands;

	/**
	 * Footer row of the left list that acts as the brand entry; it stays hidden until a response
	 * carries a brand list, so its click handler runs only once brandFragment exists.
	 */
	private View footerView;

	/** view viewpager **/
	private NoSlideViewPager mViewPager;
	/**
	 * Created only when the response has a brand list; otherwise it stays null.
	 */
	ClassBrandFragment brandFragment;
	private static final String LOGO = "1";

	/**
	 * Page name reported to MobclickAgent when visibility starts and ends.
	 */
	String pageName = "分类";

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_classify,
				container, false);
		return rootView;
	}

	@Override
	protected void initCompents(View rootView) {
		rlNetWork = (NetWorkRelativeLayout) rootView
				.findViewById(R.id.rl_net_work);
		rlClass = (RelativeLayout) rootView.findViewById(R.id.rl_classes);
		lvLeftMenu = (ListView) rootView
				.findViewById(R.id.lv_category_left);
		mViewPager = (NoSlideViewPager) rootView
				.findViewById(R.id.nosilde_viewpager);
		rlTop = (RelativeLayout) rootView.findViewById(R.id.rl_top);

		// Inflated against the list for layout params but not attached, so the ListView can take
		// it as a footer in initDatas.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.layout_lft_menu_footer, lvLeftMenu, false);
		tvBrandName = (TextView) footerView.findViewById(R.id.tv_class);
		footerView.setVisibility(View.GONE);

	}

	@Override
	protected void initDatas() {
		tvBrandName.setText("品牌");
		fragments = new ArrayList<BaseFragment>();
		leftAdapter = new MGClassLeftListViewAdapter(context);
		// The footer is added before setAdapter because ListView on older platform versions
		// rejects addFooterView once an adapter is set.
		lvLeftMenu.addFooterView(footerView);
		lvLeftMenu.setAdapter(leftAdapter);

		// The class pane stays hidden until the first request answers, with either data or an
		// error.
		rlClass.setVisibility(View.GONE);

	}

	@Override
	protected void setEvents() {
		/** 分类列表 **/
		lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row's ViewHolder carries the class object bound to that row.
				MGClassLeftListViewAdapter.ViewHolder holder = (MGClassLeftListViewAdapter.ViewHolder) view.getTag();
				final MClassifyData.MClassifyOneClass oneClass = holder.oneClass;
				if (oneClass != null) {
					String keyValue = oneClass.getCat_name();
					// Commas are stripped from the class name before it is sent as the analytics
					// value, e.g. "a,b" becomes "ab".
					if(keyValue != null && keyValue.contains(",")){
						keyValue = keyValue.replace(",", "");
					}
					UMClickUtils.umClickAgentCategory(context, keyValue);
					// Resets the footer to its unselected look, the reverse of what the footer
					// click handler sets.
					tvBrandName.setBackgroundResource(R.color.color_f2f3f4);
					tvBrandName.setTextColor(context.getResources().getColor(
							R.color.color_grey_66686a));
					// The list position equals the pager index because the adapter and the
					// fragments list were filled from the same classes list in the same order.
					leftAdapter.selectedPosition(position);
					mViewPager.setCurrentItem(position, false);

					// The zero-delay post runs setClassItems on a later pass of the main thread,
					// after the page switch above has been handled.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							final BaseFragment baseFragment = fragments
									.get(position);
							if (baseFragment instanceof MGClassifyRightFragment) {
								((MGClassifyRightFragment) baseFragment)
										.setClassItems(oneClass);
							}
						}
					}, 0);
				}

			}
		});
		/** 品牌 **/
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftAdapter.selectedPosition(-1);
				tvBrandName
						.setBackgroundResource(R.color.transparent_white_100_100);
				tvBrandName.setTextColor(context.getResources().getColor(
						R.color.text_red));
				// The brand page is always appended last, so size minus one is its index.
				mViewPager.setCurrentItem(fragments.size() - 1, false);
				brandFragment.setDatas(categoryBrands);
				UMClickUtils.umClickAgentCategory(context, "品牌");

			}
		});

		rlTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						HomePageSearchActivity.class));

			}
		});

		// Reload sets isFirstLoad back to true, because getNetWorkData does nothing once a load
		// has succeeded.
		rlNetWork.setOnReloadNetWork(new NetWorkRelativeLayout.OnReloadNetWork() {

			@Override
			public void reload() {
				isFirstLoad = true;
				getNetWorkData(0);
			}
		});
	}

	/** 获取网络 **/
	@Override
	public void getNetWorkData(int apiType) {
		// The request runs only while isFirstLoad is true; the flag turns false only after a
		// response with code "0", so errors and non-zero codes leave a retry possible.
		if (isFirstLoad) {
			NetWorkVolley.getClassBrandList(LOGO,
					new OnNetListener<String>(context, "加载中...", true) {

						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							// Any response clears the reload view and shows the class pane, even
							// one that cannot be parsed.
							rlNetWork.clearReload();
							rlClass.setVisibility(View.VISIBLE);
							MClassifyData mClassifyData = JsonConvert
									.jsonToObject(result, MClassifyData.class);
							if (mClassifyData != null
									&& mClassifyData.getResponse() != null) {
								// A non-zero code shows the server message and adds nothing; a
								// null parse result or null response shows the generic service
								// error instead.
								if (!mClassifyData.getCode().equals("0")) {
									Utils.toastMessage(context,
											mClassifyData.getMessage());
								} else {

									final MClassifyData.MClassifyDataResponse response = mClassifyData
											.getResponse();
									leftAdapter.addItems(response.getClasses());
									categoryBrands = response.getBrand();

									int count = 0;
									// A null class list counts as zero class pages.
									if (response.getClasses() == null) {
										count = 0;
									} else {
										count = response.getClasses().size();
									}
									for (int i = 0; i < count; i++) {
										fragments.add(new MGClassifyRightFragment());
									}
									// The brand page goes after all class pages; e.g. 4 classes
									// plus brands give 5 pages, with the brand page at index 4.
									if (response.getBrand() != null) {
										footerView.setVisibility(View.VISIBLE);
										brandFragment = new ClassBrandFragment();
										fragments.add(brandFragment);
									}
									// The pager adapter is set when there is at least one page
									// (a class or the brand page).
									if (!fragments.isEmpty()) {
										adapter = new HeadFragmentAdapter(
												HomeClassifyFragment.this
														.getChildFragmentManager());
										adapter.addAll(fragments);
										// A limit of size minus one keeps every page alive, e.g. 5
										// pages give a limit of 4, so switching pages does not
										// recreate them.
										mViewPager
												.setOffscreenPageLimit(fragments
														.size() - 1);
										mViewPager.setAdapter(adapter);
										mViewPager.setCurrentItem(0);
										final BaseFragment baseFragment = fragments
												.get(0);
										// Index 0 is a class page only when at least one class
										// exists, so the get(0) in the runnable has an element;
										// with no classes it is the brand page and nothing is
										// posted.
										if (baseFragment instanceof MGClassifyRightFragment) {
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {

												@Override
												public void run() {
													((MGClassifyRightFragment) baseFragment)
															.setClassItems(response
																	.getClasses()
																	.get(0));
												}
											}, 0);
										}
									}

									isFirstLoad = false;

									// Logs the first class as viewed, with commas stripped as in
									// the click handler.
									if (response.getClasses() != null && !response.getClasses().isEmpty() && response.getClasses().get(0) != null) {
										String keyValue = response.getClasses().get(0).getCat_name();
										if(keyValue != null && keyValue.contains(",")){
											keyValue = keyValue.replace(",", "");
										}
										UMClickUtils.umClickAgentCategory(context, keyValue);
									}
									
								}

							} else {
								Utils.toastMessage(context,
										getString(R.string.network_service_error));
							}
						}

						@Override
						public void onError(String errorMessage) {
							super.onError(errorMessage);
							// A failed request shows the reload control, whose callback retries
							// with isFirstLoad set.
							rlNetWork.setReload();
							rlClass.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/*** 友盟统计 **/
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report only while the fragment is the visible one, and
		// setUserVisibleHint reports only while resumed, so a change is reported by whichever path
		// sees both conditions met.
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
		// true starts and false ends the analytics page named by pageName.
		if (isVisibleToUser) {
			if (pageName != null)
				MobclickAgent.onPageStart(pageName);
		} else {
			if (pageName != null)
				MobclickAgent.onPageEnd(pageName);
		}
	}
}
