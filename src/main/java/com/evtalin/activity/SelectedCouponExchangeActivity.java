/*
 * Lets the user type a redemption code and submit it. A boolean intent extra switches the title,
 * label and empty-input prompt between coupon and cash-coupon wording. A successful reply sets
 * bExchenge and finishes, and the overridden finish then sets result 6001. Any other exit finishes
 * without setting a result. Server replies follow the usual chain: a reply that does not parse
 * shows an error, 400008 goes to login, 400007 refreshes the token and retries, and any other
 * non-"0" code shows the server message.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.TitleBarView;

/**
 * 现金券兑换界面
 */
public class SelectedCouponExchangeActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView tbvBar;
	private ClearEditText edtCouponNum;
	private Button btnConfirm;
	private TextView tvExchangeName;
	/**
	 * True only after a successful redemption; finish reads it to decide whether to set a result.
	 */
	private boolean bExchenge = false;

	@Override
	protected void initCompents() {

		setContentView(R.layout.activity_cash_exchange);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		edtCouponNum = (ClearEditText) findViewById(R.id.edt_coupon_num);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		tvExchangeName = (TextView) findViewById(R.id.tv_exchange_name);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		// This local only picks the wording; the field keeps its own value.
		boolean bExchenge = getIntent().getBooleanExtra("mine_coupon_exchage_boolen", false);
		if(bExchenge){
			tbvBar.setTextCenter("我的优惠券");
			tvExchangeName.setText("输入优惠券兑换码");
		}else{
			tbvBar.setTextCenter("我的现金券");
			tvExchangeName.setText("输入现金券兑换码");
		}
		
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					finish();
				}
			}
		});
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			postExchangeCoupon();
			break;
		case R.id.iv_back:
			finish();
			break;
		}

	}

	/*
	 * post方式向服务器发送兑换请求
	 * 
	 */
	private void postExchangeCoupon() {
		// Text is trimmed, so input that is only spaces counts as empty and is rejected.
		String couponCode = edtCouponNum.getText().toString().trim();
		if (TextUtils.isEmpty(couponCode)) {
			// The extra is read again so the prompt matches the wording shown in initDatas.
			boolean bExchenge = getIntent().getBooleanExtra("mine_coupon_exchage_boolen", false);
			if(bExchenge){
				Utils.toastMessage(context, "请输入优惠券兑换码");
			}else{
				Utils.toastMessage(context, "请输入现金券兑换码");	
			}
		} else {
			NetWorkVolley.postSettleCouponExchange(context, couponCode, new OnNetListener<String>(context, "", true) {
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if (baseJson == null) {
						Utils.toastMessage(context, getString(R.string.network_service_error));
					} else if (baseJson.getCode().equals("400008")) {
						Utils.goLogined(SelectedCouponExchangeActivity.this);
					} else if (baseJson.getCode().equals("400007")) {
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {

								// The retry reads the edit box again, so it sends whatever text is
								// there at that time.
								postExchangeCoupon();
							}
						});
					} else if (!baseJson.getCode().equals("0")) {
						Utils.toastMessage(context, baseJson.getMessage());
					} else {
						// 兑换成功，关闭时返回结果
						bExchenge = true;
						
						Utils.toastMessage(context, "兑换成功");
						finish();
					}
				}
			});
		}

	}
	
	@Override
	public void finish() {
		// Result 6001 is set only after a successful redemption; a back press finishes without a
		// result.
		if(bExchenge){
			setResult(6001);
		}
		super.finish();
	}

}
