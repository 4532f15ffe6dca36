/*
 * Shows a failed-payment summary built from a MOrderStatusData passed under the
 * "order_pay_result_activity" extra, and offers one confirm button that returns to MainActivity.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MOrderStatusData;

public class OrderPayFailActivity extends BaseActivity implements OnClickListener{
	private TextView tvClientName, tvClientPhone, tvClientAddress,tvOrderId, tvOrderMoney,
			tvConfirm;
	private MOrderStatusData orderInfo;
	
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_pay_fail);
		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvClientPhone = (TextView) findViewById(R.id.tv_client_phone);
		tvClientAddress = (TextView) findViewById(R.id.tv_client_address);
		tvOrderId = (TextView) findViewById(R.id.tv_order_id);
		tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	protected void initDatas() {
		orderInfo = (MOrderStatusData) this.getIntent().getSerializableExtra("order_pay_result_activity");
		// If the extra or its response is missing, the views keep their layout defaults and
		// nothing is filled in.
		if(orderInfo!=null&&orderInfo.getResponse()!=null){
			tvClientName.setText(orderInfo.getResponse().getName());
			tvClientPhone.setText(orderInfo.getResponse().getMobile());
			tvClientAddress.setText(orderInfo.getResponse().getAddress());
			tvOrderId.setText("订单编号："+orderInfo.getResponse().getOrder_id());
			tvOrderMoney.setText("￥"+orderInfo.getResponse().getTotal_price());
		}
	}

	@Override
	protected void setEvents() {
		tvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_confirm:
			// The "main_activity" flag is passed to MainActivity, and this screen then closes
			// itself.
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("main_activity", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
