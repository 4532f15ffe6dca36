/*
 * Wraps a ListView in a SwipeRefreshLayout so one view gives both pull-down refresh and pull-up
 * paging through a footer row. The list is found on the first layout as the first child, and the
 * layout then listens to its scrolling and tracks finger positions in dispatchTouchEvent. When the
 * finger lifts, or a scroll settles at the bottom, canLoad decides whether to page; loadData then
 * marks the view as loading and calls the load listener a second later. The host must call
 * setLoading(false) when its data arrives, and setTotalCount to say how many rows exist, which
 * decides whether the footer shows a spinner or a total.
 */
package com.evtalin.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtalin.R;

/**
 * 上拉加载的listview
 *
 */
public class RefreshLayoutListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	// Scroll pull up listener callback interface
	public interface OnLoadListener {
		/**
		 * Invoked about one second after a pull-up qualifies; the implementer loads the next page
		 * and then calls setLoading(false).
		 */
		public void onLoad();
	}

	// Scroll pull refresh listener callback interface
	public interface OnRefreshDataListener {
		public void onRefresh();
	}

	// 下拉刷新接口
	private OnRefreshDataListener onRefreshListener;

	// 上拉加载接口
	private OnLoadListener mOnLoadListener;

	// 为了判断滚动到底部
	private ListView mListView;
	// 为了加载更多而显示的view
	private View mListViewFooter;

	// 实现上拉效果用到的参数
	private int mYDown, mLastY;// 按下的Y值，滑动时的Y值
	private int mTouchSlop;// 认为是滑动的最小距离

	/** 是否处于加载状态 */
	private boolean isLoading = false;

	// 更多页脚view
	private TextView tvFooter;
	// 水平进度条
	private ProgressBar tvProgress;


	/** 总共item数量 */
	private int totalCount = 0;

	/** 是否能上拉加载，默认上拉加载可用 */
	private boolean isCanLoadMore = true;

	public RefreshLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshLayoutListView(Context context) {
		this(context, null);
		init(context);
	}

	private void init(Context context) {
		// Minimum finger travel, in pixels for this screen density, that isPullUp accepts as a
		// drag rather than a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 加载更多布局
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null, false);
		// 初始化加载更多布局
		tvFooter = (TextView) mListViewFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		tvProgress = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		// 设置下拉刷新的颜色
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The same red is given for all four colours, so the refresh spinner stays one colour;
			// this runs only above API 14.
			setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
					android.R.color.holo_red_light, android.R.color.holo_red_light);
		}
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down during an active page load is ignored, so only one fetch runs at a
				// time; if the footer was removed, it is put back with the loading text before the
				// refresh listener runs.
				if (onRefreshListener != null && !isLoading) {
					if (mListView != null && mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mListViewFooter);
						tvFooter.setText(R.string.pull_to_refresh_header_hint_loading);
						mListViewFooter.setVisibility(View.VISIBLE);
					}

					onRefreshListener.onRefresh();
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children declared in XML are not yet attached when the constructor runs, so the list is
		// looked up on layout and kept once found.
		if (mListView == null)
			getListView();
	}

	/**
	 * 
	 * @describe 获取listview
	 */
	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			// Only the first child is checked; if it is not a ListView, mListView stays null and
			// canLoad returns false.
			View childView = getChildAt(0);
			if (childView instanceof ListView) {
				mListView = (ListView) childView;
				// 设置滚动监听器
				mListView.setOnScrollListener(this);
				// 添加Footer
				mListView.addFooterView(mListViewFooter);

				// The footer stays attached but hidden until a load or setTotalCount shows it.
				mListViewFooter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 实现列表的上拉事件判断
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// DOWN stores the start point, MOVE keeps the latest point and UP compares them; the event
		// is always passed on to super so refresh and list scrolling still work.
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mYDown = (int) ev.getRawY();
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动时，更新最后滑动位置
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 手松时检查是否上拉了
			if (canLoad()) {
				loadData();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 分页加载条件判断
	 * 
	 * @describe 0 已获取 listview， 已滚动到底部， 手指手动上拉滑动
	 * @return true 执行分页
	 */
	private boolean canLoad() {
		// Order matters: isBottom checks mListView for null first, and short-circuiting keeps
		// loadMoreCompete, which uses mListView and may switch the footer to the total text, from
		// running unless the list is at its bottom and a pull-up happened.
		return isBottom() && !isLoading && isPullUp() && !loadMoreCompete() && !isRefreshing();
	}

	/**
	 * 判断是否到了最底部
	 */
	private boolean isBottom() {
		// With the footer attached, getAdapter returns a wrapper whose count includes the footer,
		// so this is true once the footer row is the last visible one.
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
	}

	/**
	 * 是否为上拉操作
	 * 
	 * @return 上拉距离不小于最小滑动距离时为 true
	 */
	private boolean isPullUp() {
		// Positive when the finger moved up: pressing at Y 800 and releasing at Y 780 gives 20,
		// which passes a slop of 16.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 监听滚动--现在没用到
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (canLoad()) {

		}
	}

	/**
	 * 滚动回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Covers a fling that reaches the bottom after the finger lifted, since the ACTION_UP
		// check ran before the list stopped.
		if (mListView != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断滚动到底部
			if (canLoad()) {
				loadData();
			}
		}

	}

	/**
	 * 每次到底部加载数据时显示footer
	 */
	private void loadData() {
		// Without a load listener nothing happens and isLoading stays false.
		if (mOnLoadListener != null) {
			// 设置状态
			setLoading(true);
			// The Handler is tied to the calling thread's looper, here the UI thread; isLoading is
			// already true during the one-second delay, so repeated pulls in that window are
			// rejected by canLoad.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnLoadListener.onLoad();
				}
			}, 1000);
		}
	}

	/**
	 * 是否正在加载 --切换底部视图和状态
	 * 
	 * @param loading
	 */
	public void setLoading(boolean loading) {
		// Passing false is the only way to clear the loading state, so the host must call it when
		// a page finishes or fails, or later pulls never load.
		isLoading = loading;
		if (mListView != null) {
			if (isLoading) {
				mListViewFooter.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.VISIBLE);
				tvFooter.setText(R.string.pull_to_refresh_header_hint_loading);
			} else {
				mListViewFooter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param loadListener
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/**
	 * 设置刷新加载的总数据的条数
	 * 
	 * @param total
	 */
	public void setTotalCount(int total) {
		totalCount = total;
		if (mListView != null) {
			// Compares the adapter count less one with the total: with a total of 50 and a count
			// of 21, 20 < 50 re-adds a missing footer with the loading text; once the count less
			// one reaches 50 with paging enabled, it shows "共50条数据" instead.
			if (mListView.getAdapter().getCount() - 1 < totalCount
					&& mListView.getFooterViewsCount() == 0) {
				// 显示加载
				mListView.addFooterView(mListViewFooter);
				mListViewFooter.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.VISIBLE);
				tvFooter.setText(R.string.pull_to_refresh_header_hint_loading);
			} else if (mListView.getAdapter().getCount() - 1 >= totalCount && isCanLoadMore) {
				mListViewFooter.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.GONE);
				tvFooter.setText("共" + totalCount + "条数据");
			}
		}
	}

	/**
	 * 已加载完成
	 * 
	 * @describe
	 * @return
	 */
	private boolean loadMoreCompete() {
		// Disabling paging counts as complete. Otherwise, with a total of 20 and an adapter count
		// of 21 (20 rows plus the footer), 20 >= 20 returns true and the footer shows the total;
		// the default total of 0 makes any list complete until setTotalCount is called.
		if (!isCanLoadMore)
			return true;
		if ((mListView.getAdapter().getCount() - 1 >= totalCount && isCanLoadMore)) {
			if (mListView.getFooterViewsCount() != 0) {
				mListViewFooter.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.GONE);
				tvFooter.setText("共" + totalCount + "条数据");
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 下拉回调监听
	 * 
	 * @param listener
	 */
	public void setOnRefreshDataListener(OnRefreshDataListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 加入footerview
	 */
	public void addFooterView() {
		// Re-attaches the footer, hidden, only when none is present, so repeated calls add it
		// once; mListView must already have been found on layout.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mListViewFooter);
			mListViewFooter.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置布局是否可用，即是否能上拉加载
	 * 
	 * @describe
	 * @param isCanLoadMore
	 *            true 可用,false 不可用
	 */
	public void setCanLoadMoreEnable(boolean isCanLoadMore) {
		// False makes loadMoreCompete report completion, which blocks pull-up loading and keeps
		// setTotalCount from showing the total text.
		this.isCanLoadMore = isCanLoadMore;
	}
}
