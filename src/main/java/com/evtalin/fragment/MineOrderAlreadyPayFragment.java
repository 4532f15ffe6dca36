/*
 * Lists the user's orders in a pull-to-refresh list, requesting 10 at a time through
 * postMineOrderInfo with the fixed first argument "2". initData only attaches the adapter and
 * enables scroll loading, so no request is made until onLoadMore runs. bindListeners hooks the
 * adapter's order and item callbacks, so it needs orderAdapter, which initData creates, to exist
 * first.
 */
package com.evtalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineOrderListViewAdapter;
import com.evtalin.db.MMineOrderData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.views.pullrefresh.PullToRefreshListView;

import java.util.List;

public class MineOrderAlreadyPayFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
	private ListView listView;
	MineOrderListViewAdapter orderAdapter;
	TextView noOrderView;
	List<MMineOrderData.MMineOrderOuterItem> orders;
	int totalCount;
	boolean loading = false;
	/**
	 * Page sent with each request; it starts at 1, and the page argument of onLoadMore is ignored
	 * in its favour.
	 */
	int pageNo = 1;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_order_alread_pay, container, false);
	}
	
	@Override
	protected void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pfv_order);
		listView = refreshListView.getRefreshableView();
		// A transparent selector hides the pressed-row highlight.
		listView.setSelector(context.getResources().getDrawable(android.R.color.transparent));
		noOrderView = (TextView) view.findViewById(R.id.tv_no_order);	
	}
	
	@Override
	protected void initData() {
		orderAdapter = new MineOrderListViewAdapter(context);
		listView.setAdapter(orderAdapter);
		// Further pages load by scrolling to the end; pulling up to load is off.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullLoadEnabled(false);
	}

	@Override
	protected void bindListeners() {
		refreshListView.setOnRefreshListener(new RefreshListener3(this));
		// These calls would throw NullPointerException if they ran before initData had created
		// orderAdapter.
		orderAdapter.setOrderAdapterCallback(new OrderAdapterCallback(this));
		orderAdapter.setOrderItemListener(new OrderItemListener(this));
	}

	@Override
	public void onLoadMore(int page) {
	    NetWorkVolley.postMineOrderInfo(context, "2", String.valueOf(pageNo), 
                String.valueOf(10), new OrderListCallback(this,
                        context, "...", true));
	}
}
