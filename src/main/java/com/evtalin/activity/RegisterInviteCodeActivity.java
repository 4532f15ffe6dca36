/*
 * Lets the user enter an invite code and submit it to the server. A text watcher keeps the confirm
 * button enabled only while the trimmed input is non-empty, and during a request the button is
 * disabled in onPreRequest and enabled again on a reply or an error. Reply codes are handled much
 * as on other screens: sign in again, refresh the token and resubmit, leave on 500026, show the
 * message for other failures, and on success either leave or build a reward dialog. The back icon,
 * the skip text and the dialog's close button all leave through activityFinish, which reports
 * result 7007 when the screen was opened from the login flow.
 */
package com.evtalin.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MInviteCodeData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.InviteCodeDialog;

/**
 * 注册填邀请码
 */

public class RegisterInviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private Button btnConfirm;
    private EditText edtCode;
    private TextView tvGo;

    private String code;
    /**
     * Read from the intent extra "login_register_activity_boolean"; when true, activityFinish sets
     * result code 7007 before finishing.
     */
    private boolean bLoginToRegister=false;

    /**
     * Set once the reward dialog is built and never cleared; while true the hardware back key is
     * swallowed.
     */
    private boolean isDialogShow=false;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_register_invite_code);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        btnConfirm=(Button)findViewById(R.id.btn_confirm);
        edtCode=(EditText)findViewById(R.id.edt_code);
        tvGo=(TextView)findViewById(R.id.tv_go_out);
    }

    @Override
    protected void initDatas() {
        bLoginToRegister=getIntent().getBooleanExtra("login_register_activity_boolean",false);
        // The field starts empty, so the button starts in the same disabled state that the watcher
        // gives to empty text.
        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvGo.setOnClickListener(this);
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so input of only spaces, such as "  ", keeps the
                // button disabled.
                if (TextUtils.isEmpty(s.toString().trim())){
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
                } else {
                    if (s.toString().length()>0){
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                activityFinish();
                break;
            case R.id.btn_confirm:
                postIntiveCode();
                break;
            case R.id.tv_go_out:
                activityFinish();
                break;
        }
    }

    /**
     * 提交邀请码接口
     */
    private void postIntiveCode(){
        // The trimmed value is what gets sent, so " AB12 " is submitted as "AB12".
        code = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            Utils.toastMessage(context, "请输入邀请码");
            return;
        }
        NetWorkVolley.postInviteCode(context, code, new OnNetListener<String>(context,"",false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // The button is enabled again before parsing, so every reply branch leaves it
                // usable; a resubmit after a token refresh disables it again through onPreRequest.
                btnConfirm.setEnabled(true);
                btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                MInviteCodeData baseJson= JsonConvert.jsonToObject(result,MInviteCodeData.class);
                if (baseJson==null){
                    Utils.toastMessage(context,getString(R.string.network_service_error));
                } else if (baseJson.getCode().equals("400008")){
                    Utils.goLogined(RegisterInviteCodeActivity.this);
                } else if (baseJson.getCode().equals("400007")){
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postIntiveCode();
                        }
                    });
                } else if ("500026".equals(baseJson.getCode())){
                    Utils.toastMessage(context,baseJson.getMessage());
                    activityFinish();
                } else if (!baseJson.getCode().equals("0")){
                    Utils.toastMessage(context,baseJson.getMessage());
                } else {
                    // With no reward object the screen closes at once; otherwise the dialog gets
                    // the integral, coupon and cash-coupon strings.
                    MInviteCodeData.MInviteCodeReward reward=baseJson.getResponse().getReward();
                    if (reward==null){
                        activityFinish();
                    } else {
                        showInviteCodeDialog(reward.getIntegral(),reward.getCoupon(),reward.getCash_coupon());
                    }
                }
            }

            @Override
            public void onPreRequest() {
                super.onPreRequest();
                btnConfirm.setEnabled(false);
                btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                btnConfirm.setEnabled(true);
                btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
            }
        });
    }

    private void activityFinish(){
        if (bLoginToRegister){
            // Without the login flag no result is set, so the caller receives the default result.
            setResult(7007);
        }
        super.finish();
    }

    private void showInviteCodeDialog(String integral,String coupon,String cashCoupon){
        // The dialog is non-cancelable, so its close button callback is the path back out through
        // activityFinish.
        InviteCodeDialog inviteCodeDialog=new InviteCodeDialog(context,R.style.MyDialog);
        inviteCodeDialog.setContent(integral,coupon,cashCoupon);
        inviteCodeDialog.setCancelable(false);
        inviteCodeDialog.setButtonListener(new InviteCodeDialog.IButtonEvent() {
            @Override
            public void btnCloseCallBack() {
                activityFinish();
            }
        });
        isDialogShow=true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back while the flag is set skips the activity's default back
        // handling.
        if (keyCode==KeyEvent.KEYCODE_BACK && isDialogShow){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
