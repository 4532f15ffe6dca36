/*
 * Login screen. It checks the phone number and password locally, then posts them with
 * NetWorkVolley.postLogin. On a server code of "0" it saves the logged-in state, returns result
 * 2001, finishes, and notifies a static LoginedCallBackListener. The title-bar back button and the
 * hardware back key both go through finished(), which reports a cancel to the same listener.
 * Registration is started for a result, and result 7007 from it closes this screen too.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.interfaces.LoginedCallBackListener;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.TitleBarView;

/**
 * Description:	 登录页面
 */

public class MineLoginActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView tbvBar;
    private ClearEditText edtPhone;
    private ClearEditText edtPassword;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvForgetPassword;

    private String userName;
    private String passWord;

    /**
     * Static, so a caller can register it through setLoginCallBack before starting this activity.
     * Nothing here clears it, so the last listener set is reused on later logins and cancels.
     */
    private static LoginedCallBackListener mLoginedCallBackListener;

    public MineLoginActivity() {
    }

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_login);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        edtPhone = (ClearEditText) findViewById(R.id.edt_account);
        edtPassword = (ClearEditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);

        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);

    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("登录");
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

            public void clickButtonEvent(int id) {
                switch (id) {
                    case 0:// 左边按钮被点击
                        finished();
                        break;
                    default:
                        break;
                }
            }
        });
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    /**
     * Shared cancel path: tells the listener the login was abandoned, then closes the screen.
     */
    public void finished() {
        if (mLoginedCallBackListener != null)
            mLoginedCallBackListener.loginedCancleCallBack();

        finish();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login://登录
                btnLogin();
                break;

            case R.id.tv_register://注册
                intent = new Intent(context, MineRegisterActivity.class);
                // Starts registration with a true boolean extra and request code 7007;
                // onActivityResult closes this screen when registration replies with 7007.
                intent.putExtra("login_register_activity_boolean", true);
                startActivityForResult(intent,7007);
                break;

            case R.id.tv_forget_password://忘记密码
                context.startActivity(new Intent(context, MineForgetPassWordActivity.class));
                break;
        }
    }

    private void btnLogin() {
        // Both inputs are trimmed first, so a password of "  abc123 " is checked and sent as
        // "abc123" (length 6, accepted).
        userName = edtPhone.getText().toString().trim();
        passWord = edtPassword.getText().toString().trim();

        // Checks run in order and stop at the first failure: phone format first, then password
        // length. Only when both pass is the keyboard closed and the request sent.
        if (!Utils.isValidNumber(userName)) {//手机号验证
            Utils.toastMessage(context, "请输入正确的手机号");
        } else if (passWord.length() < 6) {
            // For example, "12345" has length 5 and is rejected here without any network call.
            Utils.toastMessage(context, "密码长度不得小于6位");
        } else {
            Utils.autoCloseKeyboard(this, edtPassword);
            postLogin();
        }
    }

    public static void setLoginCallBack(LoginedCallBackListener loginedCallBackListener) {
        mLoginedCallBackListener = loginedCallBackListener;
    }

    /***
     * 网络请求 - 登录
     */
    private void postLogin() {
        NetWorkVolley.postLogin(context, userName, passWord, new OnNetListener<String>(context, "登录中", false) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                BaseJson baseJson = JsonConvert.jsonToObject(response, BaseJson.class);
                // An unparsable response shows the generic network-service error string.
                if (baseJson == null) {
                    Utils.toastMessage(MineLoginActivity.this.context, MineLoginActivity.this.context.getResources().getString(R.string.network_service_error));
                } else if (!baseJson.getCode().equals("0")) {
                    Utils.toastMessage(MineLoginActivity.this.context, baseJson.getMessage());
                } else {
                    //登录成功
                    SPData.saveUserState(MineLoginActivity.this.context, true);
                    // The result is set before finish so the calling screen receives 2001.
                    setResult(2001, null);
                    finish();

                    // finish() does not stop this method, so the success callback still runs after
                    // the screen has been asked to close.
                    if (mLoginedCallBackListener != null)
                        mLoginedCallBackListener.loginedCallBack();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent pIntent) {
        super.onActivityResult(requestCode, responseCode, pIntent);
        // A 7007 reply from registration closes login as well, without calling the cancel
        // callback.
        if (responseCode == 7007){
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel callback fires before super handles the key, and super's return value is
        // passed on, so the default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finished();
        return super.onKeyDown(keyCode, event);
    }
}
