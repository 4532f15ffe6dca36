/*
 * A choice popup: setPopItems fills the ll_selecte list with one text row per string, and a tap on
 * a row reports its index through PopupWindowItemClickCallBack. The window is full width,
 * focusable and backed by a translucent colour, and a touch released above the list closes it.
 * Every constructor runs init, which creates llSelecte, so setPopItems can be called any time
 * after construction.
 */
package com.evtalin.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtalin.R;

public class PhotoPopWindow extends PopupWindow {
	private Context mContext;
	private LinearLayout llSelecte;
	private String[] popItems;
	
	/**
	 * Items in ll_selecte are replaced on every call.
	 */
	public void setPopItems(String[] popItems){
		this.popItems = popItems;
		llSelecte.removeAllViews();
		addItemsView();
	}
	
	public String[] getPopItems() {
		return popItems;
	}
	

	public void setItemClickCallBack(PopupWindowItemClickCallBack itemClickCallBack) {
		this.itemClickCallBack = itemClickCallBack;
	}

	/**
	 * Read at click time, so it may be set before or after the rows are built.
	 */
	private PopupWindowItemClickCallBack itemClickCallBack;

	public PhotoPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public PhotoPopWindow(Context context, int width,int height) {
		super(width,height);
		mContext = context;
		init();
	}
	public PhotoPopWindow(View v,Context context, int width,
			int height) {
		super(width, height);
		mContext = context;
		init();
	}

	private void init() {
		final View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_popupwindow_selecter, null);
		llSelecte = (LinearLayout) rootView.findViewById(R.id.ll_selecte);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		// 点击选项区域以上的部分时关闭弹窗
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch y with the top of the option list; lifting a finger above it
				// dismisses, and returning true consumes every touch on the root.
				int height = rootView.findViewById(R.id.ll_selecte).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
	}
	
	/**
	 * Row styling depends on position: the first row gets the top background and a divider, the
	 * second to last the bottom background, the last a plain background with a dp08 gap above it,
	 * and the rest the middle background and a divider. With 3 items: 0 top, 1 bottom, 2
	 * separated. With 2 items the first check wins, so 0 is top with a divider and 1 is separated;
	 * a single item is only a top row with a divider.
	 */
	private void addItemsView(){
		float textSize = mContext.getResources().getDimension(R.dimen.px28);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics(); 
		float value = dm.scaledDensity; 
		// Converted from pixels to sp because setTextSize(float) takes sp.
		textSize = textSize/value;
		for(int i =0;i<popItems.length;i++){
			TextView txtView = new TextView(mContext);
			LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			txtParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp40);
			txtView.setText(popItems[i]);
			txtView.setTextSize(textSize);;
			txtView.setTextColor(mContext.getResources().getColor(R.color.selected_text_color));
			txtView.setGravity(Gravity.CENTER);
			txtView.setLayoutParams(txtParams);
			txtView.setEnabled(true);
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			View xLine = new View(mContext);
			xLine.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_grey_40));
			lineParams.height = 1;
			xLine.setLayoutParams(lineParams);
			if(i == 0){
				txtView.setBackgroundResource(R.drawable.selecter_popwindow_item_top);
				llSelecte.addView(txtView);
				llSelecte.addView(xLine);
			}else if(i == popItems.length-2){
				txtView.setBackgroundResource(R.drawable.selecter_popwindow_item_buttom);
				llSelecte.addView(txtView);
			}else if(i == popItems.length-1){
				txtView.setBackgroundResource(R.drawable.selecter_popwindow_item);
				// The margin is added to the same params object and set on the row again.
				txtParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dp08), 0, 0);
				txtView.setLayoutParams(txtParams);
				llSelecte.addView(txtView);
			}else{
				txtView.setBackgroundResource(R.drawable.selecter_popwindow_item_middle);
				llSelecte.addView(txtView);
				llSelecte.addView(xLine);
			}
			txtView.setOnClickListener(new ItemClickListener(i));
		}
		
	}

	public interface PopupWindowItemClickCallBack {
		public void selectedItem(int position);
	}
	
	/**
	 * Keeps the row index fixed when the row is built, so each tap reports its own position.
	 */
	public class ItemClickListener implements View.OnClickListener{

		
		private int position;
		
		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(itemClickCallBack != null){
				itemClickCallBack.selectedItem(position);
			}
		}
		
	}
	
}
