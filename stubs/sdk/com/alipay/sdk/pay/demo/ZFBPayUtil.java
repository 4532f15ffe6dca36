// Stands in for Alipay (the payment maker's demo helper and the Alipay app): no payment is made;
// every order comes back unpaid, shown on the app's OrderPayFailActivity.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Intent;

import com.evtalin.activity.OrderPayFailActivity;
import com.evtalin.db.MOrderStatusData;

/**
 * Pays an order with Alipay.
 */
public class ZFBPayUtil {
	private final Activity activity;

	public ZFBPayUtil(Activity activity) {
		this.activity = activity;
	}

	public void openZFBPay(String content, String price, String orderId, MOrderStatusData orderStatusData) {
		Intent intent = new Intent(activity, OrderPayFailActivity.class);
		intent.putExtra("order_pay_result_activity", orderStatusData);
		activity.startActivity(intent);
	}
}
