/*
 * Robolectric tests that walk the account screens against a BackendServer started before and
 * stopped after each test. Robolectric records activity starts without launching them, so each
 * test takes the next intent from the starting activity's shadow, builds that screen itself with
 * buildActivity(...).setup(), and hands any result back with receiveResult. Server replies arrive
 * asynchronously, so the tests wait with AppHost.idleUntil, which takes a Callable condition and
 * returns a boolean that the tests assert. The private helpers at the end type text, pick areas,
 * write pictures and fetch the stored member detail.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtalin.activity.AddressAreaActivity;
import com.evtalin.activity.AddressEditActivity;
import com.evtalin.activity.AddressManagePostActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineForgetPassNextActivity;
import com.evtalin.activity.MineForgetPassWordActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.activity.MineRegisterActivity;
import com.evtalin.activity.MineServiceProtrocalActivity;
import com.evtalin.activity.PersonalInfoActivity;
import com.evtalin.activity.ReLoginPassWordActivity;
import com.evtalin.activity.ReNameActivity;
import com.evtalin.activity.RegisterInviteCodeActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.fragment.MineFragment;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.SPData;
import com.evtalin.views.InviteCodeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses and account: addresses, log in, register, reset password, profile, log out, the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Test backend; checkCode gives the code issued for a phone number, and null while none has
     * been issued.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started anew before each test and stopped in tearDown.
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewUserLogsInFromTheMineTab() throws Exception {
        // setup() takes the activity through create, start, resume and becoming visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = AppHost.mineFragment(main);
        mine.getView().findViewById(R.id.btn_login).performClick();
        // The recorded start is removed from the shadow and its intent used to build the login
        // screen, since Robolectric does not open it.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class, loginIntent).setup().get();
        type(login, R.id.edt_account, "13800000000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.finishes(login));
        assertTrue(SPData.getUserState(login));
        // 2001 is the result code the login screen sets; it is handed to the main screen below.
        assertEquals(2001, shadowOf(login).getResultCode());

        // Delivers the result to the main screen's onActivityResult as if login had returned; the
        // tab then shows the member and hides rl_btn.
        shadowOf(main).receiveResult(loginIntent, 2001, null);
        assertTrue(AppHost.shows(mine.getView(), "小美"));
        // rl_btn is hidden once logged in; the log-out test checks it comes back as VISIBLE.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.rl_btn).getVisibility());
    }

    @Test
    public void aNewUserRegistersWithTheTextedCodeAndEntersAnInviteCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.btn_reg).performClick();
        MineRegisterActivity register = Robolectric.buildActivity(MineRegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        TextView protocol = (TextView) register.findViewById(R.id.tv_protocal);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertEquals(MineServiceProtrocalActivity.class.getName(), nextStarted(register).getComponent().getClassName());

        type(register, R.id.edt_phone, "13700000000");
        register.findViewById(R.id.tv_send_code).performClick();
        // Sending the code is an asynchronous server call, so the test waits until the server has
        // issued one for this number.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.checkCode("13700000000") != null;
            }
        }));
        // The issued code is read from the server, standing where a user would read the text
        // message.
        type(register, R.id.edt_check_code, server.checkCode("13700000000"));
        type(register, R.id.edt_password, "abcdef");
        type(register, R.id.edt_re_password, "abcdef");
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(AppHost.finishes(register));
        // Checked right away after the finish: the latest toast must be the registration success
        // message.
        assertEquals("恭喜你，已成为美联购会员", ShadowToast.getTextOfLatestToast());
        assertTrue(SPData.getUserState(register));

        RegisterInviteCodeActivity invite = Robolectric.buildActivity(RegisterInviteCodeActivity.class,
                nextStarted(register)).setup().get();
        // Typing waits until the token exchange done on the invite screen's resume has stored a
        // token.
        waitForToken();
        type(invite, R.id.edt_code, "MG1001");
        invite.findViewById(R.id.btn_confirm).performClick();
        // The reward dialog opens only after the server accepts the invite code.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof InviteCodeDialog;
            }
        }));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        // Both texts come from the test server's reply to a valid invite code.
        assertEquals("100", ((TextView) reward.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("满200减30优惠券", ((TextView) reward.findViewById(R.id.tv_coupon)).getText().toString());
        reward.findViewById(R.id.ib_close).performClick();
        // Closing the reward dialog also closes the invite screen.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() throws Exception {
        // Built without an intent, as when opened on its own.
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        type(login, R.id.edt_account, "13800000000");
        type(login, R.id.edt_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A refused login gives the server's message as a toast, leaves the user logged out and
        // keeps the screen open.
        assertTrue(AppHost.toasted("用户名或密码错误"));
        assertFalse(SPData.getUserState(login));
        assertFalse(login.isFinishing());
    }

    /** 500026 from the invite-code screen reached from the login screen: the 7007 chain closes all three. */
    @Test
    public void aBadInviteCodeShowsTheServerMessageAndLeavesTheRegistration() throws Exception {
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        MineRegisterActivity register = Robolectric.buildActivity(MineRegisterActivity.class, registerIntent).setup().get();
        type(register, R.id.edt_phone, "13700000001");
        register.findViewById(R.id.tv_send_code).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.checkCode("13700000001") != null;
            }
        }));
        type(register, R.id.edt_check_code, server.checkCode("13700000001"));
        type(register, R.id.edt_password, "abcdef");
        type(register, R.id.edt_re_password, "abcdef");
        register.findViewById(R.id.btn_register).performClick();
        // Here the invite screen is started after the server accepts the registration, so the test
        // waits for the start to be recorded.
        Intent inviteIntent = waitStartedForResult(register);
        RegisterInviteCodeActivity invite = Robolectric.buildActivity(RegisterInviteCodeActivity.class, inviteIntent).setup().get();
        waitForToken();
        type(invite, R.id.edt_code, "NOSUCH");
        invite.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.finishes(invite));
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        // An invalid code makes the invite screen show the server message and finish with 7007.
        assertEquals(7007, shadowOf(invite).getResultCode());

        // The result is passed one hop at a time: invite to register, then register's own result
        // to login, and each screen finishes in turn.
        shadowOf(register).receiveResult(inviteIntent, 7007, null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void anAddressIsDeletedFromTheAddressList() throws Exception {
        // Logs in first, so every screen built after it sees a logged-in user.
        AppHost.login("13800000000", "123456");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_address_manage).performClick();
        AddressManagePostActivity manage = Robolectric.buildActivity(AddressManagePostActivity.class, nextStarted(info)).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.lv_address);
        // Waits for the server's address list to load before using rows.
        assertTrue(AppHost.shows(list, "李小美"));

        // row() builds a fresh view from the adapter rather than using the on-screen child, so
        // only listeners the adapter sets on that view run.
        row(list, 0).findViewById(R.id.rl_delete_address).performClick();
        // Confirms in the dialog that the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppHost.toasted("删除成功"));
        // The list is emptied locally once the server confirms the delete.
        assertEquals(0, list.getAdapter().getCount());
        // A second screen loads the list from the server again, showing that the delete was stored
        // there and not only removed on screen.
        AddressManagePostActivity again = Robolectric.buildActivity(AddressManagePostActivity.class).setup().get();
        AppHost.idleFor(500);
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_address)).getAdapter().getCount());
    }

    @Test
    public void anAddressIsAddedThroughTheAreaPickerThenEdited() throws Exception {
        AppHost.login("13800000000", "123456");
        AddressManagePostActivity manage = Robolectric.buildActivity(AddressManagePostActivity.class).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.lv_address);
        assertTrue(AppHost.shows(list, "李小美"));
        manage.findViewById(R.id.ll_add_address).performClick();
        Intent addIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class, addIntent).setup().get();
        type(add, R.id.edt_name, "张三");
        type(add, R.id.edt_phone, "13600000000");
        type(add, R.id.edt_address, "深南大道1号");
        // Goes through all three area levels and returns the picked area to the editor.
        pickArea(add, "广东省", "深圳市", "南山区");
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        add.findViewById(R.id.rl_right).performClick();
        assertTrue(AppHost.finishes(add));
        // 4001 is the result code the editor sets after adding an address.
        assertEquals(4001, shadowOf(add).getResultCode());
        shadowOf(manage).receiveResult(addIntent, 4001, null);
        assertTrue(AppHost.shows(list, "广东省深圳市南山区深南大道1号"));
        // The first row must carry the default tag, which a new address gets.
        assertEquals("a new address is the default, listed first", "[默认]广东省深圳市南山区深南大道1号",
                ((TextView) row(list, 0).findViewById(R.id.tv_client_address)).getText().toString());

        row(list, 0).findViewById(R.id.rl_edit).performClick();
        Intent editIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, editIntent).setup().get();
        // The edit screen opens filled with that row's stored data.
        assertEquals("张三", ((TextView) edit.findViewById(R.id.edt_name)).getText().toString());
        type(edit, R.id.edt_name, "张小三");
        // Editing is saved with btn_post, while adding above used the title bar's rl_right.
        edit.findViewById(R.id.btn_post).performClick();
        assertTrue(AppHost.finishes(edit));
        shadowOf(manage).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertTrue(AppHost.shows(list, "张小三"));
        // screenText ends each line with a newline, so matching the old name followed by one
        // checks that it no longer stands as a whole line.
        assertFalse(AppHost.screenText(list).contains("张三\n"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        MineForgetPassWordActivity forget = Robolectric.buildActivity(MineForgetPassWordActivity.class, nextStarted(login)).setup().get();
        type(forget, R.id.edt_phone, "13800000000");
        forget.findViewById(R.id.tv_send_code).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.checkCode("13800000000") != null;
            }
        }));
        type(forget, R.id.edt_check_code, server.checkCode("13800000000"));
        forget.findViewById(R.id.btn_next_step).performClick();
        // The next step opens only after the server has checked the code.
        Intent nextIntent = waitStartedForResult(forget);
        MineForgetPassNextActivity next = Robolectric.buildActivity(MineForgetPassNextActivity.class, nextIntent).setup().get();
        type(next, R.id.edt_password, "newpass");
        type(next, R.id.edt_re_password, "newpass");
        next.findViewById(R.id.btn_complete).performClick();
        assertTrue(AppHost.finishes(next));
        // The first reset screen closes once it gets the second screen's result.
        shadowOf(forget).receiveResult(nextIntent, shadowOf(next).getResultCode(), null);
        assertTrue(forget.isFinishing());

        // Logging in on the same login screen with the new password shows the server stored it.
        type(login, R.id.edt_account, "13800000000");
        type(login, R.id.edt_password, "newpass");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.finishes(login));
        assertTrue(SPData.getUserState(login));
    }

    @Test
    public void theProfileIsEditedNameSexBirthdayAndAvatar() throws Exception {
        AppHost.login("13800000000", "123456");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        final TextView nick = (TextView) info.findViewById(R.id.tv_nick);
        assertTrue(AppHost.shows(nick, "小美"));
        // The birthday is shown as year-month-day without zero padding.
        assertEquals("1990-5-20", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());

        info.findViewById(R.id.rl_nick).performClick();
        Intent renameIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        ReNameActivity rename = Robolectric.buildActivity(ReNameActivity.class, renameIntent).setup().get();
        assertEquals("小美", ((TextView) rename.findViewById(R.id.edt_nick)).getText().toString());
        type(rename, R.id.edt_nick, "美美");
        rename.findViewById(R.id.btn_rename).performClick();
        assertTrue(AppHost.finishes(rename));
        // The rename screen's result intent carries the new name, and the profile updates its nick
        // field from it without reloading.
        shadowOf(info).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("美美", nick.getText().toString());

        info.findViewById(R.id.rl_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_male).performClick();
        // the dialog closes and the change is sent 300 ms after the pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The sex change is sent and confirmed by the server's success toast.
        assertTrue(AppHost.toasted("更新成功"));
        assertTrue(AppHost.shows(info.findViewById(R.id.tv_sex), "男"));

        info.findViewById(R.id.rl_day).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 1 here is the second month and the field shows
        // month 2.
        picker.getDatePicker().updateDate(1991, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.shows(info.findViewById(R.id.tv_birthday), "1991-2-3"));

        info.findViewById(R.id.rl_avator).performClick();
        // The avatar choice opens as a PopupWindow, taken as the application's latest one.
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the gallery item (the camera's file:// output goes through the platform media scanner,
        // which the Robolectric host lacks)
        ((ViewGroup) photo.getContentView().findViewById(R.id.ll_selecte)).getChildAt(2).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real file is written so the profile screen has a picture to pass on when the pick
        // result is delivered.
        File picked = new File(info.getCacheDir(), "picked.png");
        writePicture(Uri.fromFile(picked));
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick the screen asks for a crop of the picked picture and names in
        // EXTRA_OUTPUT where the cropped picture should go; no crop app runs here, so the test
        // writes that file itself.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        writePicture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The toast count is taken before the crop result, so the wait below ends on a new toast
        // and not on the earlier one from the sex change.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        }));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The server's stored member detail must hold all four changes, with the avatar as a path
        // under /avatar/.
        String detail = memberDetail();
        // The detail itself is the failure message, so a failing run shows what the server held.
        assertTrue(detail, detail.contains("/avatar/"));
        assertTrue(detail.contains("\"nickname\":\"美美\""));
        assertTrue(detail.contains("\"sex\":\"男\""));
        assertTrue(detail.contains("\"birthday\":\"1991-2-3\""));
    }

    @Test
    public void aChangedPasswordSendsTheUserToLogInAgain() throws Exception {
        AppHost.login("13800000000", "123456");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_password).performClick();
        Intent changeIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        ReLoginPassWordActivity change = Robolectric.buildActivity(ReLoginPassWordActivity.class, changeIntent).setup().get();
        type(change, R.id.edt_old_password, "123456");
        type(change, R.id.edt_new_password, "abc123");
        type(change, R.id.edt_new_password_again, "abc123");
        change.findViewById(R.id.btn_repassword).performClick();
        assertTrue(AppHost.finishes(change));
        // A changed password makes the profile open the login screen and close itself.
        shadowOf(info).receiveResult(changeIntent, shadowOf(change).getResultCode(), null);
        assertEquals(MineLoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
        // The last step logs in with the new password.
        AppHost.login("13800000000", "abc123");
    }

    @Test
    public void loggingOutClearsTheStateAndTheMineHeader() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = AppHost.mineFragment(main);
        mine.getView().findViewById(R.id.rl_user_info).performClick();
        Intent infoIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, infoIntent).setup().get();
        // The logged-in token, kept to compare with the one stored after logging out.
        String userToken = SPData.getResourceToken(info);
        info.findViewById(R.id.btn_exit).performClick();
        assertTrue(AppHost.finishes(info));
        assertFalse(SPData.getUserState(info));
        assertNotNull(SPData.getResourceToken(info));
        // Logging out leaves a token stored, but one that differs from the user's token.
        assertNotEquals(userToken, SPData.getResourceToken(info));

        shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        // The tab shows the login and register buttons again and hides the member header.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.rl_btn).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.rl_user_info).getVisibility());
    }

    @Test
    public void theMineTabShowsTheMemberAndCallsTheServicePhone() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = AppHost.mineFragment(main).getView();
        assertTrue(AppHost.shows(mine, "小美"));
        assertTrue(AppHost.shows(mine.findViewById(R.id.tv_custom_phone), "400-800-8800"));
        assertTrue(AppHost.shows(mine.findViewById(R.id.tv_integral), "500"));
        mine.findViewById(R.id.rl_share).performClick();

        mine.findViewById(R.id.rl_phone).performClick();
        // The service row starts a dial intent for the number shown, which opens the dialler
        // rather than placing the call.
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8800", dial.getDataString());
    }

    @Test
    public void accountScreensRefuseEmptyOrInvalidInputBeforeAsking() throws Exception {
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        // With both fields empty the phone number is checked first.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_account, "13800000000");
        // A five-character password is refused on login.
        type(login, R.id.edt_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码长度不得小于6位", ShadowToast.getTextOfLatestToast());

        MineRegisterActivity register = Robolectric.buildActivity(MineRegisterActivity.class).setup().get();
        // A seven-digit number is refused before any code is requested.
        type(register, R.id.edt_phone, "1370000");
        register.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_phone, "13700000000");
        // With a number but no code, registration asks for the code first.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_check_code, "123456");
        type(register, R.id.edt_password, "abcde");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("密码必须大于6位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_password, "abcdef");
        type(register, R.id.edt_re_password, "abcdeg");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        MineForgetPassWordActivity forget = Robolectric.buildActivity(MineForgetPassWordActivity.class).setup().get();
        // The reset screen checks the phone before the code.
        forget.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edt_phone, "13800000000");
        forget.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());
        MineForgetPassNextActivity next = Robolectric.buildActivity(MineForgetPassNextActivity.class).setup().get();
        type(next, R.id.edt_password, "abcdef");
        // Only one password field is filled, so the two entries differ.
        next.findViewById(R.id.btn_complete).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ReLoginPassWordActivity change = Robolectric.buildActivity(ReLoginPassWordActivity.class).setup().get();
        // An empty form asks for the old password first.
        change.findViewById(R.id.btn_repassword).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_old_password, "123456");
        type(change, R.id.edt_new_password, "abc");
        change.findViewById(R.id.btn_repassword).performClick();
        assertEquals("新密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_new_password, "abcdef");
        change.findViewById(R.id.btn_repassword).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        AppHost.idleFor(300);
        assertFalse(SPData.getUserState(login));
        // All of these checks happen on the device: after idling no one is logged in, the server
        // issued no code, the reset screen started nothing and the change screen stays open.
        assertNull(server.checkCode("13700000000"));
        assertNull(shadowOf(forget).peekNextStartedActivity());
        assertFalse(change.isFinishing());
    }

    @Test
    public void theAddressEditorAsksForEachMissingField() throws Exception {
        AppHost.login("13800000000", "123456");
        AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // Each tap reports the first missing field, in the order name, phone, area, then detailed
        // address.
        add.findViewById(R.id.rl_right).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_name, "张三");
        add.findViewById(R.id.rl_right).performClick();
        assertEquals("请输入收货人电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_phone, "13600000000");
        add.findViewById(R.id.rl_right).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        pickArea(add, "广东省", "广州市", "天河区");
        add.findViewById(R.id.rl_right).performClick();
        assertEquals("请输入收货详细地址", ShadowToast.getTextOfLatestToast());
        // Idles so that any delayed finish would have happened before the check.
        AppHost.idleFor(300);
        assertFalse(add.isFinishing());
    }

    /** Taps through AddressAreaActivity's three levels and hands its result back to the editor. */
    private static void pickArea(AddressEditActivity edit, String... names) throws Exception {
        edit.findViewById(R.id.tv_area).performClick();
        // The editor opens the area screen for a result; the test builds that screen from the
        // recorded intent.
        Intent areaIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        final AddressAreaActivity area = Robolectric.buildActivity(AddressAreaActivity.class, areaIntent).setup().get();
        final ListView list = (ListView) area.findViewById(R.id.lv_area);
        for (final String name : names) {
            // For each level, waits until the list has loaded and shows the name as a whole line,
            // and the area header does not already end with that name.
            assertTrue(name, AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() > 0 && AppHost.screenText(list).contains(name + "\n")
                            && !AppHost.screenText(area.findViewById(R.id.tv_area)).endsWith(name + "\n");
                }
            }));
            // Clicks the first laid-out row whose whole text is the name; performItemClick runs
            // the list's item-click listener as a tap would.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (AppHost.screenText(list.getChildAt(i)).equals(name + "\n")) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    break;
                }
            }
        }
        // After the last level the area screen finishes by itself, and its result is handed to the
        // editor.
        assertTrue(area.isFinishing());
        shadowOf(edit).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /** The member detail as the server holds it, asked for through the app's own call. */
    private static String memberDetail() throws Exception {
        final String[] reply = new String[1];
        // The reply is kept in a one-element array, since the anonymous listener can write to an
        // array element but not to a local variable.
        NetWorkVolley.postGetMemberDetailInfo(RuntimeEnvironment.getApplication(), new OnNetListener<String>(null, null, true) {
            @Override
            public void onResponse(String result) {
                reply[0] = result;
            }
        });
        // Waits until the reply has been stored by the listener.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /** Writes a small picture where the camera or the crop screen would. */
    private static void writePicture(Uri uri) throws Exception {
        // A 48 by 48 magenta PNG is enough for a screen that reads back a picture file.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File file = new File(uri.getPath());
        // Creates the parent folders, since the target path may point into a folder that does not
        // yet exist.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream once the PNG is written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The invite screen's resume swaps the register session for a token; a user types after that. */
    private static void waitForToken() throws Exception {
        // Asserts that a token gets stored while idling.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getResourceToken(RuntimeEnvironment.getApplication()) != null;
            }
        }));
    }

    private static View row(ListView list, int position) {
        // A fresh view from the adapter for that position, not the list's own child.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * setText replaces the field's text in one step instead of sending key events; any TextWatcher
     * on the field still runs.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted(Activity activity) {
        // Removes the recorded start from the shadow, so each call gives the next one, or null if
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another for a result (after a server reply) and gives its intent. */
    private static Intent waitStartedForResult(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll removes the next recorded start for a result; the first intent found
                // is kept, so a later empty poll does not lose it.
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                started[0] = next != null ? next.intent : started[0];
                return started[0] != null;
            }
        }));
        return started[0];
    }

}
