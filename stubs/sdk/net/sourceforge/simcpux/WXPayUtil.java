// Stands in for WeChat Pay (the payment maker's demo helper and the WeChat app): no payment is
// made; WeChat answers the order as failed, opening the app's wxapi.WXPayEntryActivity with a
// pay response (type 5) of error code -1, read through the WeChat SDK stand-in.
package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Pays an order with WeChat.
 */
public class WXPayUtil {
	private static final int TYPE_PAY = 5;
	private static final int ERR_FAILED = -1;

	private final Context context;

	public WXPayUtil(Context context) {
		this.context = context;
	}

	public void openWxPay(String orderId, String totalPrice, String wxContent) {
		Bundle bundle = new Bundle();
		new BaseResp(TYPE_PAY, ERR_FAILED).toBundle(bundle);
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
