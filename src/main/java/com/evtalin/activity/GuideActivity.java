/*
 * Shows a four-page swipeable introduction, then leaves for either location selection or the main
 * screen. initDatas builds one ImageView per page and an inflated layout used as the last page,
 * then hands them to BannerAdapter. The adapter decodes each page's bitmap when ViewPager asks for
 * that page and stores it in bitmaps. A tap on the last page's layout or on its button calls
 * startActivity(), which records the current version code and finishes. onDestroy recycles
 * whatever bitmaps were stored, and initDatas relies on vpGuide having been found in initCompents
 * first.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.utils.ImageUtils;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.BaseViewPager;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page count shared by the adapter, the image and bitmap arrays and the offscreen limit; it
     * must not exceed the length of imagesID.
     */
    private static final int IMAGE_COUNT = 4;  //图片的个数

    private int[] imagesID = new int[]{
            R.drawable.guide_01,
            R.drawable.guide_02,
            R.drawable.guide_03,
            R.drawable.guide_04,
    };

    BaseViewPager vpGuide;

    /**
     * One view per page index; the view at index IMAGE_COUNT-1 is still created, but the adapter
     * shows view in its place.
     */
    private ImageView[] imageViews;

    /**
     * Decoded page images indexed by page; entries stay null until decoded and are recycled and
     * reset to null in onDestroy.
     */
    private Bitmap[] bitmaps;   //图片

    int[] windowSize;

    /**
     * Layout shown as the last page instead of an ImageView; it holds btnApp.
     */
    View view;

    Button btnApp;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_guide);
        vpGuide = (BaseViewPager) findViewById(R.id.vp_guide);

    }

    @Override
    protected void initDatas() {

        windowSize = Utils.getWindowsAttr(this);

        imageViews = new ImageView[IMAGE_COUNT];

        bitmaps = new Bitmap[IMAGE_COUNT];

        for (int i = 0; i < IMAGE_COUNT; i++) {
            imageViews[i] = new ImageView(context);
        }

        // Inflated without a parent so that the adapter can add it to the pager itself; its button
        // starts hidden.
        view = LayoutInflater.from(context).inflate(R.layout.layout_guide_image, null);
        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
        btnApp = (Button) view.findViewById(R.id.btn_go_app);
        btnApp.setVisibility(View.GONE);

        for (int i = 0; i < IMAGE_COUNT; i++) {
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Only the first page's bitmap is decoded here; the others are decoded in
            // instantiateItem.
            if (i == 0) {
                bitmaps[i] = ImageUtils.getNaviteBitmap(context, imagesID[i]);
                imageViews[0].setImageBitmap(bitmaps[i]);
            }
        }
        vpGuide.setAdapter(new BannerAdapter());

        vpGuide.setCurrentItem(0);
        // With a limit of IMAGE_COUNT-1 (3), every page is within range of any current page, so
        // once created the four pages are kept rather than destroyed while swiping.
        vpGuide.setOffscreenPageLimit(IMAGE_COUNT-1);
        //滑动监听
        vpGuide.setOnPageChangeListener(this);

        // Both the whole last-page layout and its button lead to startActivity(), so the button
        // does not need to be visible for the guide to be left.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity();
            }
        });

        btnApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity();
            }
        });
    }

    /**
     * Saving the version code is wrapped so that a failure reading it still lets the user
     * continue. A null province id opens SelectedLocationActivity with the first-time flag;
     * otherwise MainActivity opens with a fade transition.
     */
    private void startActivity(){
        try {
            SPData.saveCurrentVersionCode(context, Utils.getVersionCode(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(SPData.getSelectedProvinceId(context) == null){
            //选择区域
            Intent intent = new Intent(context,SelectedLocationActivity.class);
            intent.putExtra("extra_selected_location_first",true);
            startActivity(intent);
            finish();
        }else{
            startActivity(new Intent(context,MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
        finish();
    }

    @Override
    protected void setEvents() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the guide without moving on; false is returned for every key, so the event
        // is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases each non-null bitmap that is not already recycled and clears its slot, so pages
        // that were never decoded are skipped.
        for (int i = 0; i < IMAGE_COUNT; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        System.gc();
    }

    public class BannerAdapter extends PagerAdapter {
        public int getCount() {
            return IMAGE_COUNT;
        }

        /**
         * Identity works because instantiateItem returns the page view itself as the key object.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the same view that instantiateItem added for that position: the inflated layout
         * for the last page, the ImageView otherwise.
         */
        public void destroyItem(View container, int position, Object object) {
            if (position == (IMAGE_COUNT - 1)) {
                ((ViewPager) container).removeView(view);
            } else {
                ((ViewPager) container).removeView(imageViews[position]);
            }
        }

        /**
         * Decodes the page bitmap on each call and records it in bitmaps for onDestroy. If
         * decoding or adding throws, the exception is swallowed and null is returned as the page
         * key.
         */
        public Object instantiateItem(View container, int position) {
            View imageView = null;
            try {
                bitmaps[position] = ImageUtils.getNaviteBitmap(context, imagesID[position]);
                imageViews[position].setImageBitmap(bitmaps[position]);
                if (position == (IMAGE_COUNT - 1)) {
                    ((ViewPager) container).addView(view, 0);
                    imageView = view;
                } else {
                    ((ViewPager) container).addView(imageViews[position], 0);
                    imageView = imageViews[position];
                }

            } catch (Exception e) {
            }
            return imageView;
        }

        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            super.restoreState(bundle, classLoader);
        }

        public Parcelable saveState() {
            return super.saveState();
        }

        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }
}
