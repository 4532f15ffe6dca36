/*
 * Shows the about page in a WebView whose address is fetched from the server when the screen
 * opens. A WebViewClient keeps link navigation inside the same WebView.
 */
package com.evtalin.activity;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtalin.R;
import com.evtalin.db.MServiceProtocalData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;

public class MineAboutUsActivity extends BaseActivity {
    private TitleBarView tbvBar;
    private WebView wvAbout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_about_evtalin);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        wvAbout = (WebView) findViewById(R.id.wv_about);
        WebSettings webSettings = wvAbout.getSettings();
        // 获取WebSettings
        webSettings.setJavaScriptEnabled(true);
        //启用JS脚本,默认值:false
        webSettings.setAllowFileAccess(true);
        //设置在WebView内部是否允许访问文件,默认值 true
        webSettings.setSupportZoom(false);
        //支持缩放,默认值:true
        webSettings.setBuiltInZoomControls(true);
        wvAbout.setWebViewClient(new WebClient());

    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("关于美联购");
        getServiceProtocal();
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int buttonIndex) {
                if (buttonIndex == 0) {
                    finish();
                }
            }
        });
    }

    private void getServiceProtocal() {
        NetWorkVolley.getAboutUSInfo(new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MServiceProtocalData mSPData = JsonConvert.jsonToObject(result, MServiceProtocalData.class);
                // Without a parsed response the WebView is left empty.
                if (mSPData == null || mSPData.getResponse() == null) {
                    return;
                } else {
                    // The getHtml value is passed to loadUrl and is therefore loaded as a URL.
                    wvAbout.loadUrl(mSPData.getResponse().getHtml());
                }
            }
        });
    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the view and returning true keeps the system from handing the
            // link to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
