/*
 * Lists the cash coupons available at checkout, lets the user toggle them, redeem a new one, and
 * confirm the selection. Each server reply goes through the same chain: a reply that does not
 * parse shows a network error, 400008 sends the user to login, 400007 refreshes the token and
 * repeats the same request, any other non-"0" code shows the server message, and "0" is success.
 * Toggling a coupon returns the whole list, which refreshData2Views redraws. Confirming sends the
 * checked codes with flag "1". On code 7000400 an error dialog appears, and its OK resends with
 * flag "2". Success finishes with result 3004.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedCouponListAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCouponListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.DialogCouponErrorView;
import com.evtalin.views.DialogExchangeCouponView;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;

import java.util.List;
import java.util.Map;

/**
 * 结算页面点击现金券弹出框
 */
public class SelectedCouponActivity extends BaseActivity implements View.OnClickListener{
	private ListView lvCoupon;
	private ImageView ivBack;
	private RelativeLayout rlExchange;
	private TextView tvTitle,tvConfirm,tvNoDiscountCoupon, tvExchange,tvAddCoupon;
	private RelativeLayout rlCashClear;
	/**
	 * Last list loaded successfully. confirmCoupon maps adapter positions to coupon codes through
	 * it, so it must stay in the same order as the adapter.
	 */
	private List<MCouponListData.MCouponListItem> couponItems;
	private SelectedCouponListAdapter couponListAdapter;
	/**
	 * Kept in a field so a successful exchange or a scan result can dismiss the dialog that is
	 * open.
	 */
	DialogExchangeCouponView exchangeCouponView = null;
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_cash_coupon);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvCoupon = (ListView) findViewById(R.id.lv_coupon);
		rlExchange = (RelativeLayout) findViewById(R.id.rl_exchange);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		rlCashClear = (RelativeLayout) findViewById(R.id.rl_cash_clear);
		tvNoDiscountCoupon = (TextView)findViewById(R.id.tv_go);
		tvAddCoupon = (TextView)findViewById(R.id.tv_add_coupon);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText("可用现金券");
		tvAddCoupon.setText(getString(R.string.txt_mine_cash_exchange_num));
		tvNoDiscountCoupon.setText(getString(R.string.txt_cash_has_no_coupon));
		tvNoDiscountCoupon.setVisibility(View.VISIBLE);
		couponListAdapter = new SelectedCouponListAdapter(context,0);
		lvCoupon.setAdapter(couponListAdapter);
		postCashCouPonInfo();
	}

	@Override
	protected void setEvents() {
		ivBack.setOnClickListener(this);
		rlExchange.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectedCouponListAdapter.ViewHolder holder = (SelectedCouponListAdapter.ViewHolder)view.getTag();
				MCouponListData.MCouponListItem listItem = holder.couponListItem;
				if (listItem != null) {
					// Sends the opposite of the current state; checked values other than "1" or
					// "0" leave the tap unanswered.
					if(listItem.getChecked().equals("1")){
						postSingleCoupon("0",listItem.getCoupon());
					}else if(listItem.getChecked().equals("0")){
						postSingleCoupon("1",listItem.getCoupon());
					}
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
		case R.id.rl_exchange:
			showExchangeDialog();
			break;
		case R.id.tv_confirm:
			// Flag "1" is the first submission; "2" is sent only after the user accepts the error
			// dialog.
			confirmCoupon("1");
			break;
		default:		
			break;
		}		
	}
	
	/*
	 * 获取现金券列表信息
	 */
	private void postCashCouPonInfo(){		
		NetWorkVolley.postCashCouPonInfo(context, new OnNetListener<String>(context, "", false){
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				refreshData2Views(result,null);
				
			}
		});
	}
	
	/*
	 * 刷新现金券列表信息
	 */
	private void refreshData2Views(String result,String couponCode){
		// Null when the reply does not parse, which leads to the network error toast below.
		MCouponListData couponListData = JsonConvert.jsonToObject(result, MCouponListData.class);
		// The empty panel shows by default, so an error branch leaves the list hidden unless coupons
		// are listed already. Only a successful response with items swaps them.
		if (couponItems == null || couponItems.size() == 0) {
			rlCashClear.setVisibility(View.VISIBLE);
			lvCoupon.setVisibility(View.GONE);
		}
		if (couponListData == null) {
			Utils.toastMessage(context, getString(R.string.network_service_error));
		}else if(couponListData.getCode().equals("400008")){
			Utils.goLogined(this);
		}else if(couponListData.getCode().equals("400007")){
			// After the token refresh the whole list is loaded again.
			GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
				@Override
				public void afterToken(String tokenCode) {
					postCashCouPonInfo();
				}
			});
		}else if(!couponListData.getCode().equals("0")){
			Utils.toastMessage(context, couponListData.getMessage());
		}else{
			// Replaces the list held for confirmCoupon, so later position lookups match the new
			// rows.
			couponItems = couponListData.getResponse().getCoupon_list();
			if (couponItems == null || couponItems.size() == 0) {
				rlCashClear.setVisibility(View.VISIBLE);
				lvCoupon.setVisibility(View.GONE);
			} else {
				rlCashClear.setVisibility(View.GONE);
				lvCoupon.setVisibility(View.VISIBLE);
			}
			couponListAdapter.addItems(couponItems);
		}
	}	
	
	/*
	 * 设置选中状态
	 */
	private void postSingleCoupon(final String action,final String coupon){
		// A 400007 reply is handled here and returns early, so the toggle itself is retried.
		// Passing it to refreshData2Views would only reload the list and drop the toggle.
		NetWorkVolley.postSelectSingleCoupon(context, "1", action, coupon, new OnNetListener<String>(context, "加载中...", false){
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				MCouponListData singleData = JsonConvert.jsonToObject(result, MCouponListData.class);
				if (singleData != null && "400007".equals(singleData.getCode())) {
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String tokenCode) {
							postSingleCoupon(action, coupon);
						}
					});
					return;
				}
				refreshData2Views(result,null);
			}
		});
	}	
	
	/*
	 * 扫码返回刷新现金券列表信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回刷新列表
		if(resultCode == 50003){
			if (exchangeCouponView != null) {
				exchangeCouponView.dismiss();
			}
			postCashCouPonInfo();
		}
	}
		
	/* 
	 * 显示兑换弹出框界面
	 */ 
    private void showExchangeDialog() { 
    	// A new dialog is built on every open and replaces the one held in the field.
    	exchangeCouponView = new DialogExchangeCouponView(context, R.style.MyDialog);
    	//确定兑换弹出框
    	exchangeCouponView.setOnButtonClickListener(new DialogExchangeCouponView.OnButtonClickListener() {
			@Override
			public void onButtonCallBack(int position, String couponCode) {	
				// Position 0 cancels and position 1 submits the entered code.
				if (position == 0) {
					exchangeCouponView.dismiss();
				}else if (position == 1) {
					//请求服务器兑换界面
					postExchangeCoupon(couponCode);
				}
			}
		});
    	//扫码弹出框
    	exchangeCouponView.setOnScanButtonClickListener(new DialogExchangeCouponView.OnScanButtonClickListener() {
			@Override
			public void clickCasnButton() {
				Intent intent = new Intent(context,MipcaCaptureActivity.class);
				intent.putExtra("extra_settle_cart_open_boolean", true);
				// Started with request code 50001. The scan screen's result comes back through
				// onActivityResult.
				startActivityForResult(intent,50001);
			}
		});
    	exchangeCouponView.setTvTitle("兑换现金券");
    	exchangeCouponView.setNoteTitle(context.getResources().getString(R.string.scan_cash_text));
		exchangeCouponView.show();
    }
	
    /*
	* post方式向服务器发送兑换请求
	* 
	*/
	private void postExchangeCoupon(final String couponCode){
		// An empty code is rejected locally with a prompt, and no request is sent.
		if(TextUtils.isEmpty(couponCode)){
			Utils.toastMessage(context, "请输入现金券兑换码");
		}else{
			
			NetWorkVolley.postSettleCouponExchange(context, couponCode, new OnNetListener<String>(context,"加载中...",true){
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if (baseJson == null) {
						Utils.toastMessage(context, getString(R.string.network_service_error));
					}else if(baseJson.getCode().equals("400008")){
						Utils.goLogined(SelectedCouponActivity.this);
					}else if(baseJson.getCode().equals("400007")){
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {
								postExchangeCoupon(couponCode);
							}
						});
					}else if(!baseJson.getCode().equals("0")){
						Utils.toastMessage(context, baseJson.getMessage());
					}else{
						//兑换成功刷新优惠券
						exchangeCouponView.dismiss();
						Utils.toastMessage(context, "兑换成功");
						postCashCouPonInfo();
					}
				}
			});
		}
		
	}
	
	private void openCouponErrorDialog(String[] errorMsg) {
		// Expects exactly two strings, the dialog title and its content; any other shape shows
		// nothing.
		if ((errorMsg != null) && (errorMsg.length == 2)) {
			final DialogCouponErrorView mCouponErrorView = new DialogCouponErrorView(context, R.style.MyDialog);
			mCouponErrorView.setTitleText(errorMsg[0]);
			mCouponErrorView.setContent(errorMsg[1]);
			DialogCouponErrorView.IButtonEvent listener = new DialogCouponErrorView.IButtonEvent() {

				@Override
				public void btnOkCallBack() {
					// Resubmits the same selection with flag "2" once the user accepts.
					confirmCoupon("2");
				}
			};
				
			mCouponErrorView.setButtonListener(listener);
			mCouponErrorView.show();
		}
	}
	
	/*
	 * 现金券确认提交信息
	 */
	private void confirmCoupon(final String flg) {
		StringBuffer couponBuffer = new StringBuffer();
		// Keys are taken as positions 0 to size-1, lined up with couponItems. A missing key counts
		// as unchecked.
		Map<Integer,Boolean> mapCoupon = couponListAdapter.mapCoupon;
		int size = mapCoupon.size();
		// Example: with mapCoupon {0: true, 1: false, 2: true} and codes A, B, C, the buffer
		// becomes "A,C,", and the trailing comma is cut below to give "A,C".
		for (int i = 0; i < size; i++) {
			if(Boolean.TRUE.equals(mapCoupon.get(i))){
				couponBuffer.append(couponItems.get(i).getCoupon());
				couponBuffer.append(",");
			}
		}
		String couponString = couponBuffer.toString();
		if (couponString.endsWith(",")) {
			couponString = couponString.substring(0, couponBuffer.toString().length()-1);
		}
		if (TextUtils.isEmpty(couponString)) {
			couponString = "";
		}

		NetWorkVolley.postConfirmCoupon(context, "1", couponString, flg, new OnNetListener<String>(context, "", false) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				BaseJson baseJson = JsonConvert.jsonToObject(result,	BaseJson.class);
				if (baseJson == null) {
					Utils.toastMessage(context, getString(R.string.network_service_error));
				}else if(baseJson.getCode().equals("400008")){
					Utils.goLogined(SelectedCouponActivity.this);
				}else if(baseJson.getCode().equals("400007")){
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String tokenCode) {
							confirmCoupon(flg);
						}
					});
				}else if("7000400".equals(baseJson.getCode())) {
					String[] errorMsg = baseJson.getMsg();
					openCouponErrorDialog(errorMsg);
				}else if(!baseJson.getCode().equals("0")){
					Utils.toastMessage(context, baseJson.getMessage());
				}else{
					// Result 3004 tells the caller that the selection was accepted.
					setResult(3004);
					finish();
				}
			}
		});
	}	

}
