/*
 * Hosts a WebView for a banner page whose URL comes from the launching intent, with JavaScript on
 * and a MeigouJSBridge object exposed to page scripts. The bridge calls back either to open a
 * code-entry dialog, whose input postIntiveCode sends to the server, or to open sharing. The share
 * content comes from the member info JSON that reviceMemberInfo reads from the same intent. Links
 * to another host go to an outside app, while same-host links load in place with a Referer header.
 * The title bar and back key step through WebView history before closing the activity, and page
 * titles are cached per URL.
 */
package com.evtalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evtalin.R;
import com.evtalin.db.MInviteCodeData;
import com.evtalin.db.MUserHomeInfoData;
import com.evtalin.db.MUserHomeInfoResponse;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.MeigouJSBridge;
import com.evtalin.utils.ShareUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.DialogJSOPen;
import com.evtalin.views.InviteCodeDialog;
import com.evtalin.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerWebActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private WebView wvBanner;
    private ProgressBar webProgress;
    /**
     * URL to title cache, filled in onReceivedTitle and read in onPageFinished to set the title
     * bar.
     */
    private HashMap<String, String> webHash;
    /**
     * URLs in first-visit order with no duplicates; the newest title is stored under its last
     * entry.
     */
    private List<String> webUrl;

    String loadUrl;

    private String memberInfo;
    /**
     * Share data parsed from the intent; it stays null when the JSON or its response is missing,
     * and then the share callback does nothing.
     */
    private MUserHomeInfoResponse.MUserHomeInfoShare share;
    private String inviteCode;
    private String helpUrl;

    ShareUtils shareUtils;
    DialogJSOPen mOpenDialog;
    MeigouJSBridge meigouJSBridge;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_banner_web);

        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        wvBanner = (WebView) findViewById(R.id.wv_banner);
        webProgress = (ProgressBar) findViewById(R.id.web_progress);

        // Zoom is turned off while built-in controls stay on; text without a declared charset is
        // decoded as GBK.
        WebSettings webSettings = wvBanner.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("GBK");
        wvBanner.setWebViewClient(new WebClient());

        meigouJSBridge = new MeigouJSBridge(BannerWebActivity.this);
        // Page scripts reach the bridge under the name MeigouJSBridge; its two callbacks are wired
        // at the end of this method.
        wvBanner.addJavascriptInterface(meigouJSBridge, "MeigouJSBridge");

        webHash = new HashMap<String, String>();
        webUrl = new ArrayList<String>();

        // onProgressChanged reports 0 to 100, so that value is set on the bar unchanged.
        webProgress.setMax(100);

        final WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {

                tbvBar.setTextCenter(title);
                // A URL already in the list is not added again, and the title goes to the last
                // entry whether or not that is the current URL.
                if (webUrl != null && !webUrl.contains(webView.getUrl())) {
                    webUrl.add(webView.getUrl());
                }
                int size = webUrl == null ? 0 : webUrl.size();
                if (size > 0) {
                    webHash.put(webUrl.get(size - 1), title);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webProgress.getVisibility() == View.GONE)
                    webProgress.setVisibility(View.VISIBLE);
                // Activity window progress runs from 0 to 10000, hence the factor of 100.
                setProgress(newProgress * 100);
                webProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };

        wvBanner.setWebChromeClient(webChromeClient);

        meigouJSBridge.setOnClickButtonConfirmCodeListener(new MeigouJSBridge.OnClickButtonConfirmCodeListener() {
            @Override
            public void onClickButtonCallBackOpenDialog() {
                openDialog();
            }

            @Override
            public void onClickButtonCallBackOpenShareDialog() {
                //分享设置
                if (share != null) {
                    MUserHomeInfoResponse.MUserHomeInfoShareInner winXin = share.getWx();
                    MUserHomeInfoResponse.MUserHomeInfoShareInner weibo = share.getWb();
                    shareUtils = new ShareUtils(BannerWebActivity.this);
                    if (winXin != null) {
                        shareUtils.setWXShareContent(winXin.getContent(), winXin.getTitle(), winXin.getLink(), winXin.getImage());
                        shareUtils.setWXCircleShareContent(winXin.getContent(), winXin.getTitle(), winXin.getLink(), winXin.getImage());
                    }
                    if (weibo != null) {
                        shareUtils.setSinaShareContent(weibo.getContent(), weibo.getTitle(), weibo.getLink(), weibo.getImage());
                    }
                    shareUtils.openShare();
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);

        loadUrl = getIntent().getStringExtra("banner_web_activity_url");
        wvBanner.loadUrl(loadUrl);

        // Runs after loadUrl, so share data is ready only once onCreate ends, before any page
        // script can trigger a share.
        reviceMemberInfo();
    }

    @Override
    protected void setEvents() {

        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int buttonPosition) {
                // Position 0 walks back through WebView history and closes the activity only when
                // none is left.
                if (buttonPosition == 0) {
                    if (wvBanner.canGoBack()) {
                        wvBanner.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Other sites go to the browser, away from this page's JavaScript bridge.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no app can open the link it is dropped; returning true in both cases keeps
                // the WebView from loading it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            }
            // Same-host links are loaded here so the current page can be sent as Referer;
            // returning true stops the WebView from loading the URL a second time itself.
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Referer", webView.getUrl());
            webView.loadUrl(url, header);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            if (webProgress.getVisibility() == View.GONE)
                webProgress.setVisibility(View.VISIBLE);
            // Starting at 10 makes the bar show some progress before the first progress callback.
            webProgress.setProgress(10);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Restores the cached title for a URL already seen, such as one reached by going back.
            if (webHash != null && webHash.containsKey(url)) {
                tbvBar.setTextCenter(webHash.get(url));
            }

            webProgress.setVisibility(View.GONE);
            super.onPageFinished(webView, url);
        }
    }

    private void reviceMemberInfo() {
        memberInfo = getIntent().getStringExtra("mine_member_info_string");
        // Any missing layer of the JSON leaves share, inviteCode and helpUrl null.
        MUserHomeInfoData baseJson = JsonConvert.jsonToObject(memberInfo,
                MUserHomeInfoData.class);
        if (baseJson != null) {
            MUserHomeInfoResponse response = baseJson.getResponse();
            if (response != null) {
                share = response.getShare();
                inviteCode = response.getMember_code();
                helpUrl = response.getHelp_url();
            }
        }
    }

    private void openDialog() {
        // The dialog is built once and reused, but its confirm listener is set again on each open.
        if (mOpenDialog == null) {
            mOpenDialog = new DialogJSOPen(context, R.style.MyDialog);
        }
        mOpenDialog.setOnClickButtonConfirmListener(new DialogJSOPen.OnClickButtonConfirmListener() {
            @Override
            public void confirmButtonCallBack(String string) {
                postIntiveCode(string);
            }
        });
        mOpenDialog.show();
    }

    /**
     * Hides the keyboard, then posts the code. Code 400008 goes to login, 400007 refreshes the
     * token and resends the same code, and 500026 or any other non-zero code shows the server
     * message.
     */
    private void postIntiveCode(final String inviteCode) {
        Utils.autoCloseKeyboard(this, wvBanner);
        NetWorkVolley.postInviteCode(
                context, inviteCode,
                new OnNetListener<String>(context, "", false) {
                    @Override
                    public void onPreRequest() {
                        super.onPreRequest();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        MInviteCodeData baseJson = JsonConvert.jsonToObject(response,
                                MInviteCodeData.class);
                        if (baseJson == null) {
                            Utils.toastMessage(context, getString(R.string.network_service_error));
                        } else if (baseJson.getCode().equals("400008")) {
                            Utils.goLogined(BannerWebActivity.this);
                        } else if (baseJson.getCode().equals("400007")) {
                            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                @Override
                                public void afterToken(String tokenCode) {
                                    postIntiveCode(inviteCode);
                                }
                            });
                        } else if ("500026".equals(baseJson.getCode())) {
                            Utils.toastMessage(context, baseJson.getMessage());
                        } else if (!baseJson.getCode().equals("0")) {
                            Utils.toastMessage(context, baseJson.getMessage());
                        } else if (baseJson.getResponse() != null) {
                            //成功,提示领取积分或红包等
                            MInviteCodeData.MInviteCodeReward reward = baseJson.getResponse().getReward();
                            // With no reward the banner page reloads in place; with one, a dialog
                            // shows the integral, coupon and cash coupon values.
                            if (reward == null) {
                                wvBanner.loadUrl(loadUrl);
                            } else {
                                showInviteCodeDialog(reward.getIntegral(), reward.getCoupon(), reward.getCash_coupon());
                            }

                        }
                    }
                }
        );
    }

    private void showInviteCodeDialog(String integral, String coupon, String cash_coupon) {
        InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(context, R.style.MyDialog);
        inviteCodeDialog.setContent(integral, coupon, cash_coupon);
        // Back and outside taps don't dismiss it, so its close callback is what reloads the page
        // and then finishes the activity.
        inviteCodeDialog.setCancelable(false);
        inviteCodeDialog.setButtonListener(new InviteCodeDialog.IButtonEvent() {
            @Override
            public void btnCloseCallBack() {
                wvBanner.loadUrl(loadUrl);
                BannerWebActivity.this.finish();
            }
        });
        inviteCodeDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back moves through WebView history first; only with no history left does default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvBanner.canGoBack()) {
            wvBanner.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
