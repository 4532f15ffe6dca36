// Stands in for the Umeng social SDK's share settings: with no share or sign-in service there is
// no single sign-on handler for any request code.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Hands the sign-on handler that takes an activity result.
 */
public class ShareConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
