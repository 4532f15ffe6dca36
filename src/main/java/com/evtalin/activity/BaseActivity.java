/*
 * Base class for the app's activities. onCreate runs initCompents, then the network parameter
 * setup, initDatas and setEvents, in that order, so subclasses look up views before wiring data
 * and listeners to them. Each instance registers for a local broadcast that closeAllActivity sends
 * and ends the whole process when it arrives. Lifecycle calls also report to the analytics agent
 * and run a token check on each resume, and a touch down that reaches the activity hides the soft
 * keyboard.
 */
package com.evtalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.evtalin.network.NetWorkVolley;
import com.evtalin.utils.GetToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Reassigned to this in onCreate, onResume and onStop; subclasses pass it to network calls,
	 * dialogs and intents.
	 */
	protected Context context;

	/**
	 * Every live instance registers this receiver, so one broadcast reaches them all, and the
	 * first to handle it kills the process.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MobclickAgent.onKillProcess(context);
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initCompents();
		// Runs before initDatas, which in subclasses may already send requests.
		NetWorkVolley.setNetWorkParams();
		initDatas();
		setEvents();
		PushAgent.getInstance(context).onAppStart();
		LocalBroadcastManager.getInstance(context).registerReceiver(
				finishReceiver, new IntentFilter("com.meiliangofinish_activity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		MobclickAgent.onResume(this);
		// The callback is empty: resuming only triggers the token check.
		GetToken.isNeedpostResourceToken(context,new GetToken.RefreshTokenCallBack() {
			@Override
			public void afterToken(String tokenCode) {

			}
		});


	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		context = this;
	}

	protected abstract void initCompents();

	protected abstract void initDatas();

	protected abstract void setEvents();

	@Override
	protected void onDestroy() {

		// Any exception from unregistering is swallowed, so super.onDestroy still runs.
		try{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					finishReceiver);

		}catch(Exception e){

		}
		super.onDestroy();
	}

	protected void closeAllActivity() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("com.meiliangofinish_activity"));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard, and the event still goes on to default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
