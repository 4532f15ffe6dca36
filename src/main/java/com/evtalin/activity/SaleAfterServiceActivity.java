/*
 * Shows the after-sale service terms in a WebView. The server reply is parsed, its html field is
 * passed to loadUrl, and WebClient keeps any link followed on the page inside the same WebView.
 * The title bar's left button finishes the screen.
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

/**
 * 售后服务条款
 */

public class SaleAfterServiceActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private WebView wvProtocal;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_service_protrocal);

        tbvBar= (TitleBarView) findViewById(R.id.tbv_bar);
        wvProtocal= (WebView) findViewById(R.id.wv_protocal);
        WebSettings settings = wvProtocal.getSettings();
        // JavaScript and file access are turned on; zoom support is off while built-in zoom
        // controls are on.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        wvProtocal.setWebViewClient(new WebClient());
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("售后服务条款");

        getSaleAfterProtocal();
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if(position == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * 售后服务协议
     */
    private void getSaleAfterProtocal() {
        NetWorkVolley.getSaleAfterProtocal(new OnNetListener<String>(context,null,true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // A reply that does not parse or has no response body leaves the WebView blank,
                // with no message shown.
                MServiceProtocalData protocalData = JsonConvert.jsonToObject(result,MServiceProtocalData.class);

                if (protocalData != null && protocalData.getResponse()!=null){
                    // loadUrl treats the html value as an address to load.
                    wvProtocal.loadUrl(protocalData.getResponse().getHtml());
                }
            }
        });
    }


    // 页面内的链接继续在本 WebView 中打开
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
