/*
 * Spreads a module's items across the pages of a ViewPager, with up to eight items in four-column
 * grids on each page and a row of dots showing the current page. setViewsData stores the content
 * and calls initDatas. initDatas builds one GridView per page, where tapping an item opens a
 * search filtered by that brand and logs the click, then installs the pager adapter and rebuilds
 * the dots. onPageSelected redraws the dots. setSwipeRefreshView stops sideways swipes on the
 * pager from also starting an enclosing pull-to-refresh.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.adapter.HoaizontalGirdViewAdapter;
import com.evtalin.adapter.HorizontalViewPagerAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.utils.UMClickUtils;

import java.util.ArrayList;
import java.util.List;

/**类似app_gallary*/
public class HorizontalGridView extends LinearLayout implements ViewPager.OnPageChangeListener,ICustomView {
	private Context mContext;
	
	private ViewPager viewPager;
	private LinearLayout llDots;
	private List<MHomePageInner> markInners;
	
	
	private int dotCount;
	private ImageView[] mDots;
	private HorizontalViewPagerAdapter pagerAdapter;
	
	private ArrayList<GridView> gvLists;
	/**
	 * A float, so the page-count division keeps its fractional part before rounding up.
	 */
	private final static float APP_PAGE_SIZE = 8.0f;
	
	
	
	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalGridView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext=context;
		View rootView=LayoutInflater.from(context).inflate(R.layout.layout_horizontal_gridview, this, false);
		
		viewPager=(ViewPager)rootView.findViewById(R.id.horizotal_viewpager);
		llDots=(LinearLayout)rootView.findViewById(R.id.ll_dots);
		
		addView(rootView);
	}
	
	private void initDatas(){
		int markCount=markInners==null?0:markInners.size();
		// For example, 17 items give 17/8.0 = 2.125, rounded up to 3 pages; 8 items give 1 page
		// and 0 items give 0.
		int pageCount=(int)Math.ceil(markCount/APP_PAGE_SIZE);
		// Dots are hidden when there are zero pages or one page.
		if (pageCount<=1) {
			llDots.setVisibility(View.GONE);
		}else{
			llDots.setVisibility(View.VISIBLE);
		}
		
		// Rebuilt on each call, so the old grids drop out when the pager gets its new adapter.
		gvLists=new ArrayList<GridView>();
		
		for (int i = 0; i < pageCount; i++) {
			GridView gridView=new GridView(mContext);
			
			gridView.setVerticalSpacing((int)mContext.getResources().getDimension(R.dimen.dp10));
			gridView.setSelector(android.R.color.transparent);
			gridView.setHorizontalSpacing((int)mContext.getResources().getDimension(R.dimen.dp10));
			
			// Each page's adapter receives the whole list plus its page index i.
			gridView.setAdapter(new HoaizontalGirdViewAdapter(mContext,markInners,i));
			// Four columns with eight items per page make two rows on a full page.
			gridView.setNumColumns(4);
			gvLists.add(gridView);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped item is read from the ViewHolder tag on the row view, not looked
					// up by position.
					HoaizontalGirdViewAdapter.ViewHolder holder=(HoaizontalGirdViewAdapter.ViewHolder)view.getTag();
					MHomePageInner pageInner=holder.homePageInner;
					
					Intent intent = new Intent(mContext,
                            NewSearchResultActivity.class);
					// 搜索过滤filter
					List<MZFilter> filters = new ArrayList<MZFilter>();
					// Builds a single brand filter from the item's id and name, passed as a
					// one-element list under the result screen's extra key.
					MZFilter filter = new MZFilter(
							"2", "品牌",
							pageInner.getId(),
							"brand",
							pageInner.getName(), 1);
					filters.add(filter);
					intent.putParcelableArrayListExtra(
							"search_result_categray_activity", (ArrayList<MZFilter>) filters);
					mContext.startActivity(intent);
					// The click is logged after the search screen is started, with the
					// application's home page position and the brand name.
					UMClickUtils.umClickAgentHome(mContext, MainApplication.getInstant().getHomePegePosition(), pageInner.getName());
				}
			});
		}
		
		pagerAdapter=new HorizontalViewPagerAdapter(mContext,gvLists);
		
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(this);
		
		// The dot count always equals pageCount, so pager positions and dot indexes line up.
		addDotImageView(pageCount);
	}
	
	/**添加代表页面个数的图标*/
	private void addDotImageView(int count){
		// Clearing first keeps repeated calls from stacking extra dots.
		llDots.removeAllViews();
		dotCount=count;
		// dotCount and mDots are replaced together, so setImageBackground's loop stays inside the
		// array.
		mDots=new ImageView[dotCount];
		
		for (int i = 0; i < dotCount; i++) {
			ImageView iv=new ImageView(mContext);
			iv.setLayoutParams(new LayoutParams(5,5));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mDots[i]=iv;
			// The first dot starts selected, matching the pager's starting page 0.
			if (i==0) {
				iv.setBackgroundResource(R.drawable.shape_logo_on_cicle);
			}else{
				iv.setBackgroundResource(R.drawable.shape_logo_off_cicle);
			}
			LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin=5;
			params.rightMargin=5;
			params.bottomMargin=5;
			// The params passed to addView here replace the 5x5 params set on the view earlier.
			llDots.addView(iv, params);
		}
		
	}
	
	/**设置点代表页面的
	 * @param index 选中items 的index*/
	private void setImageBackground(int index){
		for (int i = 0; i < dotCount; i++) {
			if (i==index) {
				mDots[i].setBackgroundResource(R.drawable.shape_logo_on_cicle);
			}else{
				mDots[i].setBackgroundResource(R.drawable.shape_logo_off_cicle);
			}
		}
	}
	
	
	

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int positon, float which, int next) {
	}

	@Override
	public void onPageSelected(int position) {
		// position runs from 0 to pageCount - 1, which matches the dot indexes.
		setImageBackground(position);
	}
	
	@Override
	public void setHeaderText(String typeString) {
	}
	
	/**为这个无刷新view设置一个view，当在观察时，view是设置不可刷新的状态*/
	public void setSwipeRefreshView(final SwipeRefreshLayout swipeRefreshLayout){
		// Replaces any touch listener set on the pager before.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disabled on every touch event of the pager and re-enabled on ACTION_UP or ACTION_CANCEL.
				swipeRefreshLayout.setEnabled(false);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipeRefreshLayout.setEnabled(true);
					break;

				default:
					break;
				}
				// Returning false leaves the event for the pager, so swiping still pages.
				return false;
			}
		});
	}
	
	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
	}
	
	
	
	
	
	
	@Override
	public void setViewsData(MHomePageModel homePageModel) {
		if (homePageModel!=null) {
			// Null content gives zero pages: an empty pager with the dots hidden.
			markInners=homePageModel.getMdl_content();
			
			initDatas();
		}
	}

}
