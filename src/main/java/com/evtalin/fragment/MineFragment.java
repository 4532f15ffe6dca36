/*
 * Shows the user's "mine" page. On each resume it reads the login state and swaps between the
 * user-info block and the register/login buttons; when signed in, it posts a home-info request
 * whose response fills the nickname, avatar, order badges, wallet figures, share content and
 * invite link. The fields phoneNumber, share, winWalletUrl and memberInfoString are written only
 * by network callbacks and read later by click handlers, so taps act on whatever the last response
 * held. Title-bar, order-row and wallet-row taps pass through Utils.loginedCallBack before opening
 * their screens. onActivityResult reacts to the login and personal-info screens and forwards share
 * sign-in results to the share SSO handler, while page analytics start and stop as visibility
 * changes.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.ApplyRefundActivity;
import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.MessageActivity;
import com.evtalin.activity.MineBrowsingRecordActivity;
import com.evtalin.activity.MineCashActivity;
import com.evtalin.activity.MineCollectActivity;
import com.evtalin.activity.MineCouponActivity;
import com.evtalin.activity.MineGoodsCommentActivity;
import com.evtalin.activity.MineGoodsNoteActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.activity.MineOrderActivity;
import com.evtalin.activity.MineRegisterActivity;
import com.evtalin.activity.MineSettingActivity;
import com.evtalin.activity.MineWalletActivity;
import com.evtalin.activity.MineWalletGradeActivity;
import com.evtalin.activity.PersonalInfoActivity;
import com.evtalin.db.MPhoneData;
import com.evtalin.db.MUserHomeInfoData;
import com.evtalin.db.MUserHomeInfoResponse;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.interfaces.LoginedCallBackListener;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.ShareUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.CircularImageView;
import com.evtalin.views.MineOrderLayout;
import com.evtalin.views.MineWalletLayout;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private CircularImageView cirAvator;
	private TitleBarView tbvBar;
	private LinearLayout llNote;
	private LinearLayout llCollect;
	private LinearLayout llSee;
	private MineOrderLayout orderLayout;
	private MineWalletLayout walletLayout;
	private RelativeLayout rlPhone;
	private RelativeLayout rlShare;
	private Button btnReg;
	private Button btnLogin;
	private RelativeLayout rlBtn;
	private RelativeLayout rlUserInfo;
	private RelativeLayout rlInviteCode;
	private TextView tvUserNick;
	private TextView tvCustomPhone;

	/**
	 * Customer phone used for display and dialling. Both getTelePhone and postUserHomeInfo write
	 * it, so whichever response arrives last wins.
	 */
	private String phoneNumber;
	/**
	 * Invite page URL from the last successful home-info response. It is null until then and is
	 * passed unchanged to BannerWebActivity.
	 */
	private String winWalletUrl;

	/**
	 * Share content from the last successful home-info response; share taps do nothing while it is
	 * null.
	 */
	private MUserHomeInfoResponse.MUserHomeInfoShare share;

	/**
	 * Kept after a share tap so onActivityResult can reach its controller's SSO handler.
	 */
	ShareUtils shareUtils;
	/**
	 * Name reported to MobclickAgent on page start and end.
	 */
	String pageName = "我的";

	/**
	 * Guards the request in getNetWorkData; it starts true and no code here assigns it, so each
	 * call posts the request.
	 */
	private boolean bFirstLoad = true;
	/**
	 * Raw JSON of the last home-info response, stored before parsing whatever code it carries, and
	 * forwarded to the invite page.
	 */
	private String memberInfoString;// 个人中心返回参数

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment machinery,
		// not by this inflate call.
		View rootView = inflater.inflate(R.layout.fragment_mine, container,
				false);
		return rootView;
	}

	@Override
	protected void initCompents(View rootView) {

		// Only looks up views; setEvents and initDatas dereference these fields, so they rely on
		// this having run first.
		cirAvator = (CircularImageView) rootView.findViewById(R.id.iv_avator);
		tbvBar = (TitleBarView) rootView.findViewById(R.id.tbv_bar);
		llNote = (LinearLayout) rootView.findViewById(R.id.ll_note);
		llCollect = (LinearLayout) rootView.findViewById(R.id.ll_collect);
		llSee = (LinearLayout) rootView.findViewById(R.id.ll_see);
		orderLayout = (MineOrderLayout) rootView.findViewById(R.id.mine_order);
		walletLayout = (MineWalletLayout) rootView
				.findViewById(R.id.mine_wallet);
		rlPhone = (RelativeLayout) rootView.findViewById(R.id.rl_phone);
		rlShare = (RelativeLayout) rootView.findViewById(R.id.rl_share);
		rlInviteCode = (RelativeLayout) rootView
				.findViewById(R.id.rl_invite_code);
		btnReg = (Button) rootView.findViewById(R.id.btn_reg);
		btnLogin = (Button) rootView.findViewById(R.id.btn_login);
		rlBtn = (RelativeLayout) rootView.findViewById(R.id.rl_btn);
		rlUserInfo = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
		tvUserNick = (TextView) rootView.findViewById(R.id.tv_user_nick);
		tvCustomPhone = (TextView) rootView.findViewById(R.id.tv_custom_phone);

	}

	@Override
	protected void initDatas() {

		// The callback in setEvents opens settings for position 0 and the login-guarded message
		// screen for position 1.
		tbvBar.setImageLeft(R.drawable.icon_my_setting);
		tbvBar.setImageRight(R.drawable.icon_right_message);
		tbvBar.setTextCenter("我的");

		cirAvator.setBorderColor(getResources().getColor(
				R.color.transparent_white_50_100));
		cirAvator.setBorderWidth(6);
		// Default avatar shown until a response supplies a head image URL.
		cirAvator.setImageResource(R.drawable.icon_mine_avator);

		// The customer phone is fetched at setup regardless of login, so signed-out users can
		// still dial it.
		getTelePhone();

		// Badges start at zero; a successful home-info response replaces them with the server
		// counts.
		orderLayout.setBadge(0, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so coming back from a login or logout screen
		// swaps the header blocks. Signed-in users also refetch home info each time.
		if (Utils.isLogined(context)){
			postUserHomeInfo();
			rlUserInfo.setVisibility(View.VISIBLE);
			rlBtn.setVisibility(View.GONE);
		}else{
			rlUserInfo.setVisibility(View.GONE);
			rlBtn.setVisibility(View.VISIBLE);
		}

		// Analytics start only when the fragment is both resumed and marked visible to the user.
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors onResume, so every onPageStart gets a matching onPageEnd when the fragment
		// pauses.
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes while not resumed are left to onResume and onPause, so page start and
		// end are not reported twice.
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	public void onVisibilityChangedToUser(boolean isVisibleToUser,
			boolean isHappenedInSetUserVisibleHintMethod) {
		// The second argument does not change what is reported; only isVisibleToUser picks start
		// or end.
		if (isVisibleToUser) {
			if (pageName != null)
				MobclickAgent.onPageStart(pageName);
		} else {
			if (pageName != null)
				MobclickAgent.onPageEnd(pageName);
		}
	}
	@Override
	protected void setEvents() {
		llNote.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llSee.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlInviteCode.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		rlUserInfo.setOnClickListener(this);
		
		
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					context.startActivity(new Intent(context,
							MineSettingActivity.class));
				} else if (position == 1) {
					// The message screen opens only from loginedCallBack; the empty cancel body
					// means a dismissed login prompt does nothing here.
					Utils.loginedCallBack(getActivity(),
							new LoginedCallBackListener() {

								@Override
								public void loginedCancleCallBack() {

								}

								@Override
								public void loginedCallBack() {
									context.startActivity(new Intent(context,
											MessageActivity.class));
								}
							});
				}
			}
		});
		
		orderLayout.setOnItemClickCallBackListener(new MineOrderLayout.OnItemClickCallBackListener() {
			
			@Override
			public void onClickCallBack(final int orderStatus) {
				Utils.loginedCallBack(getActivity(), new LoginedCallBackListener() {
					
					@Override
					public void loginedCancleCallBack() {
						
					}
					
					@Override
					public void loginedCallBack() {
						// Status 4 opens the refund screen. Any other status, for example 2, opens
						// MineOrderActivity with extra_order_current_item set to 2, under request
						// code 7004.
						if (orderStatus != 4) {
							Intent orderIntent = new Intent(context,
									MineOrderActivity.class);
							orderIntent.putExtra(
									"extra_order_current_item",
									orderStatus);
							MineFragment.this.startActivityForResult(orderIntent, 7004);
						} else if (orderStatus == 4) {
							context.startActivity(new Intent(context,
									ApplyRefundActivity.class));
						}
					}
				});
			
			}
		});

		
		walletLayout.setOnItemClickCallBackListener(new MineWalletLayout.OnItemClickCallBackListener() {
			
			@Override
			public void onClickCallBack(int orderStatus) {
				// The index selects the screen: 0 wallet, 1 wallet grade, 2 coupons, 3 cash, each
				// behind the login check. Index 4 only shows a toast, and other values are
				// ignored.
				switch (orderStatus) {
				case 0:
					Utils.loginedCallBack(getActivity(), new LoginedCallBackListener() {

						@Override
						public void loginedCancleCallBack() {

						}

						@Override
						public void loginedCallBack() {
							context.startActivity(new Intent(
									context,
									MineWalletActivity.class));
						}
					});
					break;
					case 1:
						Utils.loginedCallBack(getActivity(), new LoginedCallBackListener() {

							@Override
							public void loginedCancleCallBack() {
								
							}
							
							@Override
							public void loginedCallBack() {
								context.startActivity(new Intent(
										context,
										MineWalletGradeActivity.class));
							}
						});
						break;

					case 2:
						Utils.loginedCallBack(getActivity(), new LoginedCallBackListener() {
							
							@Override
							public void loginedCancleCallBack() {
								
							}
							
							@Override
							public void loginedCallBack() {
								context.startActivity(new Intent(
										context,
										MineCouponActivity.class));	
							}
						});
						break;
					case 3:
						Utils.loginedCallBack(getActivity(), new LoginedCallBackListener() {
							
							@Override
							public void loginedCancleCallBack() {
								
							}
							
							@Override
							public void loginedCallBack() {
								context.startActivity(new Intent(
										context,
										MineCashActivity.class));	
							}
						});
						break;
					case 4:
						Utils.toastMessage(context, "此功能暂未开放");
						break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The note and collect entries do nothing while signed out, with no login prompt, while
		// browsing records open either way.
		switch (v.getId()) {
		case R.id.ll_note:
			if (Utils.isLogined(getActivity())) {
				context.startActivity(new Intent(context,
						MineGoodsNoteActivity.class));
			}
			break;
		case R.id.ll_collect:
			if (Utils.isLogined(getActivity())) {
				context.startActivity(new Intent(context,
						MineCollectActivity.class));
			}
			break;
		case R.id.ll_see:
			context.startActivity(new Intent(context,
					MineBrowsingRecordActivity.class));
			break;
		case R.id.rl_comment:
			if (Utils.isLogined(getActivity())) {
				context.startActivity(new Intent(context,
						MineGoodsCommentActivity.class));
			}
			break;
		case R.id.rl_refund:
			if (Utils.isLogined(getActivity())) {
				context.startActivity(new Intent(context,
						ApplyRefundActivity.class));
			}
			break;
		case R.id.rl_share:
			// 分享内容随个人中心数据返回，未加载时不处理
			if (Utils.isLogined(getActivity()) && share != null) {

				// Each platform is configured only if its block is present; openShare runs even
				// when both are null.
				MUserHomeInfoResponse.MUserHomeInfoShareInner wx = share.getWx();

				MUserHomeInfoResponse.MUserHomeInfoShareInner wb = share.getWb();

				// A new ShareUtils on each tap replaces the one that onActivityResult uses for SSO
				// callbacks.
				shareUtils = new ShareUtils(getActivity());
				if (wx != null) {
					shareUtils.setWXShareContent(wx.getContent(),
							wx.getTitle(), wx.getLink(), wx.getImage());
					shareUtils.setWXCircleShareContent(wx.getContent(),
							wx.getTitle(), wx.getLink(), wx.getImage());
				}
				if (wb != null) {
					shareUtils.setSinaShareContent(wb.getContent(),
							wb.getTitle(), wb.getLink(), wb.getImage());
				}

				shareUtils.openShare();
			}
			break;
		case R.id.rl_invite_code:
			if (Utils.isLogined(getActivity())) {
				// Before any successful home-info response, both extras are sent as null.
				Intent codeBannerIntent = new Intent(context,
						BannerWebActivity.class);
				codeBannerIntent.putExtra(
						"banner_web_activity_url",
						winWalletUrl);
				codeBannerIntent.putExtra("mine_member_info_string",
						memberInfoString);
				startActivity(codeBannerIntent);
			}
			break;
		case R.id.rl_phone:
			Uri uri = Uri.parse("tel:" + phoneNumber);
			try {
				// ACTION_DIAL only opens the dialer with the number filled in. The catch turns a
				// failure to start it, such as no dialer app, into a toast.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.toastMessage(context, getString(R.string.tips_cannot_tail));
			}
			break;
		case R.id.btn_reg:
			context.startActivity(new Intent(context, MineRegisterActivity.class));
			break;
		case R.id.btn_login:
			// Request code 2001 is not what triggers the refresh; onActivityResult checks for
			// resultCode 2001 instead.
			startActivityForResult(new Intent(context, MineLoginActivity.class), 2001);
			break;
		case R.id.rl_user_info:
			if (Utils.isLogined(getActivity())) {

              // If PersonalInfoActivity returns resultCode 2003, onActivityResult resets the
              // header to the signed-out state.
              startActivityForResult(new Intent(context, PersonalInfoActivity.class), 2003);
			}
			break;
		}
	}

	@Override
	public void getNetWorkData(int apiType) {
		if (bFirstLoad){
			postUserHomeInfo();
		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first two branches test resultCode, not requestCode, so a resultCode of 2001 from
		// any screen triggers the refresh.
		if (resultCode==2001) {
			postUserHomeInfo();

			rlUserInfo.setVisibility(View.VISIBLE);
			rlBtn.setVisibility(View.GONE);
		}else if (resultCode==2003){

			rlUserInfo.setVisibility(View.GONE);
			rlBtn.setVisibility(View.VISIBLE);

			// The signed-out reset puts "0" in each wallet slot and zero in each badge, so the
			// previous user's figures are not left on screen.
			walletLayout.bindDataToViews("0", "0", "0");
			orderLayout.setBadge(0,0,0);

		}else if (requestCode==7006){
			postUserHomeInfo();

		}
		// Runs after every branch so a sign-in started from the share panel can finish. The null
		// check skips request codes with no SSO handler.
		if (shareUtils != null){
			UMSsoHandler ssoHandler = shareUtils.mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * 个人中心服务接口
	 */
	private void postUserHomeInfo() {
		// Posts the home-info request and handles the reply in onResponse; a reply that fails to
		// parse shows a service-error toast.
		NetWorkVolley.postUserHomeInfo(getActivity(),
				new OnNetListener<String>(getActivity(), null, true) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// Saved before parsing, so even error replies replace the previous string.
						memberInfoString = result;
						MUserHomeInfoData data = JsonConvert.jsonToObject(
								result, MUserHomeInfoData.class);

						if (data == null) {
							Utils.toastMessage(
									getActivity(),
									getActivity().getResources()
											.getString(
													R.string.network_service_error));
						} else {
							// The reply code picks the path: "400008" sends the user to login,
							// "400007" refreshes the token and retries, "0" binds the data, and
							// any other code toasts the server message.
							if (data.getCode().equals("400008")) {
								Utils.goLogined(getActivity());
							} else if (data
									.getCode()
									.equals("400007")) {
								GetToken.refereshToken(context,
										new GetToken.RefreshTokenCallBack() {

											@Override
											public void afterToken(
													String tokenCode) {
												// Each token refresh starts a fresh request, so a
												// repeated "400007" reply repeats the
												// refresh-and-retry cycle.
												postUserHomeInfo();
											}
										});
							} else if (data.getCode().equals("0")) {
								MUserHomeInfoResponse response = data
										.getResponse();
								if (response != null) {
									winWalletUrl = response
											.getWin_benefits_url();

									share = response.getShare();

									tvUserNick.setText(response.getNickname());
									phoneNumber = response.getTelephone();
									// phoneNumber is replaced even when the reply's telephone is
									// empty, but the label changes only for a non-empty value.
									if (!TextUtils.isEmpty(phoneNumber)) {
										tvCustomPhone.setText(phoneNumber);
									}
									// An empty head image restores the default, so a previous
									// avatar does not stay on screen.
									if (!TextUtils.isEmpty(response
											.getHead_image())) {
										BOImageLoader.getInstance()
												.DisplayImage(
														response.getHead_image(),
														cirAvator);
									} else {
										cirAvator.setImageResource(R.drawable.icon_mine_avator);
									}

									// Counts arrive as strings: null becomes 0, otherwise a value
									// such as "3" parses to 3. The same rule applies to the
									// collect and evaluate counts below.
									int unPaidNum;
									if (response.getUnpaid_num() == null) {
										unPaidNum = 0;
									} else {
										unPaidNum = Integer.valueOf(response
												.getUnpaid_num());
									}

									int collectNum;
									if (response.getCollect_num() == null) {
										collectNum = 0;
									} else {
										collectNum = Integer.valueOf(response
												.getCollect_num());
									}

									int evaluateNum;
									if (response.getEvaluate_the_num() == null) {
										evaluateNum = 0;
									} else {
										evaluateNum = Integer
												.valueOf(response
														.getEvaluate_the_num());
									}

									// Passed in the order unpaid, collect, evaluate, the same
									// slots the resets use.
									orderLayout.setBadge(unPaidNum, collectNum,
											evaluateNum);

									// Wallet figures pass through as strings in the order
									// integral, cash coupon count, coupon count.
									walletLayout.bindDataToViews(response
											.getIntegral(), response
											.getCash_coupon_num(), response
											.getCoupon_num());
								}

							} else {
								Utils.toastMessage(getActivity(),
										data.getMessage());
							}
						}
					}
				});
	}
	

	
	/**
	 * 获取客服电话
	 */
	public void getTelePhone(){
	    // Skips the request entirely when context is null, leaving the phone label as it was.
	    if(context!=null){
	        NetWorkVolley.getCustomerPhone(new OnNetListener<String>(
	                context, null, true) {
	
	            @Override
	            public void onResponse(String result) {
	                super.onResponse(result);
	                MPhoneData phoneData = JsonConvert.jsonToObject(result,
	                        MPhoneData.class);
	                // A failed parse or a missing response block leaves the previous phoneNumber
	                // and label untouched.
	                if (phoneData != null) {
	                    if (phoneData.getResponse() != null) {
	                        phoneNumber = phoneData.getResponse().getTelephone();
	                        if (!TextUtils.isEmpty(phoneNumber)) {
	                            tvCustomPhone.setText(phoneNumber);
	                        }
	                    }
	                }
	            }
	        });
	    }
	}

	/**
	 * 我的 中 设置 实时消息提示
	 */
	public void setMessageCount(int count) {
		// Forwards an unread count to the title bar's message indicator; nothing in this class
		// calls it.
		tbvBar.setImageMessageRed(count);
	}
}
