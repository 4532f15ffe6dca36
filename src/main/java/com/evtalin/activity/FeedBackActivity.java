/*
 * Collects a feedback type, text and contact detail and posts them to the server. The five
 * checkboxes act as a single choice: a click stores that box's index and unchecks the other four.
 * Submitting checks the type, then the content, then the contact. It stops at the first missing
 * one with a toast, and sends the type as a 1-based string. The reply code leads to one of four
 * outcomes: a login redirect, a token refresh followed by a full resubmit, an error toast, or a
 * thank-you toast. setEvents reads the cbs array, so initDatas must have filled it first.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;

/**
 * Description:意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvSubmit;

    private CheckBox cb1, cb2, cb3, cb4, cb5;
    private CheckBox[] cbs;
    /**
     * Holds the index, 0 to 4, of the last clicked box; -1 means none yet, and postFeedBackInfo
     * refuses to send while it is -1.
     */
    private int selectedPosition = -1;

    private ClearEditText edtWay;
    private EditText edtContent;

    private String content, contactWay;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_feedback);
        llBack = (LinearLayout) findViewById(R.id.ll_left);
        cb1 = (CheckBox) findViewById(R.id.cb_1);
        cb2 = (CheckBox) findViewById(R.id.cb_2);
        cb3 = (CheckBox) findViewById(R.id.cb_3);
        cb4 = (CheckBox) findViewById(R.id.cb_4);
        cb5 = (CheckBox) findViewById(R.id.cb_5);
        edtContent = (EditText) findViewById(R.id.edt_content);
        edtWay = (ClearEditText) findViewById(R.id.edt_way);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initDatas() {
        cbs = new CheckBox[5];
        cbs[0] = cb1;
        cbs[1] = cb2;
        cbs[2] = cb3;
        cbs[3] = cb4;
        cbs[4] = cb5;
    }

    @Override
    protected void setEvents() {
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            cbs[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // A tap on an already-checked box unchecks it; the box is then marked selected
                    // and its index is still recorded below, so the chosen type is not cleared.
                    if (!cb.isChecked()){
                        cbs[index].setSelected(true);
                    }
                    noChecked(index);
                }
            });
        }
    }

    /**
     * Records the index and unchecks every other box, leaving the clicked box in whatever state
     * the click gave it.
     */
    private void noChecked(int position) {
        selectedPosition = position;
        for (int i = 0; i < 5; i++) {
            if (position != i) {
                cbs[i].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                postFeedBackInfo();
                break;
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void postFeedBackInfo(){
        if (selectedPosition == -1) {
            Utils.toastMessage(context,"请选择反馈类型");
            return;
        }
        content = edtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Utils.toastMessage(context, "请输入反馈内容");
            return;
        }
        contactWay = edtWay.getText().toString();
        if (TextUtils.isEmpty(contactWay)){
            Utils.toastMessage(context, "请输入联系方式");
            return;
        }

        // The type goes out 1-based: the third box, index 2, is sent as "3".
        NetWorkVolley.postFeedBackInfo(context, String.valueOf(selectedPosition + 1), content, contactWay, new OnNetListener<String>(context, "", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson == null) {
                    Utils.toastMessage(FeedBackActivity.this.context, getString(R.string.network_service_error));
                } else if(baseJson.getCode().equals("400008")){
                    Utils.goLogined(FeedBackActivity.this);
                } else if(baseJson.getCode().equals("400007")) {
                    // After the token is refreshed the whole submit runs again, rereading and
                    // revalidating the three fields.
                    GetToken.refereshToken(FeedBackActivity.this.context,
                            new GetToken.RefreshTokenCallBack() {
                                @Override
                                public void afterToken(String tokenCode) {
                                    postFeedBackInfo();
                                }
                            });
                } else if (!baseJson.getCode().equals("0")) {
                    // Any code other than 0 and the two handled above shows the server's own
                    // message.
                    Utils.toastMessage(FeedBackActivity.this.context, baseJson.getMessage());
                } else {
                    Utils.toastMessage(FeedBackActivity.this.context, "感谢您的反馈");
                }
            }
        });
    }

}
