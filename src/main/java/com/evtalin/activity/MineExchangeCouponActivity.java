/*
 * Exchanges a typed coupon code. The code is trimmed, checked for emptiness and posted. Code
 * 400008 sends the user to login, and 400007 refreshes the token and resubmits. Code "0" shows a
 * toast and finishes the screen, and the overridden finish returns result 6001, which
 * MineCouponActivity takes as a cue to reload. The boolean extra "mine_coupon_exchage_boolen" only
 * picks between 优惠券 and 现金券 wording for the title and label.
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
 * 兑换优惠券
 * 
 */
public class MineExchangeCouponActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**标题*/
	private TitleBarView tbvBar;
	/**现金劵码*/
	private ClearEditText edtCouponNum;
	/**兑换*/
	private Button btnConfirm;
	/**标题*/
	private TextView tvExchangeName;
	/**是否兑换*/
	private boolean bExchenge = false;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_cash_exchange);
		tbvBar = (TitleBarView)findViewById(R.id.tbv_bar);
		edtCouponNum = (ClearEditText)findViewById(R.id.edt_coupon_num);
		btnConfirm = (Button)findViewById(R.id.btn_confirm);
		tvExchangeName = (TextView)findViewById(R.id.tv_exchange_name);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("兑换现金券");
		//限定标题，优惠券
		boolean isCoupon = getIntent().getBooleanExtra("mine_coupon_exchage_boolen", false);
		if (isCoupon) {
			tbvBar.setTextCenter("我的优惠券");
			tvExchangeName.setText("输入优惠券兑换码");
		}else {
			tbvBar.setTextCenter("我的现金券");
			tvExchangeName.setText("输入现金券兑换码");
		}
	}

	@Override
	protected void setEvents() {
		btnConfirm.setOnClickListener(this);
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					MineExchangeCouponActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			postExchangeCoupon();
			break;
		}
	}
	
	/**现金劵兑换接口*/
	private void postExchangeCoupon() {
		// Trimming makes input of only spaces count as empty.
		final String couponCode = edtCouponNum.getText().toString().trim();
		if (TextUtils.isEmpty(couponCode)) {
			Utils.toastMessage(context, "请输入现金券兑换码");
		}else {
			NetWorkVolley.postExchangeCoupon(context, couponCode, 
					new OnNetListener<String>(context, "", false) {
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if (baseJson == null) {
						Utils.toastMessage(context, getString(R.string.network_service_error));
					}else {
						if (baseJson.getCode().equals("400008")) {//未登陆
							Utils.goLogined(MineExchangeCouponActivity.this);
						}else if (baseJson.getCode().equals("400007")) {//刷新token
							GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String tokenCode) {
									// The retry reads the input field again instead of reusing the
									// earlier code.
									postExchangeCoupon();
								}
							});
						}else {
							if (!baseJson.getCode().equals("0")) {
								Utils.toastMessage(context, baseJson.getMessage());
							}else {
								//兑换成功
								bExchenge = true;
								Utils.toastMessage(context, "兑换成功");
								MineExchangeCouponActivity.this.finish();
							}
						}	
					}
				}
			});
		}
	}
	
	@Override
	public void finish() {
		if (bExchenge) {
			setResult(6001);
		}
		super.finish();
	}

}
