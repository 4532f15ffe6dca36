/*
 * Compound counter widget: a numeric edit field between plus and minus images, inflated from a
 * layout into this LinearLayout. Taps on the images step the field's number within an effective
 * range, which is the configured bounds held between 0 and 128. judgeTheViews then swaps the icons
 * and clickability to show whether either end has been reached. Callers learn of changes through
 * three listener interfaces: after each step, when minus is tapped at the minimum, when the
 * keyboard send action is pressed, or when the field itself is tapped. Changing either bound
 * resets the field to 1.
 */
package com.evtalin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;

public class CountClickView extends LinearLayout implements View.OnClickListener {
	

	private Context mContext;
	
	
	public static final int MAX_COUNT = 128;
	
	private int maxCount = MAX_COUNT;//最大值
	
	public static final int MIN_COUNT = 0;
	
	private int minCount = MIN_COUNT;//最小值
	
	public static final int INIT_COUNT = 1;
	
	/**
	 * When true, the minus image keeps its clickability at the minimum so a tap can reach isMin,
	 * while its icon still shows as disabled.
	 */
	private boolean minClickable = false;
	
	private CountClickViewAfterClickListener afterClickListener = null;
	
	
	private EditText edtCount = null;
	
	private ImageView ivPlus = null;
	
	private ImageView ivMinus = null;
	
	private OnCountViewOnClickListener onClickListener;
	
	private OnCountViewEditListener countEditListener;
	
	public  CountClickView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CountClickView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setBackgroundResource(android.R.color.transparent);
		View wholeView = LayoutInflater.from(context).inflate(R.layout.layout_count_click_view, this);
		ivPlus = (ImageView) wholeView.findViewById(R.id.iv_plus);
		ivMinus = (ImageView) wholeView.findViewById(R.id.iv_minus);
		edtCount = (EditText) wholeView.findViewById(R.id.edt_count);
		
		// restoreDefault must run after the views are found, since it writes to edtCount and to
		// both icons.
		restoreDefault();
		
		ivPlus.setOnClickListener(this);
		ivMinus.setOnClickListener(this);
		edtCount.setOnClickListener(null);
		edtCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action is handled, and only when a listener is set; empty text is
				// not reported. Returning false leaves the keyboard's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEND && null != countEditListener) {
					String countValue = edtCount.getText().toString();
					if(!TextUtils.isEmpty(countValue)){
						countEditListener.onEditInputResponse(Integer.valueOf(countValue));
					}
				}
				return false;
			}
		});
	}

	public void setMinClickable(boolean minClickable) {
		this.minClickable = minClickable;
	}
	
	public int getCount(){
		// Reads the trimmed field and returns -1 for empty text, a value that afterClick and
		// responseDialog listeners may then receive.
		if(!TextUtils.isEmpty(edtCount.getText().toString().trim())){
			return Integer.valueOf(edtCount.getText().toString().trim());
		} else {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		// An empty field ignores the tap; non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		if (TextUtils.isEmpty(edtCount.getText().toString().trim())) {
			return;
		}
		int count = Integer.valueOf(edtCount.getText().toString().trim());
		
		if (R.id.iv_plus == v.getId()){
			if(count < getRightMaxCount()){
				count++;
				edtCount.setText(""  + count);
			}
		}
		if (R.id.iv_minus == v.getId()){
			// At the minimum with a listener set, the tap is reported through isMin and the method
			// returns before the icons are refreshed or afterClick runs.
			if (null != afterClickListener && count == getRightMinCount()){
				afterClickListener.isMin(getRightMinCount());
				return;
			}
			if(count > getRightMinCount()){
				count--;
				edtCount.setText(""  + count);
			}
		}
		// Icons are refreshed even when the count did not change, e.g. on a plus tap at the
		// maximum.
		judgeTheViews(count);
		if (null != afterClickListener){
			afterClickListener.afterClick(getCount());
		}
		
	}
	
	public void resetCount(int count){
		edtCount.setText("" + count);
		judgeTheViews(count);
	}
	
	private void judgeTheViews(int count){
		// Equality, not >=, decides here, so a count set above the maximum leaves plus enabled.
		if(count == getRightMaxCount()){
			ivPlus.setImageResource(R.drawable.icon_not_plus);
			ivPlus.setClickable(false);
		} else {
			ivPlus.setImageResource(R.drawable.icon_plus);
			ivPlus.setClickable(true);
		}
		
		if(count == getRightMinCount() && !minClickable){
			ivMinus.setImageResource(R.drawable.icon_not_minus);
			ivMinus.setClickable(false);
		} else if(count == getRightMinCount() && minClickable){
			ivMinus.setImageResource(R.drawable.icon_not_minus);
		} else {
			ivMinus.setImageResource(R.drawable.icon_minus);
			ivMinus.setClickable(true);
		}
	}
	
	public void setSelectPosition(){
		edtCount.setSelection(edtCount.getText().length());
	}
	
	public int getRightMaxCount(){
		// Caps the configured maximum at 128: maxCount 200 gives 128, and 50 gives 50.
		return maxCount < MAX_COUNT ? maxCount : MAX_COUNT;
	}
	
	
	public int getRightMinCount(){
		// Floors the configured minimum at 0: minCount -3 gives 0.
		return minCount > 0 ? minCount : 0;
	}
	
	/**
	 * 恢复默认值
	 */
	public void restoreDefault(){
		// Always shows 1 whatever the bounds; with a minimum of 5 the field still reads 1.
		edtCount.setText("" + INIT_COUNT);
		judgeTheViews(INIT_COUNT);
	}
	
	/**
	 * 设置当前值
	 * 
	 * @param count
	 */
	public void setCurrCount(int count) {
		if (count < 0 || count > getRightMaxCount()) {
			restoreDefault();
		}
		edtCount.setText("" + count);
		judgeTheViews(count);
	}
	
	/**
	 * 设置最大值
	 *
	 */
	public void setMaxCount(int max) {
		// A maximum below the effective minimum falls back to 1: with a minimum of 5,
		// setMaxCount(3) stores 1.
		maxCount = max < getRightMinCount() ? INIT_COUNT : max;
		restoreDefault();
	}
	
	/**
	 * 设置最小值
	 */
	public void setMinCount(int min) {
		// A minimum above the effective maximum falls back to 1: with a maximum of 10,
		// setMinCount(20) stores 1.
		minCount = min > getRightMaxCount() ? INIT_COUNT : min;
		restoreDefault();
	}
	
	
	/**
	 * afterClick follows every handled plus or minus tap with the resulting count; isMin fires
	 * instead when minus is tapped at the minimum with this listener set.
	 */
	public interface CountClickViewAfterClickListener{
		public void afterClick(int currentCount);
		public void isMin(int currentCount);
	}
	
	public void setAfterClickListener(CountClickViewAfterClickListener afterClickListener){
		this.afterClickListener = afterClickListener;
	}
	
	public void setOnCountViewEditListener(OnCountViewEditListener countEditListener) {
		this.countEditListener = countEditListener;
	}
	
	public void setEditTextFocus(boolean isFocus) {
		edtCount.setFocusable(isFocus);
		// Also drops any click listener on the field, so a responseDialog listener set earlier
		// stops firing; setEditFocus leaves that listener in place.
		edtCount.setOnClickListener(null);
	}
	
	public void setEditFocus(boolean isFocus) {
		edtCount.setFocusable(isFocus);
	}
	
	
	public interface OnCountViewEditListener{
		void onEditInputResponse(int count);
	}
	
	public interface OnCountViewOnClickListener{
		void responseDialog(int count);
	}

	
	public void setOnCountViewOnClickListener(OnCountViewOnClickListener onClickListener){
		this.onClickListener = onClickListener;
		// A tap on the field itself reports the current count, which is -1 when the field is
		// empty.
		edtCount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CountClickView.this.onClickListener.responseDialog(getCount());
			}
		});
	}


}
