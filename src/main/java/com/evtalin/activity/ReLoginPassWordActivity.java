/*
 * Changes the signed-in user's login password. Three inputs are checked locally, then the old
 * password, the new one and its repeat are posted. On code "0" the screen returns result 8001,
 * which the profile screen treats as a reason to log in again. "400008" opens login and "400007"
 * refreshes the token and resubmits.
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

public class ReLoginPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView tbvBar;

	private ClearEditText edtOldPassword, edtNewPassword, edtNewPasswordAgain;
	private Button btnRepassword;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_relogin_password);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);

		edtOldPassword = (ClearEditText) findViewById(R.id.edt_old_password);
		edtNewPassword = (ClearEditText) findViewById(R.id.edt_new_password);
		edtNewPasswordAgain = (ClearEditText) findViewById(R.id.edt_new_password_again);

		btnRepassword = (Button) findViewById(R.id.btn_repassword);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("修改登录密码");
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
		btnRepassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_repassword:

			postRePassword();
			break;
		}
	}

	/**
	 * All inputs are trimmed. Checks run in order: empty old password, new password shorter than 6
	 * characters, mismatch; e.g. "abc12" fails on length before the mismatch check.
	 */
	private void postRePassword() {

		String oldPassword = edtOldPassword.getText().toString().trim();
		String newPassword = edtNewPassword.getText().toString().trim();
		String retryNewPassword = edtNewPasswordAgain.getText().toString()
				.trim();

		if (oldPassword.length() == 0) {
			Utils.toastMessage(context, "请输入原密码");
		} else if (newPassword.length() < 6) {
			Utils.toastMessage(context, "新密码不得少于6位");
		} else if (!newPassword.equals(retryNewPassword)) {
			Utils.toastMessage(context, "两次输入的新密码不一致");
		} else {

			NetWorkVolley.postReLoginPassword(context, oldPassword,
					newPassword, retryNewPassword, new OnNetListener<String>(
							context, "正在修改", true) {
						@Override
						public void onResponse(String result) {
							super.onResponse(result);

							BaseJson baseJson = JsonConvert.jsonToObject(
									result, BaseJson.class);
							if (baseJson == null) {
								Utils.toastMessage(context,
										getString(R.string.network_service_error));
							} else {
								if (baseJson.getCode().equals("400008")) {
									// 未登录
									Utils.goLogined(ReLoginPassWordActivity.this);
								} else if (baseJson.getCode().equals("400007")) {
									// 刷新登录码
									GetToken.refereshToken(context,
											new GetToken.RefreshTokenCallBack() {

												@Override
												public void afterToken(
														String tokenCode) {
													// The retry reads the fields again, so whatever is
													// on screen at that moment is sent.
													postRePassword();
												}
											});
								} else if (baseJson.getCode().equals("0")) {
									Utils.toastMessage(context, "修改成功");
									// Result 8001 makes the profile screen send the user to log in
									// and close itself.
									setResult(8001);
									finish();
								} else {
									Utils.toastMessage(context,
											baseJson.getMessage());
								}
							}
						}
					});

		}

	}
}
