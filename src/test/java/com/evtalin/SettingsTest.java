/*
 * Drives the settings screen and the screens reached from it under Robolectric, against a local
 * BackendServer that is started before every test and stopped after it. Most tests open a screen
 * the way a user would. They read the Intent that screen started through AppHost.started and build
 * the next activity from it, so each step depends on the extras the step before it set. Late
 * results such as toasts, loaded URLs, dialogs and stored tokens are waited for by
 * AppHost.idleUntil polling a Callable. Tests that need a member log in first through
 * AppHost.login, and lastRefreshMinutesAgo back-dates the stored refresh time so the hourly token
 * rule can be tested without waiting.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtalin.activity.AboutGuideActivity;
import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.FeedBackActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.InviteCodeActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineAboutUsActivity;
import com.evtalin.activity.MineCashActivity;
import com.evtalin.activity.MineCouponActivity;
import com.evtalin.activity.MineInviteCodeActivity;
import com.evtalin.activity.MineOrderActivity;
import com.evtalin.activity.MineOrderDetailActivity;
import com.evtalin.activity.MineServiceProtrocalActivity;
import com.evtalin.activity.MineSettingActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.activity.VplazaListActivity;
import com.evtalin.activity.VplazaSaleActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.fragment.MineFragment;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.MeigouJSBridge;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the rest: settings, info pages, feedback, invite, push and the resource token. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Local backend for the app's requests, replaced for each test; the about, protocol and invite
     * URLs asserted below are built from its port.
     */
    private BackendServer server;

    /**
     * Runs before every test, so each test gets its own backend, paired with the stop in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the most recent toast's text equals text exactly, and returns what idleUntil
     * returns so callers can assert on it. Only the latest toast is compared, so a matching toast
     * that is followed by another one does not count.
     */
    private static boolean toastShows(final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Reaches settings the user's way: builds MainActivity, clicks the mine tab's ll_left view,
     * takes the Intent that click started and builds MineSettingActivity from it, so the screen
     * gets whatever extras the mine tab set.
     */
    private static MineSettingActivity openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.fragment(main, MineFragment.class).getView().findViewById(R.id.ll_left).performClick();
        return Robolectric.buildActivity(MineSettingActivity.class, AppHost.started(main, MineSettingActivity.class)).setup().get();
    }

    @Test
    public void settingsShowAndClearTheCacheCheckForUpdatesAndOpenTheMarket() throws Exception {
        // Writes 1024 * 1024 = 1,048,576 zero bytes into the app cache dir before the screen
        // opens; 1,048,576 / 1024 / 1024 = 1.0, which is where the expected 1.0MB label and
        // cleared-size toast come from.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        MineSettingActivity settings = openSettings();
        final TextView cache = (TextView) settings.findViewById(R.id.tv_cache);
        // The label may be filled after setup returns, so the test idles until it reads 1.0MB
        // instead of reading it once.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.getText().toString().equals("1.0MB");
            }
        }));

        // Clear opens a confirm dialog; only the click on its confirm view clears, after which the
        // toast names the freed 1.0MB, the label drops to 0.0MB and the written file is gone.
        settings.findViewById(R.id.rl_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(toastShows("成功清除1.0MB空间"));
        assertEquals("0.0MB", cache.getText().toString());
        assertFalse(cached.exists());

        // The update check asks the local backend and must end with the up-to-date toast.
        settings.findViewById(R.id.rl_update).performClick();
        assertTrue(toastShows("当前为最新版本"));

        settings.findViewById(R.id.rl_comment).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    @Test
    public void infoPagesShowTheGuideAndTheServersPages() throws Exception {
        MineSettingActivity settings = openSettings();

        settings.findViewById(R.id.rl_about_guide).performClick();
        // The guide pager is set straight to index 3; the label is index plus one over the page
        // count, so 3 gives 4/4 on the last of four pages.
        AboutGuideActivity guide = Robolectric.buildActivity(AboutGuideActivity.class, AppHost.started(settings, AboutGuideActivity.class)).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
        assertEquals("4/4", ((TextView) guide.findViewById(R.id.tv_index)).getText().toString());

        settings.findViewById(R.id.rl_about_us).performClick();
        MineAboutUsActivity about = Robolectric.buildActivity(MineAboutUsActivity.class, AppHost.started(settings, MineAboutUsActivity.class)).setup().get();
        // The about page and, below, the terms page load fixed paths from the local backend; loads
        // waits until the WebView's last loaded URL matches.
        assertTrue(loads((WebView) about.findViewById(R.id.wv_about), "http://127.0.0.1:" + server.getPort() + "/page/about"));

        settings.findViewById(R.id.rl_trem).performClick();
        MineServiceProtrocalActivity terms = Robolectric.buildActivity(MineServiceProtrocalActivity.class,
                AppHost.started(settings, MineServiceProtrocalActivity.class)).setup().get();
        assertTrue(loads((WebView) terms.findViewById(R.id.wv_protocal), "http://127.0.0.1:" + server.getPort() + "/page/protocol"));
    }

    /**
     * Polls the shadow WebView's last loaded URL against url with an exact string comparison, so
     * any extra query string or other host fails the check.
     */
    private static boolean loads(final WebView web, final String url) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    /** A new user's feedback: no token yet gives 400007, a guest token is fetched and the feedback sent again. */
    @Test
    public void feedbackIsSent() throws Exception {
        // No login happens here, so this exercises the token-less path; only the final thanks
        // toast is checked, and the retry in between is seen through that toast alone.
        MineSettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_feed).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, AppHost.started(settings, FeedBackActivity.class)).setup().get();
        fillFeedback(feedback);
        assertTrue(toastShows("感谢您的反馈"));
    }

    /**
     * Fills a form that passes every check: type box cb_2, non-empty content and a contact way,
     * then submits. Any of the three left out stops the submit with the matching message tested
     * below.
     */
    private static void fillFeedback(FeedBackActivity feedback) {
        feedback.findViewById(R.id.cb_2).performClick();
        ((TextView) feedback.findViewById(R.id.edt_content)).setText("希望多上一些染发剂");
        ((TextView) feedback.findViewById(R.id.edt_way)).setText("13800000000");
        feedback.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void feedbackNeedsATypeAContentAndAContactWay() throws Exception {
        // Built directly rather than through settings, since only the form's own checks are
        // exercised.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.tv_submit);
        // Each click stops at the first missing field: no type, then no content, then no contact
        // way; each step fills one field and checks the next message.
        submit.performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.cb_1).performClick();
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.edt_content)).setText("好用");
        submit.performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // After 300 ms of idling the latest toast is still the contact-way message, so no other
        // toast followed the rejected submit.
        AppHost.idleFor(300);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
    }

    /** 400007: the logged-in token ran out; GetToken.refereshToken gets a new one and the feedback goes again. */
    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        // Login stores a resource token, which is kept for comparison before the backend is told
        // to expire tokens. The feedback must still succeed, the stored token must differ
        // afterwards and the user must still count as logged in.
        AppHost.login("13800000000", "123456");
        Context app = RuntimeEnvironment.getApplication();
        String token = SPData.getResourceToken(app);
        server.expireTokens();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        fillFeedback(feedback);
        assertTrue(toastShows("感谢您的反馈"));
        assertNotEquals(token, SPData.getResourceToken(app));
        assertTrue(Utils.isLogined(app));
    }

    /** The member's invite page from the mine tab; its page button opens the code dialog. */
    @Test
    public void theInvitePageTakesAnInviteCode() throws Exception {
        AppHost.login("13800000000", "123456");
        // The invite row hands on the invite page URL with the member's own code as the code
        // parameter; for this member that is MG1001.
        Intent invite = inviteIntent();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/invite?code=MG1001", invite.getStringExtra("banner_web_activity_url"));

        // BannerWebActivity must load exactly the URL from the banner_web_activity_url extra.
        BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, invite).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_banner);
        assertEquals(invite.getStringExtra("banner_web_activity_url"), shadowOf(web).getLastLoadedUrl());
        ((MeigouJSBridge) shadowOf(web).getJavascriptInterface("MeigouJSBridge")).callHandler("{\"action\":\"InputInvitationCode\"}");
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((TextView) codeDialog.findViewById(R.id.edt_code)).setText("MG1002");
        // Confirming MG1002 leads to a result dialog, recognised by its ib_close view; its
        // tv_integral then has to read 100.
        codeDialog.findViewById(R.id.btn_yellow_confirm).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.ib_close) != null;
            }
        }));
        assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_integral)).getText().toString());
    }

    /** The mine tab's invite row, with the member info it hands on. */
    private static Intent inviteIntent() throws Exception {
        // Waits for a non-empty nickname on the mine tab before clicking the invite row, so the
        // member info that the row hands on has been loaded; the next test reads it from
        // mine_member_info_string.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment mine = AppHost.fragment(main, MineFragment.class);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) mine.getView().findViewById(R.id.tv_user_nick)).getText().length() > 0;
            }
        }));
        mine.getView().findViewById(R.id.rl_invite_code).performClick();
        return AppHost.started(main, BannerWebActivity.class);
    }

    @Test
    public void theInviteCodeScreenTakesACodeAndTheMemberPageShowsIt() throws Exception {
        // A second member, whose own invite code is shown as MG1002.
        AppHost.login("13900000000", "654321");
        Intent invite = inviteIntent();
        // The invite-code screen is built from the member info extra alone, taken from the invite
        // row's Intent.
        Intent mineIntent = new Intent(RuntimeEnvironment.getApplication(), MineInviteCodeActivity.class);
        mineIntent.putExtra("mine_member_info_string", invite.getStringExtra("mine_member_info_string"));
        MineInviteCodeActivity mine = Robolectric.buildActivity(MineInviteCodeActivity.class, mineIntent).setup().get();
        assertEquals("MG1002", ((TextView) mine.findViewById(R.id.tv_invite_code)).getText().toString());
        // rl_code visible is the state before a code has been entered; after a successful entry it
        // swaps with rl_has_code, as checked at the end.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_code).getVisibility());

        mine.findViewById(R.id.rl_code).performClick();
        // The row starts InviteCodeActivity for a result, and that request's Intent builds the
        // code screen.
        Intent codeIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
        InviteCodeActivity code = Robolectric.buildActivity(InviteCodeActivity.class, codeIntent).setup().get();
        ((TextView) code.findViewById(R.id.edt_code)).setText("MG1001");
        // Entering MG1001 leads to a result dialog; closing it through ib_close must set result
        // code 7008 and finish the code screen.
        code.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ib_close) != null;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_close).performClick();
        assertEquals(7008, shadowOf(code).getResultCode());
        assertTrue(code.isFinishing());

        // Activities built separately in Robolectric do not pass results to each other, so the
        // result is handed back by hand; on 7008 the screen shows rl_has_code and hides rl_code.
        shadowOf(mine).receiveResult(codeIntent, 7008, null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_has_code).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_code).getVisibility());
    }

    @Test
    public void aPushMessagePostsANotificationAndItsClickOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        // The custom payload is JSON with URL-encoded title and content and a url field holding
        // the in-app link; the notification's Intent and the later click must both carry that url
        // unchanged.
        message.custom = "{\"title\":\"%E4%BF%83%E9%94%80\",\"content\":\"%E6%96%B0%E5%93%81\",\"url\":\"?um_t=goods_info&id=2\"}";
        PushAgent.getInstance(app).deliverMessage(message);
        // 100 ms of idling lets the delivered message post its notification; exactly one must
        // exist.
        AppHost.idleFor(100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's PendingIntent must wrap an Intent for MainActivity with the link in
        // extra_main_noticition.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("?um_t=goods_info&id=2", tapped.getStringExtra("extra_main_noticition"));

        UMessage click = new UMessage();
        // On a click the custom field is the bare link, not the JSON; the activity is started from
        // the application context, so it is read from the application's shadow.
        click.custom = "?um_t=goods_info&id=2";
        PushAgent.getInstance(app).clickNotification(click);
        Intent mainIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("?um_t=goods_info&id=2", mainIntent.getStringExtra("extra_main_noticition"));

        // Building MainActivity from that Intent routes the goods_info link, and id=2 becomes the
        // goods detail extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals("2", AppHost.started(main, GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
    }

    /** Each um_t value opens its screen or switches the main tab; a message_id marks the message read. */
    @Test
    public void pushLinksRouteByTheirType() throws Exception {
        AppHost.login("13800000000", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Page indexes of this pager are what the tab links below are checked against.
        ViewPager tabs = (ViewPager) main.findViewById(R.id.nosilde_viewpager);
        final View unread = AppHost.fragment(main, MineFragment.class).getView().findViewById(R.id.iv_right_red);
        // the unread count reaches the mine tab only once its fragment is added: ask again on a resume
        controller.pause().resume();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread.getVisibility() == View.VISIBLE;
            }
        }));

        // Each route delivers one link to the running MainActivity and returns the Intent it
        // started for the given screen. The extras show the mapping: id goes to the screen's id
        // extra, URL-encoded keywords and link values arrive decoded, and pending_payment opens
        // order tab 1. The message_ids M2 here and M1 below are the two messages the final check
        // expects to be read.
        assertEquals("1", route(controller, "?um_t=goods_info&id=1&message_id=M2", GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
        assertEquals("洗发", route(controller, "?um_t=goods_list&keywords=%E6%B4%97%E5%8F%91", NewSearchResultActivity.class)
                .getStringExtra("search_result_activity"));
        assertEquals("3", route(controller, "?um_t=goods_list&id=3", NewSearchResultActivity.class).getStringExtra("search_result_categray_open_id"));
        assertEquals("2", route(controller, "?um_t=sales&id=2", VplazaSaleActivity.class).getStringExtra("vplaza_sale_activity_id"));
        // sales without an id opens the sales list instead of a single sale.
        route(controller, "?um_t=sales", VplazaListActivity.class);
        assertEquals("http://127.0.0.1/page/promo", route(controller, "?um_t=link&link=http%3A%2F%2F127.0.0.1%2Fpage%2Fpromo", BannerWebActivity.class)
                .getStringExtra("banner_web_activity_url"));
        route(controller, "?um_t=member_coupon", MineCouponActivity.class);
        route(controller, "?um_t=member_cash&message_id=M1", MineCashActivity.class);
        assertEquals(1, route(controller, "?um_t=pending_payment", MineOrderActivity.class).getIntExtra("extra_order_current_item", 0));
        assertEquals("O1", route(controller, "?um_t=order_info&id=O1", MineOrderDetailActivity.class).getStringExtra("mine_order_detail_info_id"));

        // Tab links switch the pager instead of starting a screen; each pair is the um_t value and
        // the page index expected. index comes last, after cart has moved the pager to 3, so its
        // return to page 0 is observable.
        String[][] tabLinks = {{"class", "1"}, {"today_mad", "2"}, {"member", "4"}, {"cart", "3"}, {"index", "0"}};
        for (String[] link : tabLinks) {
            controller.newIntent(new Intent(main, MainActivity.class).putExtra("extra_main_noticition", "?um_t=" + link[0]));
            AppHost.idleFor(100);
            // The um_t value is the assertion message, so a failure names the link that routed
            // wrongly.
            assertEquals(link[0], Integer.parseInt(link[1]), tabs.getCurrentItem());
        }

        // Another pause and resume asks for the unread state again; the dot must be hidden once
        // both message_ids have been marked read.
        controller.pause().resume();
        assertTrue("both messages read", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread.getVisibility() == View.GONE;
            }
        }));
    }

    /**
     * Delivers link as extra_main_noticition through newIntent to the activity that is already
     * running, as a push click on a live screen would, and returns the Intent AppHost.started
     * reports for screen.
     */
    private static Intent route(ActivityController<MainActivity> controller, String link, Class<?> screen) throws Exception {
        MainActivity main = controller.get();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("extra_main_noticition", link));
        return AppHost.started(main, screen);
    }

    /** The main screen polls the push registration id into the UM token; a resume after an hour refreshes the resource token. */
    @Test
    public void theMainScreenKeepsTheUmAndResourceTokens() throws Exception {
        AppHost.login("13800000000", "123456");
        final Context app = RuntimeEnvironment.getApplication();
        final String token = SPData.getResourceToken(app);
        // Back-dates the last refresh by 120 minutes, past the one-hour mark, so starting
        // MainActivity triggers a resource token refresh.
        lastRefreshMinutesAgo(120);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both tokens arrive asynchronously: the poll waits for a changed resource token and a
        // non-empty UM token. Then the UM token must equal the push registration id, and the
        // refresh time must have been reset to within the last minute.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !token.equals(SPData.getResourceToken(app)) && SPData.getUMToken(app).length() > 0;
            }
        }));
        assertEquals(UmengRegistrar.getRegistrationId(app), SPData.getUMToken(app));
        assertTrue(System.currentTimeMillis() - SPData.getLastRefreshTokenTime(app) < 60_000);
        assertTrue(Utils.isLogined(app));
    }

    /**
     * Writes last_refresh_token_time into the evtalin_sp_data preferences as now minus minutes *
     * 60,000 ms, for example 120 minutes gives 7,200,000 ms back. The long literal keeps the
     * product in long arithmetic.
     */
    private static void lastRefreshMinutesAgo(int minutes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("evtalin_sp_data", Context.MODE_PRIVATE).edit()
                .putLong("last_refresh_token_time", System.currentTimeMillis() - minutes * 60_000L).commit();
    }

    /** GetToken.isNeedpostResourceToken: a refresh only when logged in and an hour has passed. */
    @Test
    public void theResourceTokenIsRefreshedHourlyWhenLoggedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A callback that ignores its code; only the boolean result and the stored token are
        // checked.
        GetToken.RefreshTokenCallBack none = new GetToken.RefreshTokenCallBack() {
            @Override
            public void afterToken(String code) {
            }
        };
        lastRefreshMinutesAgo(120);
        // Logged out, even 120 minutes since the last refresh gives false.
        assertFalse("logged out", GetToken.isNeedpostResourceToken(app, none));

        AppHost.login("13800000000", "123456");
        // 59 minutes is under the hour, so there is no refresh. At 61 the call returns true and
        // starts a refresh, and after 500 ms of idling the stored token has changed and is not
        // null.
        lastRefreshMinutesAgo(59);
        assertFalse(GetToken.isNeedpostResourceToken(app, none));
        lastRefreshMinutesAgo(61);
        String token = SPData.getResourceToken(app);
        assertTrue(GetToken.isNeedpostResourceToken(app, none));
        AppHost.idleFor(500);
        assertNotEquals(token, SPData.getResourceToken(app));
        assertNotNull(SPData.getResourceToken(app));
    }
}
