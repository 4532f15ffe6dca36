// Stands in for the Umeng social SDK's single sign-on handler (no sign-in service here).
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Takes the result of a sign-on activity.
 */
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
