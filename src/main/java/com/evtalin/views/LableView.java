/*
 * Builds a wrapping grid of tag-style TextViews inside the inflated layout. It fills each
 * horizontal row until the next label would reach the screen width, then starts a new row under
 * llAll. addLableView(List) makes product-spec labels whose look and clickability depend on stock,
 * tracks them by index in textViewArray and bViewClick, and reports selections through
 * lableItemCallBack. addLableView(String[]) makes plain search labels that report through
 * lableItemSearchCallBack. Styling values are read once in init, and setMarginH and
 * setLableViewItemClick must be called before addLableView for their values to count in the row
 * layout and the initial selection.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MGoodsSpecListValueInner;

import java.util.ArrayList;
import java.util.List;

public class LableView extends LinearLayout {
	
	/**
	 * Callback for both label kinds: lableItemCallBack carries the index and spec entry of a
	 * selected spec label, and lableItemSearchCallBack carries the index and text of a tapped
	 * search label.
	 */
	public interface ILableViewItemClick {
		public void lableItemCallBack(int position,MGoodsSpecListValueInner mValueInner);
		public void lableItemSearchCallBack(int position,String name);
	}
	
	private Context mContext;
	private LinearLayout llAll;
	private LinearLayout llFirst;
	/**
	 * llLp is given to each new row and puts a dp10 top margin between rows; textLp is one object
	 * shared by every label, giving it a fixed dp30 height and a dp10 left gap.
	 */
	LinearLayout.LayoutParams llLp;
	LinearLayout.LayoutParams textLp;
	private int textColor;
	private int screenWidth;
	private int screenHeight;
	private float textSize;
	private int marginHLeft = 0;
	private int marginHRight = 0;
	/**
	 * marginHLeft and marginHRight come from setMarginH and are used only in the row-width check;
	 * tvPaddingH is each label's left and right padding.
	 */
	private int tvPaddingH = 0;
	
	/**
	 * Set by the first in-stock spec label, so at most one label is auto-selected over the life of
	 * this view, even across later addLableView calls.
	 */
	private boolean bInitSelected = false;
	
	/**
	 * Parallel lists indexed by label position: the label views, and whether each one is in stock
	 * and clickable.
	 */
	private ArrayList<TextView> textViewArray = null;
	private ArrayList<Boolean> bViewClick = null;
	
	private ILableViewItemClick lableViewItemClick;
	public LableView(Context context) {
		super(context);
		init(context);
	}
	public LableView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	public void init(Context context){
		this. mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_lable, this, false);
		llFirst = (LinearLayout) rootView.findViewById(R.id.ll_first);
		llAll = (LinearLayout) rootView.findViewById(R.id.ll_all);
		
		textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.height = (int) mContext.getResources().getDimension(R.dimen.dp30);
		int tvMarginH = (int) mContext.getResources().getDimension(R.dimen.dp10);
		textColor = mContext.getResources().getColor(R.color.grey_deep_9);
		textSize = mContext.getResources().getDimension(R.dimen.px28);
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float value = dm.scaledDensity; 
		// The dimension comes back in pixels while setTextSize(float) takes sp, so dividing by
		// scaledDensity keeps the pixel size: 42 px at scaledDensity 1.5 gives 28 sp, which
		// renders back at 42 px.
		textSize = textSize/value;
		tvPaddingH = tvMarginH;
		textLp.setMargins(tvMarginH, 0, 0, 0);
		
		llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		llLp.setMargins(0, tvMarginH, 0, 0);
		getScreenSize();
		addView(rootView);
	}
	/**
	 * Stores the default display's size in pixels; screenWidth is the limit for each label row.
	 */
	private void getScreenSize(){
		WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	/**
	 * Creates one label per spec entry in list order, and the index passed to callbacks is the
	 * entry's position in inners; a second call starts new tracking lists but keeps adding to the
	 * current last row.
	 */
	public void addLableView(final List<MGoodsSpecListValueInner> inners){
		int viewsCount = inners.size();
		textViewArray = new ArrayList<TextView>();
		bViewClick = new ArrayList<Boolean>();
		final int widthSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
	    final int heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		for(int i = 0;i < viewsCount;i++){
			final MGoodsSpecListValueInner inner = inners.get(i);
			final int position = i;
			final TextView textView = new TextView(mContext);
			textViewArray.add(textView);
			textView.setTextColor(textColor);
			// A stock of zero or less gives a greyed, non-clickable label with no listener;
			// otherwise the label is clickable, and if it is the first in-stock one and a listener
			// is already set, it is highlighted and reported as the initial choice.
			if(Integer.valueOf(inner.getStore()) <= 0){
				textView.setBackgroundResource(R.drawable.shape_lable_not_click_bg);
				textView.setClickable(false);
				bViewClick.add(false);
			}else{
				bViewClick.add(true);
				textView.setClickable(true);
				textView.setBackgroundResource(R.drawable.shape_lable_canclick_bg);
				if(!bInitSelected){
					bInitSelected = true;
					if(lableViewItemClick != null){
						// At this point textViewArray holds only the labels created so far, so
						// only those are restyled; later labels keep the default in-stock look.
						resetNotClickLableBG(position, widthSpec, heightSpec);
						lableViewItemClick.lableItemCallBack(position, inners.get(position));
					}
				}
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lableViewItemClick != null){
							resetNotClickLableBG(position, widthSpec, heightSpec);
							lableViewItemClick.lableItemCallBack(position, inners.get(position));
						}
						
					}
				});
			}
			
			textView.setText(inner.getSpec_value());
			// Measured here so that getMeasuredWidth below returns the label's real width.
			resetTextBG(textView, widthSpec, heightSpec);
			//计算linearLayout的宽度 如果大于屏幕宽度就另起一个LinearLayout；
			llFirst.measure(widthSpec, heightSpec);
			// The row test adds the current row's unconstrained width, the new label, its padding
			// and the setMarginH margins; e.g. screen 1080, row 900, label 150 and padding 60 give
			// 1110, so the label starts a new row.
			int viewGroupWidth = llFirst.getMeasuredWidth()+ textView.getMeasuredWidth() +llLp.rightMargin + llLp.leftMargin 
					+ textView.getPaddingLeft()+ textView.getPaddingRight() + marginHLeft + marginHRight;
			
			if(viewGroupWidth < screenWidth){
				llFirst.addView(textView);
			}else{
				// The new row becomes llFirst, so the following labels are checked against it and
				// added to it.
				llFirst = new LinearLayout(mContext);
				llFirst.setLayoutParams(llLp);
				llFirst.measure(widthSpec, heightSpec);
				llFirst.addView(textView);
				llAll.addView(llFirst);
			}
		}
	}

	/**
	 * Reapplies padding, single line, text size and the shared params after a background change,
	 * since setBackgroundResource can replace padding with the drawable's own, then remeasures.
	 */
	private void resetTextBG(TextView textView, final int widthSpec,
			final int heightSpec) {
		textView.setPadding(tvPaddingH, 0, tvPaddingH, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLines(1);
		textView.setTextSize(textSize);
		textView.setLayoutParams(textLp);
		textView.measure(widthSpec, heightSpec);
	}

	/**
	 * Highlights the label at position and returns the other in-stock labels to the default look;
	 * out-of-stock labels stay greyed.
	 */
	private void resetNotClickLableBG(int position,int widthSpec,int heightSpec) {
		int length = textViewArray.size();
		for(int i=0;i<length;i++){
			TextView innerTextView = textViewArray.get(i);
			if(position == i){
				innerTextView.setBackgroundResource(R.drawable.shape_lable_view_selected_bg);
				innerTextView.setTextColor(mContext.getResources().getColor(R.color.text_purchase_car_yellow));
				resetTextBG(textViewArray.get(i), widthSpec, heightSpec);
			}else if(bViewClick.get(i) && position != i){
				innerTextView.setBackgroundResource(R.drawable.shape_lable_canclick_bg);
				innerTextView.setTextColor(textColor);
				resetTextBG(textViewArray.get(i), widthSpec, heightSpec);
			}
		}
		
	}

	/**
	 * Uses the same row wrapping as the spec variant, but every label is clickable, uses the
	 * search background and reports its own text.
	 */
	public void addLableView(final String[] labels){
		int viewsCount = labels.length;
		final int widthSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
	    final int heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		for(int i = 0;i < viewsCount;i++){
			final int position  = i;
			TextView textView = new TextView(mContext);
			textView.setBackgroundResource(R.drawable.shape_search_lable_view_bg);
			textView.setPadding(tvPaddingH, 0, tvPaddingH, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
		    textView.setLines(1);
		    textView.setTextColor(mContext.getResources().getColor(R.color.grey_deep_6));
		    textView.setTextSize(textSize);
		    textView.setText(labels[i]);
		    textView.setLayoutParams(textLp);
		    textView.measure(widthSpec, heightSpec);
		    textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lableViewItemClick != null){
						lableViewItemClick.lableItemSearchCallBack(position,labels[position]);
					}
				}
			});
		    //计算linearLayout的宽度 如果大于屏幕宽度就另起一个LinearLayout；
		    llFirst.measure(widthSpec, heightSpec);
			int viewGroupWidth = llFirst.getMeasuredWidth()+ textView.getMeasuredWidth() +llLp.rightMargin + llLp.leftMargin 
					+ textView.getPaddingLeft()+ textView.getPaddingRight() + marginHLeft + marginHRight;
			
			if(viewGroupWidth < screenWidth){
				llFirst.addView(textView);
			}else{
				llFirst = new LinearLayout(mContext);
				llFirst.setLayoutParams(llLp);
				llFirst.measure(widthSpec, heightSpec);
				llFirst.addView(textView);
				llAll.addView(llFirst);
			}
		}
	}
	
    public void setMarginH(int hLeft,int hRight){
    	marginHLeft = hLeft;
    	marginHRight = hRight;
    }
    
    public void setLableViewItemClick(ILableViewItemClick lableViewItemClick){
    	this.lableViewItemClick = lableViewItemClick;
    }

}
