package com.evtalin.utils;

import android.app.Activity;

import com.umeng.socialize.controller.ShareController;

/**
 * The app's wrapper of the share service: hands the contents (content, title, link, image) for
 * WeChat, WeChat moments and Sina Weibo to the service's controller, which opens the share panel.
 */
public class ShareUtils {

    public ShareController mController = new ShareController();

    public ShareUtils(Activity activity) {
    }

    public void setWXShareContent(String content, String title, String link, String image) {
        mController.setShareContent("WEIXIN", content, title, link, image);
    }

    public void setWXCircleShareContent(String content, String title, String link, String image) {
        mController.setShareContent("WEIXIN_CIRCLE", content, title, link, image);
    }

    public void setSinaShareContent(String content, String title, String link, String image) {
        mController.setShareContent("SINA", content, title, link, image);
    }

    public void openShare() {
        mController.openShare();
    }
}
