/*
 * Runs the first step of a password reset: the user enters a phone number, asks for a check code,
 * then submits the code for verification before the new-password screen opens. Both network calls
 * parse a BaseJson reply and branch the same way: "400008" goes to login, "400007" refreshes the
 * token and reruns the same call, "0" is success, and any other code shows the server message as a
 * toast. A successful code request starts a one-second Timer whose ticks are posted to a Handler,
 * which counts the send buttons down from SECOND and re-enables them at zero.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

import java.util.Timer;
import java.util.TimerTask;

public class MineForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Length of the resend countdown, counted in timer ticks of one second each.
	 */
	private static final int SECOND = 60;
	private TitleBarView tbvBar;
	private ClearEditText edtPhone, edtCheckCode;
	private Button btnNextStep;
	private TextView tvSendCode;
	private RelativeLayout rlVoice, rlVoiceSend, rlVoiceClose;
	private View vVoiceSpace;
	private String userName, checkCode;
	Timer timer = null;
	/**
	 * count is the number the next tick will show; it goes back to SECOND only when the countdown
	 * reaches zero.
	 */
	int count = SECOND;
	long recordTime = -1;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_forget_password);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		edtPhone = (ClearEditText) findViewById(R.id.edt_phone);
		edtCheckCode = (ClearEditText) findViewById(R.id.edt_check_code);
		btnNextStep = (Button) findViewById(R.id.btn_next_step);
		tvSendCode = (TextView) findViewById(R.id.tv_send_code);
		rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);
		rlVoiceSend = (RelativeLayout) findViewById(R.id.rl_voice_send);
		rlVoiceClose = (RelativeLayout) findViewById(R.id.rl_voice_close);
		vVoiceSpace = findViewById(R.id.v_voice_space);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("忘记密码");
		tvSendCode.setText("发送校验码");
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int index) {
				if (index == 0) {
					finish();
				}
			}
		});
		btnNextStep.setOnClickListener(this);
		tvSendCode.setOnClickListener(this);
		rlVoiceSend.setOnClickListener(this);
		rlVoiceClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_code:// 发送验证码
			// The plain send button posts an empty type and the voice button posts "1"; both start
			// the same countdown on success.
			postCheckCode("");
			break;
		case R.id.rl_voice_send:// 语音验证码
			postCheckCode("1");
			break;
		case R.id.btn_next_step:// 下一步
			btnNextStep();
			break;
		case R.id.rl_voice_close:// 关闭语音验证码
			// Closing the voice panel only swaps its visibility with the spacer view; nothing is
			// sent.
			vVoiceSpace.setVisibility(View.VISIBLE);
			rlVoice.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** 验证后跳转到重置密码页面 */
	private void btnNextStep() {
		// Both fields are read again on every call, so a retry after a token refresh uses whatever
		// the user has typed by then.
		userName = edtPhone.getText().toString().trim();
		checkCode = edtCheckCode.getText().toString().trim();
		if (!Utils.isValidNumber(userName)) {
			Utils.toastMessage(context, "请输入手机号");
			return;
		}
		if (checkCode == null || checkCode.length() == 0) {
			Utils.toastMessage(context, "请输入校验码");
			return;
		}
		NetWorkVolley.postCheckOutCode(context, userName, checkCode,
				new OnNetListener<String>(context, "", true) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (null == baseJson) {
							Utils.toastMessage(context, context.getResources()
									.getString(R.string.network_service_error));
						} else if (baseJson.getCode().equals("400008")) {
							Utils.goLogined(MineForgetPassWordActivity.this);
						} else if (baseJson.getCode().equals("400007")) {
							// On "400007" the token is refreshed and btnNextStep reruns from the
							// top, reading and validating both fields again.
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											btnNextStep();
										}
									});
						} else if (baseJson.getCode().equals("0")) {// 跳转到设置新密码界面
							Intent intent = new Intent(context,
									MineForgetPassNextActivity.class);
							// The new-password screen opens with request code 1001;
							// onActivityResult below closes this screen when it returns result
							// code 1001.
							startActivityForResult(intent, 1001);
						} else {
							Utils.toastMessage(context, baseJson.getMessage());
						}
					}
				});
	}

	/** 获取验证码 */
	private void postCheckCode(final String type) {
		userName = edtPhone.getText().toString().trim();
		if (!Utils.isValidNumber(userName)) {
			Utils.toastMessage(context, "请输入正确的手机号");
			return;
		}
		NetWorkVolley.postForgetPassWordCheckCode(context, userName, type,
				new OnNetListener<String>(context, "", false) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (null == baseJson) {
							Utils.toastMessage(context, context.getResources()
									.getString(R.string.network_service_error));
						} else if (baseJson.getCode().equals("400008")) {
							Utils.goLogined(MineForgetPassWordActivity.this);
						} else if (baseJson.getCode().equals("400007")) {
							GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											postCheckCode(type);
										}
									});
						} else if (!baseJson.getCode().equals("0")) {
							Utils.toastMessage(context, baseJson.getMessage());
						} else {
							// The countdown starts only after the server accepts the request, so a
							// failed or rejected send leaves both buttons clickable.
							startTimer();// 开始计时
						}
					}
				});
	}

	private void startTimer() {
		recordTime = System.currentTimeMillis();
		if (timer != null) {
			// Cancelling any running timer first keeps two timers from ticking the same count;
			// count is not reset here, so it carries on from its current value.
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes one second after the start and then one per second, so with SECOND
		// = 60 the label shows 60 down to 1 over 60 ticks and the 61st tick restores the buttons.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask.run executes on the Timer's own thread, so it only posts an empty
				// message; the view changes happen in handleMessage on the handler's thread.
				handler.obtainMessage().sendToTarget();
			}
		}, 1 * 1000, 1 * 1000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeNumber();
		};
	};

	private void changeNumber() {
		// At zero the buttons are re-enabled, the timer is cancelled and count is set back to
		// SECOND for the next request.
		if (count <= 0) {
			tvSendCode.setText("发送验证码");
			tvSendCode.setClickable(true);
			tvSendCode.setBackgroundResource(R.drawable.shape_send_checkcode_bg);
			rlVoiceSend.setBackgroundResource(R.drawable.shape_send_checkcode_bg);
			rlVoiceSend.setClickable(true);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			count = SECOND;
		} else {
			rlVoiceSend.setBackgroundResource(R.drawable.shape_voice_not_click_bg);
			rlVoiceSend.setClickable(false);
			tvSendCode.setBackgroundResource(R.drawable.shape_voice_not_click_bg);
			tvSendCode.setClickable(false);
			// The post-decrement shows the current value before lowering it, e.g. count 60 shows
			// "60" followed by the wait text and leaves 59.
			tvSendCode.setText((count--) + getString(R.string.txt_reg_auth_code_wait));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing pending messages stops any tick from touching views
		// after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int resquest, int response, Intent data) {
		// Only the result code is checked; the request code is ignored.
		if (response == 1001) {
			finish();
		}
	}
}
