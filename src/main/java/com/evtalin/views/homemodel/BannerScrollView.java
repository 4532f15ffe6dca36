/*
 * Shows a home-page banner as an endlessly swipeable image pager with one indicator dot per item.
 * setViewsData stores the item list, then builds the pager adapter, then builds the dots, in that
 * order. The adapter step sets imageCount, and both the adapter constructor and the dot loop read
 * it. With two or more items the adapter reports a huge page count and maps each page back to an
 * item by remainder, and onPageSelected uses the same remainder to light the matching dot. Pages
 * advance through the pager's own auto-scroll and, once startBannerRollTask is called, through a
 * Timer that posts to the handler.
 */
package com.evtalin.views.homemodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.views.AutoScrollViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页主题
 * 
 * @ClassName: BannerScrollView
 * 
 */
public class BannerScrollView extends LinearLayout implements ViewPager.OnPageChangeListener, ICustomView {

	private LinearLayout llDots; // 底部原点指示
	private AutoScrollViewPager viewPager; // 轮播的ViewPager
	private Context mContext;
	/**
	 * Period in milliseconds of the Timer-driven page step. A new value applies only on the next
	 * startBannerRollTask call, and it must be above zero there because Timer.schedule rejects a
	 * period of zero or less.
	 */
	private long breakTime = 4000; // 周期时间
	/**
	 * 轮播标签集合
	 */
	private ImageView[] mDots; // 设置底部指示小圆点
	/**
	 * 轮播图ImageView集合
	 */
	private ImageView[] mImageViews;
	/**
	 * 轮播图url
	 */
	private String[] imgUrls;
	/**
	 * 轮播的本地图片
	 */
	private int[] bannerImageIds;
	/**
	 * 轮播的长度
	 */
	private int imageCount;
	/**
	 * 更新轮播的定时器
	 */
	private Timer timer = null;
	/**
	 * Both are replaced as a pair by startBannerRollTask and set to null by cancleBannerRollTask,
	 * so null means no Timer-driven paging is running.
	 */
	private TimerTask timerTask = null;
	/**
	 * 正在被触摸的状态
	 */
	private boolean touching = false;
	/**
	 * view点击事件
	 */
	private ICustomViewEvent customViewEvent;
	/**
	 * 轮播数据
	 */
	private List<MHomePageInner> bannerList;
	/***
	 * 点击类型
	 */
	private int clickType;
	
	private float bannerMaxY = 0.0f;
	
	/**
	 * 图片轮播定时 间隔
	 */
	private Handler handler = new Handler() {
		// Runs on the thread whose looper the handler was bound to when the view was built, so the
		// pager is changed there and not on the Timer thread. The empty check keeps it from moving
		// a pager that has no adapter yet.
		public void handleMessage(Message msg) {
			if (imageCount == 0) {
				return;
			}
			// The target is always the next virtual page, moved to with animation; the adapter
			// maps it back to an item modulo imageCount.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		};
	};
	

	public BannerScrollView(Context context) {
		super(context);
		init(context);
	}

	public BannerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 添加轮播图片
	 */
	private void addBannerImageView() {
		// A null or empty list returns before any adapter or page listener is set.
		imageCount = bannerList == null ? 0 : bannerList.size();
		if (imageCount == 0) {
			return;
		}
		viewPager.setAdapter(new ImagePagerAdapter(mContext));
		// The pager's own auto-scroll steps every 2000 ms, apart from breakTime and the Timer
		// started by startBannerRollTask.
		viewPager.setInterval(2000);
		viewPager.startAutoScroll();
		// Starts near the middle of the virtual range on a multiple of imageCount, so item 0 is
		// shown with about a billion pages of room each way. With 4 items, 1073741823 % 4 is 3,
		// giving 1073741820, and 1073741820 % 4 is 0. With one item the adapter does not loop, and
		// ViewPager limits the index to its last page, 0.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imageCount);
		// Attached only once imageCount is known to be above zero, which the remainder in
		// onPageSelected needs.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 添加底部标签位置
	 */
	private void addDotImageView() {
		// 将滚动指示点加入进去
		llDots.removeAllViews();
		// Rebuilt on each call with imageCount dots after the old ones are removed, so
		// setImageBackground can index it by item number. Dot 0 starts lit to match the start page
		// chosen in addBannerImageView.
		mDots = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			// 加入点点点
			ImageView dotView = new ImageView(mContext);
			dotView.setLayoutParams(new LayoutParams(5, 5));
			dotView.setScaleType(ImageView.ScaleType.FIT_XY);
			mDots[i] = dotView; // 设置为全局变量
			if (i == 0) {
				// 默认开始时小原点为选中状态
				mDots[i].setBackgroundResource(R.drawable.shape_banner_on_cicle);
			} else {
				mDots[i].setBackgroundResource(R.drawable.shape_banner_off_cicle);
			}
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dotParams.leftMargin = 5;
			dotParams.rightMargin = 5;
			dotParams.bottomMargin = 5;
			llDots.addView(dotView, dotParams);
		}
	}

	/**
	 * ****************************
	 * 轮播图部分重写方法 ****************************
	 */
	/**
	 * 当新的页面被选中时调用
	 */
	public void onPageSelected(int position) {
		// Maps the virtual page back to an item; with 4 items, page 1073741821 lights dot 1.
		int newPost = position % imageCount;
		setImageBackground(newPost % imageCount);
	}

	/**
	 * 当滑动状态改变时调用
	 */
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * 当当前页面被滑动时调用
	 */
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Resets every dot on each change instead of tracking the previous one, so one dot is lit
		// when selectItems is below imageCount.
		for (int i = 0; i < imageCount; i++) {
			if (i == selectItems) {
				mDots[i].setBackgroundResource(R.drawable.shape_banner_on_cicle);
			} else {
				mDots[i].setBackgroundResource(R.drawable.shape_banner_off_cicle);
			}
		}
	}

	/**
	 * 开始轮播图切换
	 */
	public void startBannerRollTask() {
		// 按周期时间切换
		cancleBannerRollTask();
		// The cancel call just above keeps repeated calls from stacking Timers. The task runs on
		// the Timer's own thread and only posts an empty message, leaving the page change to the
		// handler. A tick while touching is true is skipped, not queued.
		timerTask = new TimerTask() {
			public void run() {
				if (!touching) {
					handler.obtainMessage().sendToTarget();
				}
			}
		};
		timer = new Timer();
		// The first step comes one breakTime after scheduling, then one every breakTime.
		timer.schedule(timerTask, breakTime, breakTime);
	}

	/**
	 * 停止轮播图切换
	 */
	public void cancleBannerRollTask() {
		// Cancels both the task and the Timer so its thread ends. A cancelled Timer cannot take
		// new tasks, which is why startBannerRollTask makes a fresh one. With nothing running this
		// does nothing.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * ******************** ImageAdapter辅助类 ***************************
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;

		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context) {
			this.context = context;
			// Looping is used only with two or more items; with one item getCount is 1, so the
			// single image cannot be swiped past.
			if (imageCount == 0 || imageCount == 1) {
				isInfiniteLoop = false;
			} else if (imageCount > 1) {
				isInfiniteLoop = true;
			}
		}

		@Override
		public int getCount() {
			return isInfiniteLoop ? Integer.MAX_VALUE : imageCount;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ImageViewHolder holder;
			if (view == null) {
				holder = new ImageViewHolder();
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageView = imageView;
				view = holder.imageView;
				view.setTag(holder);
			} else {
				holder = (ImageViewHolder) view.getTag();
			}

			// getPosition turns the virtual page into a list index. The click listener is replaced
			// on each bind because recycled views come back for other positions.
			BOImageLoader.getInstance().DisplayImage(bannerList.get(getPosition(position)).getImage(),
					holder.imageView);
			holder.imageView.setOnClickListener(new BannerItemClick(getPosition(position)));
			return view;
		}

		public class ImageViewHolder {
			ImageView imageView;
		}

		/**
		 * get real position
		 * 
		 * @param position
		 * @return
		 */
		public int getPosition(int position) {
			// With 4 items, page 1073741825 maps to item 1; when not looping, the page already is
			// the index.
			return isInfiniteLoop ? position % imageCount : position;
		}

	}

	/**
	 * 自定义翻页效果
	 * 
	 */
	public class SlidePageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
		}

	}

	/**
	 * get the image url
	 * 
	 * @return string array
	 */
	public String[] getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<MHomePageInner> bannerList) {
	}

	public long getBreakTime() {
		return breakTime;
	}

	public void setBreakTime(long breakTime) {
		this.breakTime = breakTime;
	}

	public int[] getBannerImageIds() {
		return bannerImageIds;
	}

	public void setBannerImageIds(int[] bannerImageIds) {
		this.bannerImageIds = bannerImageIds;
	}

	/**
	 * ******************** ICustomView ***************************
	 */
	@Override
	public void init(Context context) {
		this.mContext = context;
		View containerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_banner, this, false);
		viewPager = (AutoScrollViewPager) containerView
				.findViewById(R.id.viewPager);
		llDots = (LinearLayout) containerView.findViewById(R.id.ll_dots);
		this.addView(containerView);
		bannerMaxY = viewPager.getHeight();
	}
	
	public void setSwipeRefreshView(final SwipeRefreshLayout swipeRefreshLayout){
		// Any touch on the pager turns pull-to-refresh off so horizontal swipes stay with the
		// pager. It is turned back on at ACTION_UP or ACTION_CANCEL, and returning false leaves the event to the
		// pager.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeRefreshLayout.setEnabled(false);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipeRefreshLayout.setEnabled(true);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void setHeaderText(String string) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		this.customViewEvent = customViewEvent;
	}

	@Override
	public void setViewsData(MHomePageModel obj) {
		if (obj != null) {
			if (!TextUtils.isEmpty(obj.getMdl_type())) {
				// Integer.valueOf throws NumberFormatException for non-numeric mdl_type; empty or
				// null text keeps the earlier clickType.
				this.clickType = Integer.valueOf(obj.getMdl_type());
			}
			this.bannerList = obj.getMdl_content();
			// addBannerImageView sets imageCount, which addDotImageView sizes its dot array from,
			// so the order matters.
			addBannerImageView();
			addDotImageView();
		}

	}

	/**
	 * 点击banner事件
	 * 
	 * @ClassName: BannerItemClick
	 * 
	 */
	public class BannerItemClick implements OnClickListener {
		private int position;

		public BannerItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A tap is passed on only when a listener is set and the item's type is non-empty; the
			// title argument is null here.
			if (customViewEvent != null) {
				if (!TextUtils.isEmpty(bannerList.get(position).getType())) {
					customViewEvent.onClickResponse(clickType, null, bannerList.get(position));
				}
			}

		}

	}
	
}
