/*
 * Registration screen: the user enters a phone number, asks for an SMS or voice verification code,
 * then submits the code, password, confirmation and an optional invite code to the server. When a
 * code request succeeds, a Timer starts and hands each tick to a main-thread Handler. That Handler
 * runs a 60-step countdown that locks both send controls and unlocks them at the end. When
 * registration succeeds, the user state is saved as true and the invite-code screen opens. If this
 * screen was opened from login, the invite-code screen is started for a result and its 7007 result
 * is passed back up.
 */
package com.evtalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

public class MineRegisterActivity extends BaseActivity implements View.OnClickListener
{
    private ClearEditText edtPhone;
    private ClearEditText edtRePassword;
    private ClearEditText edtPassword;
    private ClearEditText edtCheckCode;
    private ClearEditText edtInviteCode;
    private TitleBarView tbvBar;
    private TextView tvSendCode;
    private Button btnRegister;
    private TextView tvProtocal;
    // 语音验证码
    private RelativeLayout rlVoice,rlVoiceClose;
    private RelativeLayout rlVoiceSend;
    private View vVoiceSpace;

    /**
     * Input values copied from the fields on each send or register click; postRegister reads them,
     * so btnRegister must fill them first.
     */
    private String phoneNum;
    private String checkCode;
    private String password;
    private String rePassWord;
    private String inviteCode = "";
    /**
     * True when the launching intent set login_register_activity_boolean. It decides whether a
     * successful registration starts the invite-code screen for a result, or starts it plainly and
     * finishes.
     */
    private boolean bLoginToRegister = false;

    @Override
    protected void initCompents()
    {
        setContentView(R.layout.activity_mine_register);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        edtPhone = (ClearEditText) findViewById(R.id.edt_phone);
        edtCheckCode = (ClearEditText) findViewById(R.id.edt_check_code);
        edtPassword = (ClearEditText) findViewById(R.id.edt_password);
        edtRePassword = (ClearEditText) findViewById(R.id.edt_re_password);
        edtInviteCode = (ClearEditText) findViewById(R.id.edt_invite_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        btnRegister = (Button) findViewById(R.id.btn_register);
        tvProtocal = (TextView) findViewById(R.id.tv_protocal);
        
        rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);
        rlVoiceSend = (RelativeLayout) findViewById(R.id.rl_voice_send);
        rlVoiceClose = (RelativeLayout) findViewById(R.id.rl_voice_close);
        vVoiceSpace = findViewById(R.id.v_voice_space);
    }

    @Override
    protected void initDatas()
    {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("注册");
        bLoginToRegister = getIntent().getBooleanExtra("login_register_activity_boolean", false);
        tvSendCode.setText("发送校验码");

        String lineString = context.getString(R.string.txt_register_protocal);
        // The agreement prefix is set first and the protocol text is appended after it, so only
        // the appended part carries the link.
        tvProtocal.setText(context.getString(R.string.txt_register_protocal_agreen));
        // 协议文字做成可点击的链接
        SpannableString spStr = new SpannableString(lineString);
        // The span covers the whole protocol string, from 0 to its length, and draws it blue with
        // an underline; a tap opens the service-terms screen.
        spStr.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_blue_4da2ff));
                ds.setUnderlineText(true);// 自带下划线
            }

            @Override
            public void onClick(View widget)
            {
                // 跳转页面
                startActivity(new Intent(context, MineServiceProtrocalActivity.class));
            }
        }, 0, lineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉点击时的高亮背景
        tvProtocal.setHighlightColor(0);
        tvProtocal.append(spStr);
        // 必须设置，链接才能响应点击
        tvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void setEvents()
    {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack()
        {
            @Override
            public void clickButtonEvent(int position)
            {
                // Position 0 is the left back image set in initDatas; other positions are ignored.
                if (position == 0)
                {
                    finish();
                }
            }
        });

        // 发送验证码
        tvSendCode.setOnClickListener(this);
        // 注册
        btnRegister.setOnClickListener(this);
        
        rlVoiceSend.setOnClickListener(this);
        rlVoiceClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_left:
        {
            finish();
            break;
        }
        // 获取验证码
        case R.id.tv_send_code:
        {
            sendCheckCode("");
            break;
        }
        // 接受语音验证码
        case R.id.rl_voice_send:
        {
            sendCheckCode("1");
            break;
        }
        // 注册
        case R.id.btn_register:
        {
            btnRegister();
            break;
        }
        case R.id.rl_voice_close:
        {
            // Closing the voice panel hides it and shows the spacer view in its place.
            vVoiceSpace.setVisibility(View.VISIBLE);
            rlVoice.setVisibility(View.GONE);
            break;
        }
        }
    }

    /**
     * Countdown length in ticks; with a one-second period the send controls stay locked for about
     * 60 seconds.
     */
    private final static int SECOND = 60;
    Timer timer = null;
    /**
     * Remaining ticks; changeNumber decrements it and resets it to SECOND when the countdown ends.
     */
    int count = SECOND;
    long recordTime = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            changeNumber();
        }
    };

    /**
     * Restarts the countdown. Any earlier timer is cancelled so two timers never tick at once. The
     * first tick comes after 1000 ms and then one every 1000 ms, each sent as a message to
     * handler.
     */
    private void startTimer()
    {
        recordTime = System.currentTimeMillis();
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.obtainMessage().sendToTarget();
            }
        }, 1000, 1000);
    }

    /**
     * While count is above 0, each tick greys out and disables both send controls, shows the
     * current count, then decrements it. So the ticks show 60, 59 … 1. The 61st tick, about 61
     * seconds after the response, finds count at 0. It restores both controls, stops the timer and
     * resets count to 60 for the next request.
     */
    private void changeNumber()
    {
        if (count <= 0)
        {
            tvSendCode.setText("发送验证码");
            tvSendCode.setClickable(true);
            tvSendCode.setBackgroundResource(R.drawable.shape_send_checkcode_bg);
            rlVoiceSend.setBackgroundResource(R.drawable.shape_send_checkcode_bg);
            rlVoiceSend.setClickable(true);
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            count = SECOND;
        }
        else
        {
            rlVoiceSend.setBackgroundResource(R.drawable.shape_voice_not_click_bg);
            rlVoiceSend.setClickable(false);
            tvSendCode.setBackgroundResource(R.drawable.shape_voice_not_click_bg);
            tvSendCode.setClickable(false);
            tvSendCode.setText(count-- + getString(R.string.txt_reg_auth_code_wait));
        }
    }

    /**
     * 发送验证码
     * @param type（默认空字符串) 短信验证码 ；（1） 语音验证码
     */
    private void sendCheckCode(String type)
    {
        // The phone number is trimmed and checked locally; an invalid number only shows a toast
        // and nothing is sent.
        phoneNum = edtPhone.getText().toString().trim();
        if (!Utils.isValidNumber(phoneNum))
        {
            Utils.toastMessage(context, "请输入正确的手机号");
        }
        else
        {
            NetWorkVolley.postCheckCode(context, phoneNum, type, new OnNetListener<String>(context, "", true)
            {
                @Override
                public void onResponse(String result)
                {
                    super.onResponse(result);
                    // The countdown starts only after the server responds, on any response, since
                    // the result body is not inspected here.
                    startTimer();
                }
            });
        }
    }
    
    /**
     * 注册
     */
    private void btnRegister()
    {
        // Checks run in order and only the first failure is reported: phone number, non-empty
        // code, a password of at least 6 characters, then a matching confirmation. The invite code
        // is not checked and may be empty.
        phoneNum = edtPhone.getText().toString().trim();
        checkCode = edtCheckCode.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        rePassWord = edtRePassword.getText().toString().trim();
        inviteCode = edtInviteCode.getText().toString().trim();
        if (!Utils.isValidNumber(phoneNum))
        {
            Utils.toastMessage(context, "请输入正确的手机号");
        }
        else if (checkCode == null || checkCode.length() == 0)
        {
            Utils.toastMessage(context, "请输入验证码");
        }
        else if (password.length() < 6)
        {
            Utils.toastMessage(context, "密码必须大于6位");
        }
        else if (!password.equals(rePassWord))
        {
            Utils.toastMessage(context, "两次密码输入不一致，请重新输入");
        }
        else
        {
            // 自动关闭键盘
            Utils.autoCloseKeyboard(MineRegisterActivity.this, tbvBar);
            // postRegister sends the values read into the fields above.
            postRegister();
        }
    }

    private void postRegister()
    {
        // The button is disabled in onPreRequest and re-enabled in both onResponse and onError, so
        // it can't be pressed again while a request is pending.
        NetWorkVolley.postRegister(context, phoneNum, checkCode, password, inviteCode, new OnNetListener<String>(context, "", false)
        {
            @Override
            public void onPreRequest()
            {
                super.onPreRequest();
                btnRegister.setEnabled(false);
                btnRegister.setBackgroundResource(R.drawable.shape_btn_not_click_bg);
            }

            public void onResponse(String result)
            {
                super.onResponse(result);
                btnRegister.setEnabled(true);
                btnRegister.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                // A null parse result is reported as a server connection failure; code "0" means
                // success, and any other code shows the server's message.
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson == null)
                {
                    Utils.toastMessage(context, "连接服务器失败");
                }
                else if (baseJson.getCode().equals("0"))
                {
                    Utils.toastMessage(context, "恭喜你，已成为美联购会员");
                    SPData.saveUserState(context, true);
                    // When opened from login, the invite-code screen is started for a result with
                    // request code 7007 and this screen stays open to relay its result. Otherwise
                    // it is started plainly and this screen finishes.
                    if (bLoginToRegister)
                    {
                        Intent intent = new Intent(context, RegisterInviteCodeActivity.class);
                        intent.putExtra("login_register_activity_boolean", true);
                        startActivityForResult(intent, 7007);
                    }
                    else
                    {
                        startActivity(new Intent(context, RegisterInviteCodeActivity.class));
                        finish();
                    }
                }
                else
                {
                    Utils.toastMessage(context, baseJson.getMessage());
                }

            }

            @Override
            public void onError(String errorMessage)
            {
                super.onError(errorMessage);
                btnRegister.setEnabled(true);
                btnRegister.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. When the invite-code screen returns 7007, the same code
        // is set here and this screen finishes, passing the code back to whatever started it for a
        // result.
        if (resultCode == 7007)
        {
            setResult(7007);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stopping the timer and clearing the handler's queue keeps a late tick from updating
        // views after destruction.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
