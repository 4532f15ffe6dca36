/*
 * Shows the remaining time in one TextView, updated once a second by a CountDownTimer subclass,
 * and replaces it with "已过期" when time runs out. A caller sets the duration with
 * setMillisInFuture, which drops any existing timer and builds a new one, then calls
 * startCountDown. cancleCountDown stops the timer and drops it. When the count ends, the text
 * changes first and then the optional finish listener is called.
 */
package com.evtalin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.utils.Utils;

/**
 * @ClassName: HeadCountDownView
 * @Description: 倒计时显示视图
 * 
 */
@SuppressLint("NewApi")
public class HeadCountDownView extends LinearLayout {
	
	private Context mContext = null;
	
	private TextView tvTime = null;
	
	/**
	 * The last duration given, in milliseconds; changing it only affects a timer built afterwards.
	 */
	private long millisInFuture = 0;
	
	private CountDownTimeView timeView = null;
	
	private CountDownTimeFinishListener countDownTimeFinishListener = null;

	public HeadCountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HeadCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HeadCountDownView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_count_view, null, false);
		tvTime = (TextView) rootView.findViewById(R.id.tv_time_remain);
		this.addView(rootView);
	}

	public long getMillisInFuture() {
		return millisInFuture;
	}

	/**
	 * A running timer is cancelled and discarded here, so a new duration always replaces the old
	 * countdown rather than running alongside it.
	 */
	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
		cancleCountDown();
		// cancleCountDown has just cleared timeView, so a fresh timer ticking every 1000 ms is
		// built each time. It is not started here.
		if(timeView == null){
			timeView = new CountDownTimeView(millisInFuture,1000L);
		}
	}

	/**
	 * Does nothing before a duration is set or after cancleCountDown, because timeView is then
	 * null.
	 */
	public void startCountDown(){
		if(timeView !=null){
			timeView.start();
		}
	}
	
	/**
	 * Cancelling and nulling means startCountDown cannot restart this timer; a new
	 * setMillisInFuture call is needed.
	 */
	public void cancleCountDown(){
		if(timeView!=null){
			timeView.cancel();
			timeView = null;
		}
	}
	
	/**
	 * Prefixes a one-character string with "0" ("7" becomes "07"). Longer or empty strings come
	 * back unchanged, and null throws from length().
	 */
	private static String timeStrFormat(String timeStr){
		switch(timeStr.length()){
		case 1:
			timeStr ="0" +timeStr;
			break;
		default:
			break;
		}
		return timeStr;
	}
	
	class CountDownTimeView extends CountDownTimer{

		public CountDownTimeView(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The expiry text is set before the listener runs, so the listener sees the final
			// text.
			tvTime.setText("已过期");
			if(countDownTimeFinishListener !=null){
				countDownTimeFinishListener.onFinish();
				}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 90061000 ms gives 90061 s, so days 1, hours 3661/3600 = 1, minutes 61/60 =
			// 1, seconds 1. That shows "还剩 1 天 01 时 01 分 01 秒".
			long time=millisUntilFinished / 1000;//总秒数
			StringBuffer returnString= new StringBuffer();
			//计算出天数
			long days=time/(60*60*24);
			//计算出小时数
			long hours=(time%(60*60*24))/3600;
			//计算出分钟数
			long minutes=((time%(60*60*24))%3600)/60;
			//计算出秒数
			long seconds=((time%(60*60*24))%3600)%60;
		
        	// Only hours, minutes and seconds are padded to two digits below; the day count is
        	// shown as it is.
        	String day=String.valueOf(days);
        	String hour=String.valueOf(hours);
        	String minute=String.valueOf(minutes);
        	String second=String.valueOf(seconds);
        	
        	switch(hour.length()){
			case 1:
				hour ="0" +hour;
				break;
			default:
				break;
			}
        	
        	switch(minute.length()){
			case 1:
				minute ="0" +minute;
				break;
			default:
				break;
			}
        	
        	switch(second.length()){
			case 1:
				second ="0" +second;
				break;
			default:
				break;
			}
        
        	returnString.append("还剩 ").append(day).append(" 天 ").append(hour).append(" 时 ").append(minute).append(" 分 ").append(second).append(" 秒 ");
			
			// The plain string is passed through Utils.getRetimeSpannableString before being
			// shown.
			tvTime.setText(Utils.getRetimeSpannableString(mContext,returnString.toString()));
		}
	}
	
	public interface CountDownTimeFinishListener{
		void onFinish();
	}
	
	public void setCountDownTimeFinishListener(CountDownTimeFinishListener countDownTimeFinishListener){
		this.countDownTimeFinishListener = countDownTimeFinishListener;
	}
}
