/*
 * Lays out a product's spec values as tappable labels that wrap into rows by screen width, and
 * reports which label is chosen. addLableView inflates one label per value and greys out and
 * disables those with no stock. Each label goes into the current row, llFirst, until the measured
 * row width would reach the screen width; then a new row is started inside llAll. Choosing a label
 * restyles it, restores the other clickable labels and calls ILableViewItemClick. The first
 * in-stock label is picked automatically, once, if a listener is already set. setMarginH must be
 * called before addLableView to affect the wrapping.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MGoodsSpecListValueInner;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LabelSpecView
 * @Description: 标签规格
 * 
 */
public class LabelSpecView extends LinearLayout {
	/**
	 * @Fields mContext:上下文
	 */

	private Context mContext = null;

	/**
	 * @Fields llAll :所有规格值(标签)的父控件
	 */
	private LinearLayout llAll = null;

	/**
	 * @Fields llFirst :存放两个汉字长度y单位标签的父控件
	 */
	private LinearLayout llFirst = null;

	/**
	 * @Fields llLp:记录前元素的包含margin,Padding,长宽的布局参数 以便得到该View的实际长度
	 */
	RelativeLayout.LayoutParams llLp;

	/**
	 * @Fields textLp:标签左右margin素的包含margin,Padding,长宽的布局参数 以便得到该View的实际长度
	 */
	RelativeLayout.LayoutParams textLp;

	/**
	 * @Fields screenWidth:屏幕宽度
	 */
	private int screenWidth;

	/**
	 * @Fields screenHeight:屏幕高度
	 */
	private int screenHeight;

	/**
	 * @Fields marginHRight:整个标签视图 和父控件 左右边界边距
	 */

	private int marginHRight = 0;

	/**
	 * Added together with marginHRight into every row-width check in addLableView.
	 */
	private int marginHLeft = 0;

	/**
	 * @Fields tvPaddingH:每个标签水平的padding值
	 */
	private int tvPaddingH = 0;

	/**
	 * Set by the first in-stock label and never reset. Later addLableView calls therefore make no
	 * automatic selection, and none happens at all if no listener was set during the first
	 * in-stock pass.
	 */
	private boolean bInitSelected = false;

	/**
	 * textViewArray, rlViews and bViewClick are parallel lists indexed by label position, and each
	 * addLableView call rebuilds them.
	 */
	private ArrayList<TextView> textViewArray = null;

	private ArrayList<RelativeLayout> rlViews = null;

	private ArrayList<Boolean> bViewClick = null;

	private ILableViewItemClick lableViewItemClick = null;

	private int textColor;

	/**
	 * Stored in sp, because TextView.setTextSize(float) reads its argument as sp.
	 */
	private float textSize;

	public LabelSpecView(Context context) {
		super(context);
		init(context);
	}

	public LabelSpecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_lable, this, false);
		llFirst = (LinearLayout) rootView.findViewById(R.id.ll_first);
		llAll = (LinearLayout) rootView.findViewById(R.id.ll_all);

		textLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textLp.height = (int) mContext.getResources().getDimension(
				R.dimen.dp30);

		int tvMarginH = (int) mContext.getResources()
				.getDimension(R.dimen.dp10);

		textColor = mContext.getResources().getColor(R.color.grey_deep_9);

		// px28 is read in pixels and divided by scaledDensity. For example, 28 px at a
		// scaledDensity of 2.0 gives 14 sp, which setTextSize renders back as 28 px.
		textSize = mContext.getResources().getDimension(R.dimen.px28);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float value = dm.scaledDensity;
		textSize = textSize / value;

		// The dp10 value is used three ways: as each label's left and right padding, as textLp's
		// left margin, and as the top gap between rows.
		tvPaddingH = tvMarginH;

		textLp.setMargins(tvMarginH, 0, 0, 0);

		llLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// This shared top margin is given to every new row created in addLableView.
		llLp.setMargins(0, tvMarginH, 0, 0);

		// The screen width is read once here and used as the limit for row wrapping.
		getScreenSize();

		addView(rootView);
	}

	private void getScreenSize() {
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	public void addLableView(final List<MGoodsSpecListValueInner> inners) {
		final int viewsCount =  inners.size();
		
		textViewArray = new ArrayList<TextView>();
		bViewClick = new ArrayList<Boolean>();
		rlViews = new ArrayList<RelativeLayout>();

		// Both specs are UNSPECIFIED, so each measure call below reports the view's natural size,
		// unaffected by its parent.
		final int tw = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		final int th = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
	

		for (int i = 0; i < viewsCount; i++) {
			MGoodsSpecListValueInner inner= inners.get(i);
			
			final int position = i;
			
			View viewRoot = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_label_view, this, false);
			
			final RelativeLayout rlRoot = (RelativeLayout) viewRoot.findViewById(R.id.rl_spec);

			ImageView ivGoodsSpecPurchase = (ImageView) viewRoot.findViewById(R.id.iv_goods_purchase);
			
			final TextView textView =  (TextView) viewRoot.findViewById(R.id.tv_spec);

			rlViews.add(rlRoot);
			
			textViewArray.add(textView);
			
			textView.setTextColor(textColor);
			
			// The purchase badge shows only when getIs_mad_tag() returns 2.
			if(inner.getIs_mad_tag()==2){//打折商品
				ivGoodsSpecPurchase.setVisibility(View.VISIBLE);
			}else{
				ivGoodsSpecPurchase.setVisibility(View.GONE);
			}

			// A store value of zero or less gives the disabled background and no click listener,
			// and bViewClick records false for that index.
			if (Integer.valueOf(inner.getStore()) <= 0) {
				rlRoot.setBackgroundResource(R.drawable.shape_lable_not_click_bg);
				rlRoot.setClickable(false);
				bViewClick.add(false);
			} else {
				bViewClick.add(true);
				rlRoot.setClickable(true);
				rlRoot.setBackgroundResource(R.drawable.shape_lable_canclick_bg);
				// Only the first label with stock can be auto-selected. It is highlighted and
				// reported right away, but only if a listener was set before this call.
				if (!bInitSelected) {
					bInitSelected = true;
					//lableViewItemClick 是否绑定
					if (lableViewItemClick != null) {
						resetNotClickLableBG(position, tw, th);
						lableViewItemClick.lableItemCallBack(position,inners.get(position));
					}
				}
				// position is captured per label, so each click reports its own index and value.
				rlRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (lableViewItemClick != null) {
							resetNotClickLableBG(position, tw, th);
							lableViewItemClick.lableItemCallBack(position,inners.get(position));
						}
					}
				});
			}
			
			textView.setText(inner.getSpec_value());

			// The text view is measured before its row is measured, so the width check below uses
			// the label's final padding and text size.
			resetTextBG(textView, tw, th);
			
			viewRoot.measure(tw, th);

			llFirst.measure(tw, th);
			
			// The current row's natural width plus this label, the row margins, the label's
			// padding and the side margins. Example: a 1080 px screen, a 900 px row and a 200 px
			// label total 1100, so the label starts a new row.
			int viewGroupWidth = llFirst.getMeasuredWidth()
					+ viewRoot.getMeasuredWidth() + llLp.rightMargin
					+ llLp.leftMargin + viewRoot.getPaddingLeft()
					+ viewRoot.getPaddingRight() + marginHLeft
					+ marginHRight;

			
			if (viewGroupWidth < screenWidth) {
				llFirst.addView(viewRoot);
			} else {
				// llFirst now points to the new row, so later labels are measured against and
				// added to it.
				llFirst = new LinearLayout(mContext);

				llFirst.setLayoutParams(llLp);

				llFirst.measure(tw, th);

				llFirst.addView(viewRoot);

				llAll.addView(llFirst);

			}
		}
	}

	/**
	 * @Title: resetTextBG
	 * @Description: 重新设置TextView内容
	 */
	private void resetTextBG(TextView textView, int tw, int th) {
		// Padding is set again after each background change, since a new background drawable can
		// bring its own padding.
		textView.setPadding(tvPaddingH, 0, tvPaddingH, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLines(1);
		textView.setTextSize(textSize);
		textView.measure(tw, th);
	}

	/**
	 * The chosen index gets the selected background and yellow text. Other clickable labels get
	 * the normal background and colour back. Disabled ones are left as they are.
	 */
	private void resetNotClickLableBG(int position, int tw, int th) {
		int length = textViewArray.size();
		for (int i = 0; i < length; i++) {
			TextView innerTextView = textViewArray.get(i);
			if (position == i) {
				innerTextView
						.setBackgroundResource(R.drawable.shape_lable_view_selected_bg);
				innerTextView.setTextColor(mContext.getResources().getColor(
						R.color.text_purchase_car_yellow));
				resetTextBG(textViewArray.get(i), tw, th);
			} else if (bViewClick.get(i) && position != i) {
				innerTextView
						.setBackgroundResource(R.drawable.shape_lable_canclick_bg);
				innerTextView.setTextColor(textColor);
				resetTextBG(textViewArray.get(i), tw, th);
			}
		}
	}

	/**
	 * Only labels added after this call use the new margins in their width check.
	 */
	public void setMarginH(int hLeft, int hRight) {
		marginHLeft = hLeft;
		marginHRight = hRight;
	}

	public interface ILableViewItemClick {
		/**
		 * @Title: lableItemCallBack
		 * @Description: 标签文本View 点击回调
		 */
		void lableItemCallBack(int position,MGoodsSpecListValueInner inner);
		
		/**
		 * @Title: lableItemSearchCallBack
		 * @Description: 标签文本View 点击回调
		 */
		void lableItemSearchCallBack(int position,String keyword);

		 
	}

	public void setLableViewItemClick(ILableViewItemClick lableViewItemClick) {
		this.lableViewItemClick = lableViewItemClick;
	}
}
