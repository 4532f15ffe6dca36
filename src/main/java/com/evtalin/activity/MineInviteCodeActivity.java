/*
 * Shows the member's own invite code from a JSON string passed in the launching intent, and lets
 * the user share it or open a screen to enter a referrer's code. initDatas parses that string once
 * and fills the invite code, help URL and share block, so it relies on the views found in
 * initCompents. One of two rows is shown depending on whether a referrer code is already set. A
 * share click builds ShareUtils from the parsed share block. onActivityResult then forwards
 * results to that object's SSO handler and swaps the rows when result 7008 comes back.
 */
package com.evtalin.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MUserHomeInfoData;
import com.evtalin.db.MUserHomeInfoResponse;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.ShareUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 *     Description:	 * 邀请码
 */
public class MineInviteCodeActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView tbvBar;
	private Button btnShare;
	private TextView tvInviteCode;
	private TextView tvSeeInviteCode;
	
	private RelativeLayout rlCode;
	private RelativeLayout rlHasCode;

	/**
	 * Raw JSON from the "mine_member_info_string" extra; if parsing gives no user data or no
	 * response, every field below stays null and both rows keep their layout visibility.
	 */
	private  String memberInfo;
	ClipboardManager clipboard;
	/**
	 * Stays null when the JSON has no response block, and then a share click does nothing.
	 */
	private MUserHomeInfoResponse.MUserHomeInfoShare share;
	/**
	 * Created only on a share click, so onActivityResult must null-check it: a result can arrive
	 * before any share has happened.
	 */
	ShareUtils shareUtils;
	private String inviteCode; //会员邀请码
	private String helpUrl;//帮助

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_invite_code);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		btnShare = (Button) findViewById(R.id.btn_share);
		tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		tvSeeInviteCode = (TextView) findViewById(R.id.tv_see_invite_code);
		rlCode = (RelativeLayout) findViewById(R.id.rl_code);
		rlHasCode = (RelativeLayout) findViewById(R.id.rl_has_code);

	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("邀请码");
		memberInfo = getIntent().getStringExtra("mine_member_info_string");

		MUserHomeInfoData userHome = JsonConvert.jsonToObject(memberInfo, MUserHomeInfoData.class);
		if (userHome != null) {
			MUserHomeInfoResponse homeInfo = userHome.getResponse();
			if (homeInfo != null) {
				share = homeInfo.getShare();

				inviteCode = homeInfo.getMember_code();
				helpUrl = homeInfo.getHelp_url();

				// TextUtils.isEmpty is true for both null and "", so a member without a referrer
				// code gets the clickable entry row and a member with one gets the other row.
				if (TextUtils.isEmpty(homeInfo.getRecom_member_code())) {
					rlHasCode.setVisibility(View.GONE);
					rlCode.setVisibility(View.VISIBLE);
				} else {
					rlHasCode.setVisibility(View.VISIBLE);
					rlCode.setVisibility(View.GONE);
				}
				tvInviteCode.setText(inviteCode);
			}
		}
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			public void clickButtonEvent(int id) {
				switch (id) {
				case 0:// 左边按钮被点击
					finish();
					break;
				default:
					break;
				}
			}
		});
		rlCode.setOnClickListener(this);
		rlHasCode.setOnClickListener(this);
		tvSeeInviteCode.setOnClickListener(this);
		btnShare.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邀请码"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请码");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intentStrategy;
		switch (view.getId()) {

		case R.id.btn_share:
			// Both login and share data are required. Each platform's content is set only when its
			// own entry exists, but openShare runs even if both entries are missing.
			if (Utils.isLogined(this) && share != null) {
				MUserHomeInfoResponse.MUserHomeInfoShareInner shareInner_WeChat = share.getWx();
				MUserHomeInfoResponse.MUserHomeInfoShareInner shareInner_SinaWeibo = share.getWb();
				shareUtils = new ShareUtils(this);
				if (shareInner_WeChat != null){
					shareUtils.setWXShareContent(shareInner_WeChat.getContent(), shareInner_WeChat.getTitle(),
							shareInner_WeChat.getLink(), shareInner_WeChat.getImage());

					shareUtils.setWXCircleShareContent(shareInner_WeChat.getContent(), shareInner_WeChat.getTitle(),
							shareInner_WeChat.getLink(), shareInner_WeChat.getImage());
				}if (shareInner_SinaWeibo != null)
					shareUtils.setSinaShareContent(shareInner_SinaWeibo.getContent(), shareInner_SinaWeibo.getTitle(),
							shareInner_SinaWeibo.getLink(), shareInner_SinaWeibo.getImage());
				shareUtils.openShare();
			}
			break;


		case R.id.rl_code:
			Intent inviteIntent = new Intent(context,InviteCodeActivity.class);
			// Opens the referrer-code entry screen with request code 7008; the reply is handled in
			// onActivityResult.
			startActivityForResult(inviteIntent,7008);
			break;

		case R.id.tv_see_invite_code:
			intentStrategy = new Intent(context, MineGradeStrategyActivity.class);
			// 邀请码攻略
			intentStrategy.putExtra("mine_integral_help_url", helpUrl);
			intentStrategy.putExtra("mine_integral_member_code", inviteCode);
			context.startActivity(intentStrategy);

			break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler by request code so that the share SDK's authorization results
		// reach it; without a ShareUtils there is no handler to call.
		UMSsoHandler ssoHandler = shareUtils != null ? shareUtils.mController.getConfig().getSsoHandler(requestCode) : null;
		if (ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Only the result code is tested, so the rows switch whenever a returning screen sets
		// 7008, whatever request started it.
		if (resultCode == 7008) {
			rlHasCode.setVisibility(View.VISIBLE);
			rlCode.setVisibility(View.GONE);
		}
	}
}
