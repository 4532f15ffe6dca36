// Stands in for the Umeng social SDK's WeChat callback screen: with no WeChat there is no
// share or sign-in result to take, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry screen WeChat would open with a share or sign-in result.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
