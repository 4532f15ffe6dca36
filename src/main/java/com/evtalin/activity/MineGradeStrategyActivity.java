/*
 * Shows the points rules page in a WebView, with the member's code in a text view above it. The
 * page address and the code both arrive as intent extras, and the title bar's back button closes
 * the screen.
 */
package com.evtalin.activity;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.views.TitleBarView;

public class MineGradeStrategyActivity extends BaseActivity {
	private TitleBarView tbvBar;
	private WebView wvGrade;
	private String helpUrl;
	private String memberCode;
	private TextView tvGradeNum;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_grade_strategy);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		wvGrade = (WebView) findViewById(R.id.wv_grade);
		tvGradeNum = (TextView) findViewById(R.id.tv_mine_grade_num);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("美联购积分规则");
		// getStringExtra returns null for a missing key, so these key names must match the ones
		// the opening screen puts in the intent.
		helpUrl = getIntent().getStringExtra("mine_integral_help_url");
		memberCode = getIntent().getStringExtra("mine_integral_member_code");
		tvGradeNum.setText(memberCode);
		WebSettings webSettings = wvGrade.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		// The page starts loading before WebClient is attached; links followed afterwards from the
		// page go through WebClient.
		wvGrade.loadUrl(helpUrl);
		wvGrade.setWebViewClient(new WebClient());
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int index) {
				if (index == 0) {
					finish();
				}
			}
		});
	}

	private class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true tells the framework
			// the load was handled here, so no outside browser opens.
			view.loadUrl(url);
			return true;
		}
	}
}
