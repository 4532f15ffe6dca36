/*
 * Android screen that either creates a new consignee address or edits an existing one, chosen by
 * whether the launching intent carries a serialized MAddressItem. initDatas fills the fields from
 * that item, or in add mode reads a flag and hides the bottom button. The area comes back from
 * AddressAreaActivity through onActivityResult into the shared province, city, county and countyId
 * fields. Both submit paths validate the inputs, post them, handle the server code and finish
 * through postInfoAddAddress, which picks the result code the caller receives.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MAddressItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.TitleBarView;

/**
 * 修改收货地址
 *
 */
public class AddressEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Values sent as defType: "1" marks the address as default and "0" does not; setDefaultAdress
	 * switches between them.
	 */
	private static final String S_DEF = "1";
	private static final String S_NOT_DEF = "0";

	private TitleBarView tbvBar;
	private ImageView ivDefault;
	/**
	 * Kept in step with defType; both start as default, so a new address is sent as default unless
	 * the user taps the icon.
	 */
	private boolean bSetDefaultAdress = true;
	private ClearEditText edtName;
	private ClearEditText edtPhone;
	private ClearEditText edtAddress;
	private TextView tvArea;
	private Button btnPost;

	private MAddressItem addressItem;

	private String name;
	private String phone;
	private String province;
	private String city;
	private String county;
	private String countyId;
	private String address;
	private String defType = "1";
	private String addrId;

	/**
	 * Set only in add mode, from the launching intent; it decides whether postInfoAddAddress
	 * returns the entered address (3002) or only 4001.
	 */
	private boolean bPostInfo = false;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_address_edit);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		ivDefault = (ImageView) findViewById(R.id.iv_default);
		tvArea = (TextView) findViewById(R.id.tv_area);
		edtName = (ClearEditText) findViewById(R.id.edt_name);
		edtPhone = (ClearEditText) findViewById(R.id.edt_phone);
		edtAddress = (ClearEditText) findViewById(R.id.edt_address);
		btnPost = (Button) findViewById(R.id.btn_post);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("编辑收货地址");
		tbvBar.setTextRight("完成",
				context.getResources().getColor(R.color.transparent_black_100_100));

		edtName.setHint(Utils.strToSpannable(context, "请输入姓名", 16));
		edtPhone.setHint(Utils.strToSpannable(context, "请输入号码", 16));
		edtAddress.setHint(Utils.strToSpannable(context, "请输入详细地址",
				16));
		tvArea.setHint(Utils.strToSpannable(context, "请选择所在地区", 16));

		// The same extra key is written by AddressManagePostActivity when it opens an item for
		// editing; a null result means add mode.
		addressItem = (MAddressItem) getIntent().getSerializableExtra(
				"address_area_edit_activity_serializable");
		if (addressItem!=null) {
			edtName.setText(addressItem.getName());
			edtPhone.setText(addressItem.getMobile());
			edtAddress.setText(addressItem.getAddress());
			province = addressItem.getProvince();
			city = addressItem.getCity();
			county = addressItem.getCounty();
			countyId = addressItem.getCounty_id();
			addrId = addressItem.getAddr_id();
			tvArea.setText(province + city
					+ county);
			defType = addressItem.getDef_addr();
			// S_DEF.equals is null-safe, so any def_addr other than "1", including null, shows the
			// grey icon and clears the flag.
			if (S_DEF.equals(defType)) {
				ivDefault.setBackgroundResource(R.drawable.icon_address_default);
				bSetDefaultAdress = true;
			}else {
				ivDefault.setBackgroundResource(R.drawable.icon_address_default_grey);
				bSetDefaultAdress = false;
			}
		}else {
			// In add mode only the title-bar "完成" text can submit, because the bottom button is
			// hidden here.
			bPostInfo = getIntent().getBooleanExtra(
					"settle_post_info_address_edit_boolean", false);
			btnPost.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				// Position 0 is the left back icon and 1 is the right "完成" text; both submit paths
				// are shared with btnPost.
				if (position == 0) {
					finish();
				} else if (position == 1) {
					//修改地址
					if (addressItem==null) {
						postAddAddress();
					}else {
						postUpdateAddress();
					}
				}

			}
		});

		ivDefault.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		btnPost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area:
			// onActivityResult matches on the result code rather than this request code, so the
			// area picker must return result code 2005.
			startActivityForResult(new Intent(context,
					AddressAreaActivity.class), 2005);
			break;
		case R.id.iv_default:
			setDefaultAdress();
			break;

		case R.id.btn_post:
			//修改地址
			if (addressItem==null) {
				postAddAddress();
			}else {
				postUpdateAddress();
			}
			break;

		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Flips the icon, the flag and defType together so the value sent always matches what the icon
	 * shows.
	 */
	private void setDefaultAdress() {
		if (!bSetDefaultAdress) {
			ivDefault.setBackgroundResource(R.drawable.icon_address_default);
			bSetDefaultAdress = true;
			defType = S_DEF;
		} else {
			ivDefault
					.setBackgroundResource(R.drawable.icon_address_default_grey);
			bSetDefaultAdress = false;
			defType = S_NOT_DEF;
		}
	}

	/**
	 * 请求网络新增地址
	 */
	private void postAddAddress() {
		// Checks run in order name, phone, area, detail address; the first empty one shows a toast
		// and stops before any request. The area check reads the TextView text, so an area filled
		// from the edited item also passes.
		name = edtName.getText().toString().trim();
		phone = edtPhone.getText().toString().trim();
		address = edtAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Utils.toastMessage(context, "请输入收货人姓名");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.toastMessage(context, "请输入收货人电话");
			return;
		}
		if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
			Utils.toastMessage(context, "请选择地区");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			Utils.toastMessage(context, "请输入收货详细地址");
			return;
		}

		NetWorkVolley.postConsigneeAddAddress(context, name, address,
				province, city, county, countyId, phone, defType,
				new OnNetListener<String>(context, "", true) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (baseJson == null) {
							Utils.toastMessage(context,
									getString(R.string.network_service_error));
							return;
						}
						// "400008" sends the user to login; "400007" refreshes the token and then
						// runs this method again; any other code except "0" shows the server
						// message.
						if (baseJson.getCode().equals("400008")) {
							// 跳转到登录页面
							Utils.goLogined(AddressEditActivity.this);
						} else if (baseJson.getCode().equals("400007")) {
							// 刷新token 并重新加载页面
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {
										@Override
										public void afterToken(String tokenCode) {
											// The retry reads the input fields again, so it sends
											// whatever they hold after the token refresh.
											postAddAddress();
										}
									});
						} else if (!baseJson.getCode().equals("0")) {
							Utils.toastMessage(context, baseJson.getMessage());
						} else {
							Utils
									.toastMessage(context,
											"新增收货地址成功");
							postInfoAddAddress();
						}
					}
				});
	}
	
	/**
	 * Same validation and response handling as postAddAddress, but it also sends addrId taken from
	 * the edited item.
	 */
	private void postUpdateAddress() {
		name = edtName.getText().toString().trim();
		phone = edtPhone.getText().toString().trim();
		address = edtAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Utils.toastMessage(context, "请输入收货人姓名");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.toastMessage(context, "请输入收货人电话");
			return;
		}
		if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
			Utils.toastMessage(context, "请选择地区");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			Utils.toastMessage(context, "请输入收货详细地址");
			return;
		}
		
		NetWorkVolley.postConsigneeUpdateAddress(context, addrId, name, address,
				province, city, county, countyId, phone, defType,
				new OnNetListener<String>(context, "", true) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (baseJson == null) {
							Utils.toastMessage(context,
									getString(R.string.network_service_error));
							return;
						}
						if (baseJson.getCode().equals("400008")) {
							// 跳转到登录页面
							Utils.goLogined(AddressEditActivity.this);
						} else if (baseJson.getCode().equals("400007")) {
							// 刷新token 并重新加载页面
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {
										@Override
										public void afterToken(String tokenCode) {
											postUpdateAddress();
										}
									});
						} else if (!baseJson.getCode().equals("0")) {
							Utils.toastMessage(context, baseJson.getMessage());
						} else {
							Utils
									.toastMessage(context,
											"更新收货地址成功");
							// In edit mode bPostInfo is never read from the intent and stays
							// false, so a successful update returns 4001, which makes the list
							// screen reload.
							postInfoAddAddress();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested, and data is read without a null check, so the picker
		// must always send an intent with this code.
		if (resultCode == 2005) {
			province = data.getStringExtra("address_provice_activity_str");
			city = data.getStringExtra("address_city_activity_str");
			county = data.getStringExtra("address_area_activity_str");
			countyId = data.getStringExtra("address_area_activity_id");
			tvArea.setText(province + city
					+ county);
		}
	}

	/**
	 * 提交订单收货地址填写
	 */
	public void postInfoAddAddress() {
		// Builds a fresh item with an empty addr_id from the last submitted values and no
		// def_addr, and hands it back to the caller as 3002.
		if (bPostInfo) {
			MAddressItem addressItem = new MAddressItem();
			addressItem.setAddr_id("");
			addressItem.setName(name);
			addressItem.setMobile(phone);
			addressItem.setProvince(province);
			addressItem.setCity(city);
			addressItem.setCounty(county);
			addressItem.setCounty_id(countyId);
			addressItem.setAddress(address);
			
			Intent intent = new Intent();
			intent.putExtra("settle_post_info_address_selected_response", addressItem);
			setResult(3002, intent);
			finish();
		}else {
			setResult(4001);
			finish();
		}
	}
}
