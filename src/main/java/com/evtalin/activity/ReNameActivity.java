/*
 * Edits the member's nickname. The field is pre-filled from the "extra_open_rename_activity"
 * extra, and only the nick is sent through the member-update call. On code "0" the screen returns
 * result 20002 with the text in "extra_rename_response" and closes; any other code shows the
 * server message.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.TitleBarView;

public class ReNameActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView tbvBar;

	private ClearEditText edtNick;
	private Button btnRename;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_rename);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		edtNick = (ClearEditText) findViewById(R.id.edt_nick);
		btnRename = (Button) findViewById(R.id.btn_rename);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("修改昵称");

		edtNick.setText(getIntent().getStringExtra("extra_open_rename_activity"));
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

		btnRename.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_rename:
			// The text is sent untrimmed, and an empty field is sent as well.
			postUpdateInfo(null, edtNick.getText().toString(), null, null);
			break;
		}

	}

	/**
	 * Here head, birthday and sex are always null, so only the nickname changes.
	 */
	private void postUpdateInfo(final String head, final String nick,
			String fixBirthday, String fixsex) {

		NetWorkVolley.postUpdateMemberInfo(context, head, nick, fixBirthday,
				fixsex, new OnNetListener<String>(context, "上传中...", false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);

						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (baseJson == null) {
							Utils.toastMessage(context, "服务器连接失败");
						} else {

							if (baseJson.getCode().equals("0")) {
								Utils.toastMessage(context, "修改昵称成功");

								Intent intent = new Intent();
								// The edit text is read again when the reply arrives, so the
								// returned value is what the field holds then.
								intent.putExtra("extra_rename_response",
										edtNick.getText().toString());
								setResult(20002, intent);
								finish();
							} else {
								Utils.toastMessage(context, baseJson.getMessage());
							}
						}
					}
				});
	}
}
