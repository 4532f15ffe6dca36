/*
 * Lists the user's own comments in a pull-to-refresh list, 10 per request. initData attaches the
 * adapter and at once calls onLoadMore, which posts postMineCommentInfoList for page pageNo. The
 * page argument of onLoadMore is not used, and CommentListCallback receives the result.
 */
package com.evtalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineCommentMineListAdapter;
import com.evtalin.db.MCommentMineData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.views.pullrefresh.PullToRefreshListView;

import java.util.List;

public class MineCommentMineFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
	private ListView listView;
	MineCommentMineListAdapter commentAdapter;
	TextView noCommentView;
	List<MCommentMineData.MCommentMineItem> comments;
	int totalCount;
	boolean loading = false;
	/**
	 * Page sent with each request; it starts at 1 and is the only page value the request uses.
	 */
	int pageNo = 1;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_comment_mine, container, false);
	}
	
	@Override
	protected void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pfv_mine_comment);
		listView = refreshListView.getRefreshableView();
		noCommentView = (TextView) view.findViewById(R.id.tv_no_comments);
		// A transparent divider and selector remove the row separators and the pressed-row
		// highlight.
		listView.setDivider(context.getResources().getDrawable(android.R.color.transparent));
		listView.setSelector(context.getResources().getDrawable(android.R.color.transparent));
	}
	
	@Override
	protected void initData() {
		commentAdapter = new MineCommentMineListAdapter(context);
		listView.setAdapter(commentAdapter);
		// Further pages load by scrolling to the end; pulling up to load is off.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		// Requests the first page as soon as the adapter is attached, so the list starts filling
		// without user action.
		onLoadMore(0);
	}

	@Override
	protected void bindListeners() {
		refreshListView.setOnRefreshListener(new RefreshListener2(this));
	}

	@Override
	public void onLoadMore(int page) {
	    NetWorkVolley.postMineCommentInfoList(context, String.valueOf(pageNo),
	            String.valueOf(10), new CommentListCallback(
                        this, context, "...", false));
	}
}
