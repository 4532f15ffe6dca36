/*
 * Shows the user's orders in five tabs, each backed by its own MineOrderAllFragment in a
 * ViewPager. Index 0–4 is the same for the tab labels, the pages and the fragments. The starting
 * tab comes from the "extra_order_current_item" extra and defaults to 0. Both tab clicks and page
 * swipes recolor the labels and call getNetWorkData(index) on that page's fragment. The isTabClick
 * flag stops the page listener from loading a second time during a click. onActivityResult reloads
 * the current page on result 7003 or 30002, and passes 7004 back to its own caller.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineOrderActivityPageAdapter;
import com.evtalin.fragment.BaseFragment;
import com.evtalin.fragment.MineOrderAllFragment;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.viewpager.UnderlinePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *     Description:	 我的订单
 */
public class MineOrderActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView tbvBar;
	private TextView tvAll; //全部
	private TextView tvWaitPay; //待处理
	private TextView tvAlreadyPay; //已处理
	private TextView tvTradeCompelet; //交易完成
	private TextView tvDisable; //无效订单
	/**
	 * Filled in initDatas, so the listener loop in setEvents and changeWordIndicator both depend
	 * on initDatas running first.
	 */
	private TextView[] tvOrders = null;
	private ViewPager vpOrder;
	
	/**
	 * Five instances of the same fragment class; they differ only in the index passed to
	 * getNetWorkData.
	 */
	List<BaseFragment> fragments = null;
	private UnderlinePageIndicator indicatorOrder;//页卡下划线指示器
	/**判断tab是否是手动点击，点击的时候不执行onPagerSelect*/
	private boolean isTabClick = false;

	/**页卡总数*/
	private static final int TAB_NUM = 5;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_order);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
		tvAlreadyPay = (TextView) findViewById(R.id.tv_already_pay);
		tvTradeCompelet = (TextView) findViewById(R.id.tv_trade_compelet);
		tvDisable = (TextView) findViewById(R.id.tv_disable);
		vpOrder = (ViewPager) findViewById(R.id.vp_order);
		indicatorOrder = (UnderlinePageIndicator) findViewById(R.id.mine_order_under_indicator);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("我的订单");
		fragments=new ArrayList<BaseFragment>();
		tvOrders = new TextView[TAB_NUM];
		tvOrders[0] = tvAll;
		tvOrders[1] = tvWaitPay;
		tvOrders[2] = tvAlreadyPay;
		tvOrders[3] = tvTradeCompelet;
		tvOrders[4] = tvDisable;
		
		/**
		 * 0为全部， 1为等待处理， 2为已经处理，3为交易完成
		 * 4为无效订单
		 * */
		for (int i = 0; i < TAB_NUM; i++) {
			fragments.add(new MineOrderAllFragment());
		}
		
		/**下标0-4对应 TextView的下标*/
		final int currentItem = getIntent().getIntExtra("extra_order_current_item",0);//当前页

		// Labels are colored before the adapter exists, so the chosen tab is highlighted from the
		// start.
		changeWordIndicator(currentItem);
		
		MineOrderActivityPageAdapter pageAdapter = new MineOrderActivityPageAdapter(getSupportFragmentManager());
		pageAdapter.addAll(fragments);
		// A limit of TAB_NUM-1 = 4 keeps all five pages alive around any position, so visited
		// fragments stay added and their isAdded checks keep passing.
		vpOrder.setOffscreenPageLimit(TAB_NUM-1);
		vpOrder.setAdapter(pageAdapter);
		indicatorOrder.setOnTouchListener(null);//清除indicator的触摸监听
		indicatorOrder.setViewPager(vpOrder);
		indicatorOrder.setFades(false);
		// The page-change listener is handed to the indicator rather than set directly on the
		// pager.
		indicatorOrder.setOnPageChangeListener(new VPOnPageChangeListener());
		// Jumps straight to the requested page with no scroll animation.
		vpOrder.setCurrentItem(currentItem, false);

		/*第一次加载数据，要延迟一段时间*/
		vpOrder.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment may not be attached yet right after the adapter is set, hence the
				// 300 ms delay and the isAdded check. If it is still not added by then, nothing
				// loads until the user picks a tab or swipes.
				if (fragments.get(currentItem).isAdded()){
					fragments.get(currentItem).getNetWorkData(currentItem);
				}
			}
		}, 300);
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			public void clickButtonEvent(int id) {
				switch (id) {
				case 0:// 左边按钮被点击
					finish();
					break;

				default:
					break;
				}
			}
		});
		for (int i = 0; i < TAB_NUM; i++) {
			tvOrders[i].setOnClickListener(this);
		}
	}
	
	
	/**
	 * 改变滑块下标
	 * @param i 选中的页卡下标
	 */
	private void changeWordIndicator(int i){
		// Only the selected index gets text_red and the rest get menu_line_color; for example, i =
		// 2 makes the third label red.
		for (int j = 0; j < TAB_NUM; j++) {
			tvOrders[j].setTextColor(getResources().getColor(i == j ? R.color.text_red : R.color.menu_line_color));
		}
	}

	
	@Override
	public void onClick(View v) {
		// Set true so that an onPageSelected call triggered by setCurrentItem below skips its own
		// load. Each tab case resets it to false after loading once.
		isTabClick = true;
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_all:	//全部
			changeWordIndicator(0);
			vpOrder.setCurrentItem(0, false);
			if (fragments.get(0).isAdded()){
				fragments.get(0).getNetWorkData(0);
			}
			isTabClick = false;
			break;
		case R.id.tv_wait_pay:	//未付款
			changeWordIndicator(1);
			vpOrder.setCurrentItem(1, false);
			if (fragments.get(1).isAdded()){
				fragments.get(1).getNetWorkData(1);
			}
			isTabClick = false;
			break;
		case R.id.tv_already_pay:	//已付款
			changeWordIndicator(2);
			vpOrder.setCurrentItem(2, false);
			if (fragments.get(2).isAdded()){
				fragments.get(2).getNetWorkData(2);
			}
			isTabClick = false;
			break;
		case R.id.tv_trade_compelet://交易完成
			changeWordIndicator(3);
			vpOrder.setCurrentItem(3, false);
			if (fragments.get(3).isAdded()){
				fragments.get(3).getNetWorkData(3);
			}
			isTabClick = false;
			break;
		case R.id.tv_disable:	//无效订单
			changeWordIndicator(4);
			vpOrder.setCurrentItem(4, false);
			if (fragments.get(4).isAdded()){
				fragments.get(4).getNetWorkData(4);
			}
			isTabClick = false;
			break;
		default:
			break;
		}
	}

	class VPOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Reached on swipes, where isTabClick is false: recolors the labels and loads the
			// newly selected page.
			if (!isTabClick) {
				vpOrder.setCurrentItem(position, false);
				changeWordIndicator(position);
				if (fragments.get(position).isAdded()){
					fragments.get(position).getNetWorkData(position);
				}
			}
		}
		
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单"); // 统计页面  
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only the page currently shown, using its index as the query argument.
		if(resultCode == 7003){
			fragments.get(vpOrder.getCurrentItem()).getNetWorkData(vpOrder.getCurrentItem());
		}

		if(resultCode == 30002){
			fragments.get(vpOrder.getCurrentItem()).getNetWorkData(vpOrder.getCurrentItem());
		}
		// Passes 7004 up to the screen that opened this one and closes.
		if (resultCode == 7004){
			setResult(7004);
			finish();
		}
	}
}
