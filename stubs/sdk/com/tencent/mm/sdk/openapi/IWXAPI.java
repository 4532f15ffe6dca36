// Stands in for the WeChat SDK's API object.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Reads what WeChat sent in an Intent and hands it to the handler.
 */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
