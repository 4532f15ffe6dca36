/*
 * An empty subclass, so the social library's WXCallbackActivity behaviour runs under this class.
 */
package com.evtalin.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
