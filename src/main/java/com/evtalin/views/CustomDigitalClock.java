package com.evtalin.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown clock text ("HH:MM:SS", with a day count in front when above a day) that ticks every
 * second while it is on screen and stops at 00:00:00.
 */
public class CustomDigitalClock extends TextView {

	private long endTime;
	private Handler handler = new Handler();
	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long left = endTime - SystemClock.elapsedRealtime();
			showTime(left);
			if (left > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the time left in milliseconds (the callers pass the server's seconds left * 1000).
	 */
	public void setEndTime(long millisLeft) {
		endTime = SystemClock.elapsedRealtime() + millisLeft;
		handler.removeCallbacks(ticker);
		ticker.run();
	}

	private void showTime(long millisLeft) {
		long seconds = millisLeft > 0 ? millisLeft / 1000 : 0;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		setText(days > 0 ? days + "天" + time : time);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (endTime > 0) {
			handler.removeCallbacks(ticker);
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
