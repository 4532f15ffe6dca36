/*
 * Second step of resetting the login password. The user enters the new password twice, and both
 * entries are trimmed and checked locally before being posted. Code 400008 sends the user to
 * login, and 400007 refreshes the token and repeats the whole submit. Code "0" finishes the screen
 * with result 1001. Any other code shows the server's message and keeps the screen open.
 */
package com.evtalin.activity;

import android.view.View;
import android.widget.Button;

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
 * 重置登录密码
 *
 */
public class MineForgetPassNextActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**公共标题栏*/
	private TitleBarView tbvBar;
	/**密码*/
	private ClearEditText edtPassword;
	/**再次输入密码*/
	private ClearEditText edtRePassword;
	/**完成*/
	private Button btnComplete;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_forget_password_next);
		tbvBar = (TitleBarView)findViewById(R.id.tbv_bar);
		edtPassword = (ClearEditText)findViewById(R.id.edt_password);
		edtRePassword = (ClearEditText)findViewById(R.id.edt_re_password);
		btnComplete = (Button)findViewById(R.id.btn_complete);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("重置登录密码");
	}

	@Override
	protected void setEvents() {
		btnComplete.setOnClickListener(this);
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					MineForgetPassNextActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_complete:
			btnCompelete();
			break;
		}
	}
	
	/**点击提交*/
	private void btnCompelete() {
		String password = edtPassword.getText().toString().trim();
		String rePassword = edtRePassword.getText().toString().trim();
		// The length is counted after trimming. For example, a five-character entry is rejected
		// and a six-character one passes on to the match check.
		if (password.length() < 6) {
			Utils.toastMessage(context, "密码必须大于6位");
		}else if (!password.equals(rePassword)) {
			Utils.toastMessage(context, "两次输入的密码不一致");
		}else {
			// Both entries are sent, and at this point they are already known to be equal.
			NetWorkVolley.postForgetResetPassWord(context, password, rePassword, 
					new OnNetListener<String>(context, "", false) {
						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
							if (baseJson == null) {
								Utils.toastMessage(context, context.getResources().getString(R.string.network_service_error));
							}else {
								if (baseJson.getCode().equals("400008")) {//未登陆
									Utils.goLogined(MineForgetPassNextActivity.this);
								}else if (baseJson.getCode().equals("400007")) {//刷新token
									GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
										@Override
										public void afterToken(String tokenCode) {
											// Repeating btnCompelete reads and validates both
											// fields again before resending.
											btnCompelete();
										}
									});
								}else {
									if (baseJson.getCode().equals("0")) {
										// Result 1001 tells the caller that the reset succeeded.
										MineForgetPassNextActivity.this.setResult(1001);
										MineForgetPassNextActivity.this.finish();
									}else {
										Utils.toastMessage(context, baseJson.getMessage());
									}
								}	
							}
						}
					});
		}
	}
}
