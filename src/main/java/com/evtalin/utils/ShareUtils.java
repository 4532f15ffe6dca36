package com.evtalin.utils;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the share service (WeChat, WeChat moments, Sina Weibo): takes the share contents
 * and opens no share panel.
 */
public class ShareUtils {

    public ShareController mController = new ShareController();

    public ShareUtils(Activity activity) {
    }

    public void setWXShareContent(String content, String title, String link, String image) {
    }

    public void setWXCircleShareContent(String content, String title, String link, String image) {
    }

    public void setSinaShareContent(String content, String title, String link, String image) {
    }

    public void openShare() {
    }

    /**
     * With no share service there is no sign-on handler for any request code.
     */
    public static class ShareController {
        private ShareConfig config = new ShareConfig();

        public ShareConfig getConfig() {
            return config;
        }
    }

    public static class ShareConfig {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
