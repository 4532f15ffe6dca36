/*
 * Reads a start position and an array of image URLs from the intent. It builds one
 * GestureImageView per URL, loaded through BOImageLoader, pages them in a ViewPager and keeps an
 * "n/total" counter in step with the selected page. initDatas uses the views found in
 * initCompents, and the page listener is added in setEvents.
 */
package com.evtalin.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.ViewPagerAdapter;
import com.evtalin.imagezoo.GestureImageView;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the goods images from the detail banner full screen, one per page, each zoomable, opened
 * at the tapped position.
 */
public class ImagePagerZoomActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager vpImageZoom;
	private TextView tvIndex;

	private String[] imagesUrl;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_image_pager_zoom);
		vpImageZoom = (ViewPager) findViewById(R.id.vp_image_zoom);
		tvIndex = (TextView) findViewById(R.id.tv_index);
	}

	@Override
	protected void initDatas() {
		int position = getIntent().getIntExtra("goods_detail_image_zoom_position", 0);
		imagesUrl = getIntent().getStringArrayExtra("goods_detail_image_zoom_url");
		List<View> imageViews = new ArrayList<View>();
		for (int i = 0; i < imagesUrl.length; i++) {
			GestureImageView imageView = new GestureImageView(context);
			BOImageLoader.getInstance().DisplayImage(imagesUrl[i], imageView);
			imageViews.add(imageView);
		}
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
		pagerAdapter.addAll(imageViews);
		vpImageZoom.setAdapter(pagerAdapter);
		// The position extra defaults to 0 when missing. onPageSelected is called by hand so the
		// counter shows the starting page.
		vpImageZoom.setCurrentItem(position);
		onPageSelected(position);
	}

	@Override
	protected void setEvents() {
		vpImageZoom.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is 0-based, so the second of five images reads "2/5".
		tvIndex.setText(position + 1 + "/" + imagesUrl.length);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
