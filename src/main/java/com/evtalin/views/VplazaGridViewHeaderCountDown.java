/*
 * A countdown header that shows the time left as day, hour and minute digits, with each digit in
 * its own TextView. setMillisInFuture stores the duration and replaces any existing timer with a
 * new one that ticks every second. startCountDown must then be called to run it, and
 * cancleCountDown stops and drops the timer. Each tick splits the remaining time into digits and
 * writes them to the views. When time runs out, the digits are zeroed and the optional
 * CountDownTimeFinishListener is told.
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

public class VplazaGridViewHeaderCountDown extends LinearLayout{
	private Context mContext;
	private TextView tvFirstDay;
	private TextView tvSecondDay;
	private TextView tvThirdDay;
	private TextView tvFirstHour;
	private TextView tvSecondHour;
	private TextView tvFirstMinute;
	private TextView tvSecondMinute;
	private static final String TXT_BASE = "";
	private CountDownTimeView timeView;
	private CountDownTimeFinishListener countDownTimeFinishListener;
	/**
	 * Holds the last duration passed to setMillisInFuture; it is not reduced as the timer runs.
	 */
	private long millisInFuture;

	@SuppressLint("NewApi")
	public VplazaGridViewHeaderCountDown(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VplazaGridViewHeaderCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VplazaGridViewHeaderCountDown(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflated with no parent, so the layout root's own layout_ attributes are not applied;
		// addView gives it this LinearLayout's default layout params.
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_vpalaza_gridview_header_count_down, null,
				false);
		tvFirstDay = (TextView) rootView.findViewById(R.id.tv_first_day);
		tvSecondDay = (TextView) rootView.findViewById(R.id.tv_second_day);
		tvThirdDay = (TextView) rootView.findViewById(R.id.tv_third_day);
		tvFirstHour = (TextView) rootView.findViewById(R.id.tv_first_hour);
		tvSecondHour = (TextView) rootView.findViewById(R.id.tv_second_hour);
		tvFirstMinute = (TextView) rootView.findViewById(R.id.tv_first_minute);
		tvSecondMinute = (TextView) rootView
				.findViewById(R.id.tv_second_minute);
		addView(rootView);
	}
	
	public long getMillisInFuture(){
		return millisInFuture;
	}
	public void setMillisInFuture(long millisInFuture){
		this.millisInFuture=millisInFuture;
		// Cancelling first clears timeView, so the null check always passes and a new timer is
		// built with the new duration. A running countdown stops and stays stopped until
		// startCountDown is called.
		cancleCountDown();
		if(timeView==null){
			timeView = new CountDownTimeView(millisInFuture, 1000);
		}	
	}
	public void startCountDown(){
		// Does nothing if no duration was set or the timer was cancelled. Calling start again on
		// the same timer restarts it from the full duration.
		if(timeView!=null){
			timeView.start();
		}	
		
	}
	public void cancleCountDown(){
		if(timeView!=null){
			timeView.cancel();
			timeView=null;
		}
		
	}

	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;

		default:
			break;
		}
		return timeStr;
	}

	class CountDownTimeView extends CountDownTimer {
		public CountDownTimeView(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Zeroes the day, hour and minute views listed here before notifying the listener, if
			// one is set.
			tvFirstDay.setText("0");
			tvSecondDay.setText("0");
			tvFirstHour.setText("0");
			tvSecondHour.setText("0");
			tvFirstMinute.setText("0");
			tvSecondMinute.setText("0");
			if(countDownTimeFinishListener!=null){
				countDownTimeFinishListener.onFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int days = 0;
			int hounrs = 0;
			// The remainder is floored to whole seconds and peeled into units. For 3,723,000 ms:
			// 3723 s gives 0 days and 1 hour (3723 / 3600), then 3723 % 3600 = 123 s gives 2
			// minutes.
			long miao = millisUntilFinished / 1000;
			StringBuffer showTimeVal = new StringBuffer();

			days = (int) (miao / (24 * 60 * 60));

			miao = miao % (24 * 60 * 60);
			hounrs = (int) (miao / (60 * 60));
			miao = miao % (60 * 60);

			int minuters = (int) (miao / 60);
			int miaos = (int) (miao % 60);

			// Float division then truncation gives the tens digit, and the float remainder gives
			// the units digit. For 123 days, 123 / 10.0 = 12.3 truncates to 12 and 123 % 10.0 = 3,
			// so the next step splits 12 into 1 and 2.
			int firstDayTempVal = (int) (days / 10.0f);
			int secondDayTempVal = (int) (days % 10.0f);

			// a third day digit is shown only for 100 days or more
			int thirdDayTempVal = 0;
			if (firstDayTempVal >= 10) {
				thirdDayTempVal = firstDayTempVal / 10;
				firstDayTempVal = firstDayTempVal % 10;
			}

			// Hours stay within 0 to 23 and minutes within 0 to 59 after the modulo steps, so two
			// digits each suffice; 9 hours shows 0 and 9.
			int firstHourTempVal = (int) (hounrs / 10.0f);
			int secondHourTempVal = (int) (hounrs % 10.0f);

			int firstMinuterTempVal = (int) (minuters / 10.0f);
			int secondMinuterTempVal = (int) (minuters % 10.0f);

			// Under 100 days the leading view is removed. Otherwise the three views read hundreds,
			// tens and units, so 123 days shows 1, 2, 3 while 45 days shows only 4 and 5.
			if (thirdDayTempVal == 0) {
				tvFirstDay.setVisibility(View.GONE);
			} else {
				tvFirstDay.setVisibility(View.VISIBLE);
				tvFirstDay.setText(thirdDayTempVal + TXT_BASE);
			}

			tvSecondDay.setText(firstDayTempVal + TXT_BASE);
			tvThirdDay.setText(secondDayTempVal + TXT_BASE);

			tvFirstHour.setText(firstHourTempVal + TXT_BASE);
			tvSecondHour.setText(secondHourTempVal + TXT_BASE);

			tvFirstMinute.setText(firstMinuterTempVal + TXT_BASE);
			tvSecondMinute.setText(secondMinuterTempVal + TXT_BASE);

		}

	}
	public void setCountDownTimeFinishListener(CountDownTimeFinishListener countDownTimeFinishListener){
		this.countDownTimeFinishListener=countDownTimeFinishListener;
	}
	/**
	 * Callback for the end of the countdown; it runs after the digit views are zeroed.
	 */
	public interface CountDownTimeFinishListener{
		public void onFinish();
	}

}
