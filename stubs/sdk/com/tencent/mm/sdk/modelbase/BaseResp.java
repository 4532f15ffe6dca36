// Stands in for the WeChat SDK's response base class: a type (5 is a pay response) and an error
// code (0 success, -1 failure, -2 cancelled), carried in the Intent that opens the app's entry
// screen.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A response from WeChat to a request of the app.
 */
public class BaseResp {
	private static final String KEY_TYPE = "_wxapi_baseresp_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, type);
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	/**
	 * The response in the bundle, or null when it holds none.
	 */
	public static BaseResp fromBundle(Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_TYPE)) {
			return null;
		}
		return new BaseResp(bundle.getInt(KEY_TYPE), bundle.getInt(KEY_ERR_CODE));
	}
}
