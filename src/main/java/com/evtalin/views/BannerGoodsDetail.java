/*
 * Shows goods pictures in an internal ViewPager with a row of dots below it. setImgUrls rebuilds
 * one dot per URL and sets a fresh adapter, which adds one extra page after the pictures. The
 * page-change callbacks keep the dots on the selected picture. During a user drag from the last
 * picture toward the extra page, they record the largest pixel offset. When scrolling goes idle,
 * that distance is passed to the sliding listener and reset; taps on picture pages go to the click
 * callback.
 */
package com.evtalin.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.imageutils.network.BOImageLoader;

/**
 * Goods picture carousel with position dots. A tap reports the picture's index; dragging past the
 * last picture (onto a trailing "查看详情" page) reports how far it was dragged once the drag ends.
 */
public class BannerGoodsDetail extends FrameLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private LinearLayout llDots;
	private String[] imgUrls;
	private int basicImageCount;
	/**
	 * Largest offset in pixels seen while the user drags from the last picture; 0 means no such
	 * drag happened.
	 */
	private float endDragDistance;
	private boolean userDrag;
	private BannerClickCallBack bannerClickCallBack;
	private SlidingEndRightImageListener slidingEndRightImageListener;

	public BannerGoodsDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		llDots = new LinearLayout(context);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(llDots, dotsParams);
		viewPager.addOnPageChangeListener(this);
	}

	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
		// A null array gives zero pictures, no dots and an adapter with zero pages.
		basicImageCount = imgUrls == null ? 0 : imgUrls.length;
		llDots.removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < basicImageCount; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			dotParams.leftMargin = margin;
			dotParams.rightMargin = margin;
			llDots.addView(dot, dotParams);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		// Marks the first dot; with no dots the loop does nothing.
		setDots(0);
	}

	public int getBasicImageCount() {
		return basicImageCount;
	}

	public void setCurrentItemPosition(int position) {
		viewPager.setCurrentItem(position);
	}

	private void setDots(int selected) {
		for (int i = 0; i < llDots.getChildCount(); i++) {
			llDots.getChildAt(i).setBackgroundResource(
					i == selected ? R.drawable.shape_banner_on_cicle : R.drawable.shape_banner_off_cicle);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position stays basicImageCount - 1 while the extra page is partly in view; e.g. with 3
		// pictures, a drag that shows 120 px of the details page reports position 2 with offset
		// 120, raising endDragDistance to 120 if it was lower.
		if (userDrag && position == basicImageCount - 1 && positionOffsetPixels > endDragDistance) {
			endDragDistance = positionOffsetPixels;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The details page has no dot, so selecting it leaves the last picture's dot lit.
		if (position < basicImageCount) {
			setDots(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			userDrag = true;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Only a drag by the user counts, not the settling after setCurrentItemPosition.
			userDrag = false;
			// Reset before notifying, so each drag reports only its own maximum.
			float distance = endDragDistance;
			endDragDistance = 0;
			if (distance > 0 && slidingEndRightImageListener != null) {
				slidingEndRightImageListener.onEndRightImgaeCallBack(distance);
			}
		}
	}

	public void setBannerClickCallBack(BannerClickCallBack bannerClickCallBack) {
		this.bannerClickCallBack = bannerClickCallBack;
	}

	public void setSlidingEndRightImageListener(SlidingEndRightImageListener slidingEndRightImageListener) {
		this.slidingEndRightImageListener = slidingEndRightImageListener;
	}

	public interface BannerClickCallBack {
		void bannerResponse(int position);
	}

	public interface SlidingEndRightImageListener {
		void onEndRightImgaeCallBack(float distantX);
	}

	/**
	 * One page per picture plus the trailing details page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// No pictures means no pages at all rather than a lone details page; e.g. 3 URLs give
			// 4 pages.
			return basicImageCount == 0 ? 0 : basicImageCount + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page;
			if (position < basicImageCount) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BOImageLoader.getInstance().DisplayImage(imgUrls[position], imageView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bannerClickCallBack != null) {
							// position is captured as final, so the callback gets the picture's
							// index, from 0 to basicImageCount - 1.
							bannerClickCallBack.bannerResponse(position);
						}
					}
				});
				page = imageView;
			} else {
				TextView tvDetail = new TextView(getContext());
				tvDetail.setGravity(Gravity.CENTER);
				tvDetail.setText("查看详情");
				page = tvDetail;
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
