/*
 * Lets the user submit an invite code and shows any reward that comes back. The TextWatcher
 * enables the confirm button only while the trimmed input is non-empty. A click calls
 * postIntiveCode, which disables the button for the duration of the request and re-enables it on
 * response or error. The response code decides between login, token refresh and retry, closing, a
 * message, or the reward dialog, whose close callback sets result 7008 and finishes. isDialogShow,
 * set when the dialog is built, makes onKeyDown skip default back handling.
 */
package com.evtalin.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtalin.R;
import com.evtalin.db.MInviteCodeData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.InviteCodeDialog;
import com.evtalin.views.TitleBarView;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView tbvBar;

    private Button btnConfirm;  //确定

    private EditText edtCode;  //邀请码

    /**
     * Last submitted code, read and trimmed from edtCode on each call to postIntiveCode.
     */
    private String code;  //邀请码

    /**
     * Set once the reward dialog is built and never reset, so from then on back is not passed to
     * default handling.
     */
    private boolean isDialogShow = false; //dialog打开

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_intive_code);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        edtCode = (EditText) findViewById(R.id.edt_code);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("邀请码");

        // The button starts disabled with the inactive background because the box starts empty.
        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
        btnConfirm.setTextColor(context.getResources()
                .getColor(R.color.transparent_white_100_100));

    }

    @Override
    protected void setEvents() {
        btnConfirm.setOnClickListener(this);

        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

            @Override
            public void clickButtonEvent(int position) {
                switch (position) {
                    //返回
                    case 0: {
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty. The text colour is set to the same value
                // in both states; only the enabled flag and the background change.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
                    btnConfirm.setTextColor(context.getResources()
                            .getColor(R.color.transparent_white_100_100));

                } else {
                    if (s.toString().length() > 0) {
                        btnConfirm.setEnabled(true);
                        btnConfirm.setTextColor(context.getResources()
                                .getColor(R.color.transparent_white_100_100));
                        btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                    }
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确定
            case R.id.btn_confirm: {
                postIntiveCode();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 提交邀请码
     */
    private void postIntiveCode() {
        code = edtCode.getText().toString().trim();
        // Repeats the button's guard, so a call with no code only shows a toast and sends nothing.
        if (TextUtils.isEmpty(code)) {
            Utils.toastMessage(context, "请输入邀请码");
        } else {
            Utils.autoCloseKeyboard(this, edtCode);
            NetWorkVolley.postInviteCode(context, code, new OnNetListener<String>(context, "", false) {
                @Override
                public void onPreRequest() {
                    super.onPreRequest();
                    // Disabling before the request goes out prevents a second submission while one
                    // is pending; onResponse and onError both turn the button back on.
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
                }

                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                    MInviteCodeData baseJson = JsonConvert.jsonToObject(result, MInviteCodeData.class);
                    // Codes are checked in order. No parse gives a service error; "400008" goes to
                    // login; "400007" refreshes the token and calls postIntiveCode again, which
                    // rereads the box; "500026" shows the message and closes; any other code
                    // except "0" shows the message. Only code "0" with a body reaches the reward
                    // check.
                    if (baseJson == null) {
                        Utils.toastMessage(context, getString(R.string.network_service_error));
                    } else if (baseJson.getCode().equals("400008")) {
                        Utils.goLogined(InviteCodeActivity.this);
                    } else if (baseJson.getCode().equals("400007")) {
                        //刷新token
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                //刷新数据
                                postIntiveCode();
                            }
                        });
                    } else if ("500026".equals(baseJson.getCode())) {
                        Utils.toastMessage(context, baseJson.getMessage());
                        InviteCodeActivity.this.finish();
                        //code为0为正常返回
                    } else if (!baseJson.getCode().equals("0")) {
                        Utils.toastMessage(context, baseJson.getMessage());
                    } else if (baseJson.getResponse() != null) {
                        final MInviteCodeData.MInviteCodeReward reward = baseJson.getResponse().getReward();

                        //suc
                        if(reward == null) {
                            // A successful submit without a reward closes the screen without
                            // setting a result.
                            InviteCodeActivity.this.finish();
                        }else {
                            showInviteCodeDialog(reward.getIntegral(),reward.getCoupon(),reward.getCash_coupon());
                        }
                    }

                }

                //出现错误复原
                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                }
            });
        }
    }

    private void showInviteCodeDialog(String integral,String coupon,String cashCoupon){
        InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(context,R.style.MyDialog);
        inviteCodeDialog.setContent(integral, coupon, cashCoupon);
        // The dialog cannot be cancelled, so its close button is the way out, and it reports 7008
        // to the caller.
        inviteCodeDialog.setCancelable(false);
        inviteCodeDialog.setButtonListener(new InviteCodeDialog.IButtonEvent() {
            @Override
            public void btnCloseCallBack() {
                setResult(7008);
                InviteCodeActivity.this.finish();
            }
        });
        isDialogShow = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // While isDialogShow is true, back returns false without calling super, so the
            // activity's default back behaviour does not run; other keys, and back before then, go
            // to super.
            return isDialogShow ? false : super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
