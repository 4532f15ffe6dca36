/*
 * Guide screen that shows four bundled images in a swipeable pager, with a "current/total"
 * counter. initCompents binds the title bar, pager and counter, and initDatas then uses those
 * views, so the two must run in that order. initDatas inflates one page per image, decodes each
 * bitmap into its ImageView, and hands the pages to a ViewPagerAdapter. The activity listens for
 * page selection to update the counter, and the title bar's back button finishes it.
 */
package com.evtalin.activity;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.ViewPagerAdapter;
import com.evtalin.utils.ImageUtils;
import com.evtalin.views.BaseViewPager;
import com.evtalin.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 引导页
 * @FileName: AboutGuideActivity.java
 */
public class AboutGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TitleBarView tbvGuide;
	private BaseViewPager guideViewPager;
	private TextView tvIndex;

	private List<View> guideViews;
	private ImageView[] imageViews;
	private Bitmap[] bitmaps;

	/**
	 * Must hold at least IMAGE_COUNT ids, because the loop in initDatas indexes it up to
	 * IMAGE_COUNT - 1.
	 */
	private int[] imagesID = { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04 };
	private static final int IMAGE_COUNT = 4;

	@Override
	protected void initCompents() {

		setContentView(R.layout.activity_about_guide);

		tbvGuide = (TitleBarView) findViewById(R.id.tbv_bar);
		guideViewPager = (BaseViewPager) findViewById(R.id.guide_viewpager);
		tvIndex = (TextView) findViewById(R.id.tv_index);

	}

	@Override
	protected void initDatas() {

		tbvGuide.setImageLeftBack(R.drawable.icon_back);
		tbvGuide.setTextCenter("引导页");

		bitmaps = new Bitmap[IMAGE_COUNT];
		imageViews = new ImageView[IMAGE_COUNT];

		guideViews = new ArrayList<>();

		for (int i = 0; i < IMAGE_COUNT; i++) {

			View view = LayoutInflater.from(context).inflate(R.layout.about_guide_image, null);
			guideViews.add(view);

			imageViews[i] = (ImageView) view.findViewById(R.id.iv_about_guide);

			// 解码引导页图片
			bitmaps[i] = ImageUtils.getNaviteBitmap(context, imagesID[i]);
			imageViews[i].setImageBitmap(bitmaps[i]);
		}

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
		pagerAdapter.addAll(guideViews);
		guideViewPager.setAdapter(pagerAdapter);

		// The listener is registered only after this call, so any callback it triggers never
		// reaches onPageSelected, and tvIndex keeps its layout text until the first page change.
		guideViewPager.setCurrentItem(0);
		// A limit of IMAGE_COUNT - 1 = 3 keeps all four pages attached whichever page is showing,
		// so no page is rebuilt while swiping.
		guideViewPager.setOffscreenPageLimit(IMAGE_COUNT - 1);
		guideViewPager.setOnPageChangeListener(this);

	}

	@Override
	protected void setEvents() {

		tbvGuide.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int id) {

				if (id == 0) {
					finish();
				}
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

		// Addition runs left to right, so for index 2 the int sum 3 is built first, giving "3/4".
		tvIndex.setText(index + 1 + "/" + IMAGE_COUNT);
	}


}
