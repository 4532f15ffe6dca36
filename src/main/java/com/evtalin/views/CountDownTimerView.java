/*
 * Countdown label that shows the remaining time as mm:ss in a TextView inflated from a layout.
 * setMillisInFuture builds a fresh timer that ticks every second, cancelling any earlier one, and
 * startCountDown must follow it before ticking begins. cancleCountDown discards the timer, so a
 * later start needs another setMillisInFuture first. On finish the label reads 00:00 and the
 * optional finish listener is called.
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

public class CountDownTimerView extends LinearLayout{
	// 上下文
	private Context mContext;

	private long millisInFuture;
	
	private CountDownTimeFinishListener countDownTimeFinishListener;

	private CountDownTimeView timeView;
	
	public long getMillisInFuture() {
		return millisInFuture;
	}

	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
		if(timeView != null){
			timeView.cancel();
		}
		// The new timer is created here but not started.
		timeView = new CountDownTimeView(millisInFuture, 1000);
	}

	// 时间
	private TextView tvTime;
	
	@SuppressLint("NewApi")
	public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountDownTimerView(Context context) {
		super(context);
		init(context);
	}


	private void init(Context context) {
		mContext = context;
		// Inflated without a parent and then added, so the root's layout parameters from the XML
		// are not applied.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_count_down_timer, null, false);
		addView(rootView);
		tvTime = (TextView) rootView.findViewById(R.id.tv_time);
	}
	
	

	public void startCountDown(){
		if(timeView != null){
			timeView.start();
		}
	}
	
	public void cancleCountDown(){
		if(timeView != null){
			timeView.cancel();
			// Clearing the reference makes startCountDown do nothing until setMillisInFuture is
			// called again.
			timeView = null;
		}
	}
	
	public void setCountDownTimeFinishListener(CountDownTimeFinishListener countDownTimeFinishListener) {
		this.countDownTimeFinishListener = countDownTimeFinishListener;
	}



	class CountDownTimeView extends CountDownTimer {

		public CountDownTimeView(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvTime.setText("00:00");
			if(countDownTimeFinishListener != null){
				countDownTimeFinishListener.onFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Digits come from truncating division: 125999 ms is 125 s, giving minutes 2 and
			// seconds 5, shown as 02:05. Minutes are not wrapped at 60, so 100 minutes gives a
			// tens value of 10 and the text 100:00.
			int tensValueMinutes = (int) ((millisUntilFinished / 1000 / 60) / 10);// 分钟十位值
			int singleValueMinutes = (int) ((millisUntilFinished / 1000 / 60) % 10);// 分钟个位值
			int tensValueSeconds = (int) ((millisUntilFinished / 1000 % 60) / 10);// 秒数十位值
			int singleValueSeconds = (int) ((millisUntilFinished / 1000 % 60) % 10);// 秒数个位值
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(tensValueMinutes);
			stringBuffer.append(singleValueMinutes);
			stringBuffer.append(":");
			stringBuffer.append(tensValueSeconds);
			stringBuffer.append(singleValueSeconds);
			tvTime.setText(stringBuffer.toString());
		}
	}
	
	/**
	 * Called when the timer ends, after the label has been set to 00:00.
	 */
	public interface CountDownTimeFinishListener{
		void onFinish();
	}
}
