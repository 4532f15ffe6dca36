/*
 * Lets the user register the return shipment for an after-sale refund. The refund id and a list of
 * carrier names arrive in the starting Intent. The user picks a carrier from a list dialog, which
 * fills tvCompany, and types a tracking number. Confirm rejects either field when empty, then
 * posts both values with the refund id. The reply is handled by code: a failed parse shows a
 * generic error, "400008" sends the user to login, "400007" refreshes the token and resends, any
 * other non-"0" code shows the server message, and "0" sets result 9002 and finishes.
 */
package com.evtalin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.List;

/**
 * @Description: 售后添加物流信息
 * @FileName: AddLogisticsInfoActivity.java
 */
public class AddLogisticsInfoActivity extends BaseActivity {

	private TitleBarView tbvBar;
	private TextView tvCompany;
	private ClearEditText edtCode;
	private Button btnConfirm;
	/**
	 * logiId holds the tracking number typed by the user, not a carrier id.
	 */
	private String refundId, logiId;
	private String conmanyName;

	private List<String> logiNames;
	private CharSequence[] charSequences;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_add_logistics_info);

		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		edtCode = (ClearEditText) findViewById(R.id.edt_code);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void initDatas() {
		tbvBar.setTextCenter("退货物流登记");
		tbvBar.setImageLeftBack(R.drawable.icon_back);

		refundId = getIntent().getStringExtra("extra_add_logi");
		logiNames = getIntent().getStringArrayListExtra("extra_add_logi_names");
		
		// A missing names extra counts as zero names, and then charSequences is never allocated.
		int lengthName = logiNames == null ? 0 : logiNames.size();

		if (lengthName > 0) {

			charSequences = new CharSequence[lengthName];
		}

		for (int i = 0; i < lengthName; i++) {

			charSequences[i] = logiNames.get(i);
		}
	}

	@Override
	protected void setEvents() {
		// Any title bar id finishes the screen, with no check on which button was pressed.
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int id) {
				AddLogisticsInfoActivity.this.finish();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.autoCloseKeyboard(AddLogisticsInfoActivity.this, v);

				// tvCompany is filled only from the list dialog in this class, so an empty value
				// means no carrier was picked.
				conmanyName = tvCompany.getText().toString();
				logiId = edtCode.getText().toString();

				if (TextUtils.isEmpty(conmanyName)) {
					Utils.toastMessage(context, "请输入物流公司");

				} else if (TextUtils.isEmpty(logiId)) {
					Utils.toastMessage(context, "请输入物流单号");

				} else {

					postAddLogisticsInfo();
				}
			}
		});

		tvCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.autoCloseKeyboard(AddLogisticsInfoActivity.this, v);

				showListDialog();

			}
		});

	}

	private void postAddLogisticsInfo() {

		NetWorkVolley.postAddLogisticsInfo(context, refundId, conmanyName, logiId, new OnNetListener<String>(context, "上传中...", false) {

			@Override
			public void onResponse(String result) {

				super.onResponse(result);

				BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);

				if (baseJson == null) {
					Utils.toastMessage(AddLogisticsInfoActivity.this.context, getString(R.string.network_service_error));

				} else if (baseJson.getCode().equals("400008")) {

					Utils.goLogined(AddLogisticsInfoActivity.this);

				} else if (baseJson.getCode().equals("400007")) {

					// conmanyName and logiId are fields, so the resend after a token refresh posts
					// the values read at the last confirm click.
					GetToken.refereshToken(AddLogisticsInfoActivity.this.context, new GetToken.RefreshTokenCallBack() {

						@Override
						public void afterToken(String tokenCode) {

							postAddLogisticsInfo();

						}
					});

				} else if (!baseJson.getCode().equals("0")) {

					Utils.toastMessage(AddLogisticsInfoActivity.this.context, baseJson.getMessage());

				} else {
					Utils.toastMessage(AddLogisticsInfoActivity.this.context, "添加成功");

					// The success result code 9002 is set with no Intent data attached.
					setResult(9002);
					finish();
				}
			}

		});
	}

	private void showListDialog() {

		new AlertDialog.Builder(this).setTitle("选择物流公司").setItems(charSequences, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index of the tapped row, and the dialog items are charSequences
				// itself, so it is always in range.
				tvCompany.setText(charSequences[which]);
			}
		}).show();

	}


}
