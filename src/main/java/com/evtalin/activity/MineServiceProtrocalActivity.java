/*
 * Service-terms screen: on start it requests the registration protocol from the server, parses the
 * reply into MServiceProtocalData and passes its html value to the WebView's loadUrl. Links
 * followed inside the page load in the same WebView through WebClient.
 */
package com.evtalin.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtalin.R;
import com.evtalin.db.MServiceProtocalData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;

public class MineServiceProtrocalActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView tbvBar;
	private WebView wvProtocal;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_service_protrocal);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		wvProtocal = (WebView) findViewById(R.id.wv_protocal);
		WebSettings webSettings = wvProtocal.getSettings();
		// 支持高级功能
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		// 重写WebViewClient
		wvProtocal.setWebViewClient(new WebClient());
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("服务条款");
		getRegisterProtocal();
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int position) {
				if (0 == position) {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left: {
			finish();
			break;
		}
		}
	}

	/**
	 * 获取注册协议
	 */
	private void getRegisterProtocal() {
		NetWorkVolley.getRegisterProtocal(new OnNetListener<String>(context,
				null, true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				MServiceProtocalData data = JsonConvert
						.jsonToObject(result, MServiceProtocalData.class);
				// Nothing is shown until the request returns; a null parse result or a missing
				// response leaves the WebView empty.
				if (data != null && data.getResponse() != null) {
					// 设置服务条款
					wvProtocal.loadUrl(data.getResponse().getHtml());
				}
			}
		});
	}

	private class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
