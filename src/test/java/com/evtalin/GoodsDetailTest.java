/*
 * Drives the goods detail screen and the screens it opens under Robolectric, against a backend
 * that setUp starts for each test, and checks what is shown, what the local tables and preferences
 * hold, and which screen is started next. Each test builds the detail from detailIntent and goes
 * through shown, which waits until the detail's content root is visible before any tap. Flows that
 * change the server's cart, favourites, notices or gift exchange log in first. The logged-out cart
 * test instead checks the local cart table. Dialogs and popups are reached through Robolectric's
 * latest-dialog and latest-popup shadows, so each tap assumes the dialog just opened is the one
 * wanted. setUp also clears the table singletons, so no test sees the rows of another.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtalin.activity.DirectSettleCarActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.GoodsDetailCommentsActivity;
import com.evtalin.activity.GoodsDetailSelectedDesignActivity;
import com.evtalin.activity.ImagePagerZoomActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.database.MSqliteServiceScanRecord;
import com.evtalin.database.MSqliteServiceSeeHistory;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.pushservice.GoodsStatisticsService;
import com.evtalin.utils.SPData;
import com.evtalin.views.DialogHairColorSpec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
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

/** Goods detail: the screen, its buttons, cart and dye colours, gifts, favourites, notices, reviews, the stay log. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * The backend for the current test, created in setUp and stopped in tearDown, so one server
     * lives for one test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server from the helper, and tearDown stops it.
        server = AppHost.startBackend();
        // The tables' process-wide instances would still hold the database of the test before.
        for (Class<?> table : new Class<?>[] {MSqliteServicePurchaseCar.class, MSqliteServiceSeeHistory.class,
                MSqliteServiceScanRecord.class}) {
            // getDeclaredField looks only at the exact class, so each of the three table classes
            // must declare mSqliteService itself. If one does not, setUp fails with
            // NoSuchFieldException before any test runs.
            Field instance = table.getDeclaredField("mSqliteService");
            // setAccessible lets the reflective write through whatever access modifier the field
            // has.
            instance.setAccessible(true);
            // A null receiver is how reflection writes a static field. Setting it to null empties
            // the cached instance, so the next getInstance in this test does not return the one an
            // earlier test left.
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test body throws, so the server is stopped whatever the
        // outcome.
        server.stop();
    }

    @Test
    public void aResultRowOpensTheDetailWhichIsRecordedInTheBrowsingHistory() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), NewSearchResultActivity.class);
        // The extra carries the keyword the results screen searches with. The row text expected
        // below depends on the seed answering this keyword.
        search.putExtra("search_result_activity", "去屑");
        NewSearchResultActivity result = Robolectric.buildActivity(NewSearchResultActivity.class, search).setup().get();
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        // The results come back from the backend asynchronously, so the row text is awaited
        // instead of read at once.
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(list).contains("施华蔻去屑洗发露");
            }
        }));
        // The tap goes to the row's rl_content child, which is where the row handles the click.
        list.getChildAt(0).findViewById(R.id.rl_content).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be read only once.
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records a start without launching it, so the captured intent is replayed
        // into a newly built activity.
        GoodsDetailActivity detail = shown(next);
        assertTrue(AppHost.screenText(detail.findViewById(R.id.pager)).contains("施华蔻去屑洗发露"));
        // The footer shows the price with two decimals.
        assertEquals("54.40", ((TextView) detail.findViewById(R.id.tv_goods_price_footer)).getText().toString());
        // Only the end of the URL is checked, because the host and port belong to the server
        // running in this test.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl().endsWith("page/goods?id=1"));
        // A plain open, without the scan flag, writes goods 1 to the browsing history.
        assertTrue(MSqliteServiceSeeHistory.getInstance(detail).findByProductId("1"));
        assertFalse("no scan flag, no scan record", MSqliteServiceScanRecord.getInstance(detail).findByProductId("1"));

        // A second goods, opened with the scan flag set, shows that the flag is what adds a scan
        // record.
        Intent scanned = detailIntent("2");
        scanned.putExtra("goods_detail_activity_scan", true);
        shown(scanned);
        assertTrue(MSqliteServiceScanRecord.getInstance(detail).findByProductId("2"));
    }

    @Test
    public void inStockGoodsOfferCartAndPurchase() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("1"));
        // Goods 1 has stock in the seed, so of the four footer buttons only cart and purchase may
        // show.
        assertButtons(detail, R.id.btn_add_car, R.id.btn_purchase);
    }

    @Test
    public void outOfStockGoodsOfferOnlyTheArrivalNotice() throws Exception {
        // Goods 5 has no stock, so only the arrival-notice button remains.
        GoodsDetailActivity detail = shown(detailIntent("5"));
        assertButtons(detail, R.id.btn_note);
    }

    @Test
    public void pointsGoodsOfferOnlyTheExchange() throws Exception {
        Intent gift = detailIntent("6");
        // The type extra marks the goods as a gift. The footer then offers only the exchange and
        // shows a points price.
        gift.putExtra("goods_detail_type_activity", "gift");
        GoodsDetailActivity detail = shown(gift);
        assertButtons(detail, R.id.btn_exchange);
        // The points price shows as a bare number with no currency sign.
        assertEquals("200", ((TextView) detail.findViewById(R.id.tv_footer_integral)).getText().toString());
    }

    @Test
    public void aBannerTapOpensTheZoomedImages() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("1"));
        // The banner's first child is its ViewPager. Tapping its first page starts the zoomed
        // image viewer.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.bsv_goods)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerZoomActivity.class.getName(), zoom.getComponent().getClassName());
        ImagePagerZoomActivity images = Robolectric.buildActivity(ImagePagerZoomActivity.class, zoom).setup().get();
        // The index reads current/total: the first of the two images goods 1 has.
        assertEquals("1/2", ((TextView) images.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(2, ((ViewPager) images.findViewById(R.id.vp_image_zoom)).getAdapter().getCount());
    }

    @Test
    public void loggedInTheCartIsTheServersAndBuyNowGoesToSettlement() throws Exception {
        AppHost.login("13800000000", "123456");
        final GoodsDetailActivity detail = shown(detailIntent("1"));
        detail.findViewById(R.id.btn_add_car).performClick();
        // The cart tap opens a dialog, and the add is submitted only when its OK button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.toasted("成功加入购物车"));
        // Logged in, the cart count kept in preferences goes up while the local cart table stays
        // empty, because the cart lives on the server.
        assertEquals(1, SPData.getPurchaseCarNum(detail));
        assertEquals(0, MSqliteServicePurchaseCar.getInstance(detail).findCount());

        detail.findViewById(R.id.btn_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Buying now submits to the server before settlement opens, so the start is awaited. Each
        // poll takes one intent off the queue.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(detail).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(DirectSettleCarActivity.class.getName());
            }
        }));
        // Buying now also puts the goods in the cart, so the count goes from 1 to 2.
        assertEquals(2, SPData.getPurchaseCarNum(detail));
    }

    @Test
    public void loggedOutTheCartIsTheLocalTable() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("1"));
        detail.findViewById(R.id.btn_add_car).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The logged-out toast text differs from the logged-in one, which is how the test tells
        // the two paths apart.
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        // The local row key is the goods id joined with a second id: "1" + "101" gives "1101".
        assertTrue(MSqliteServicePurchaseCar.getInstance(detail).findByProductId("1" + "101"));
        assertEquals(1, SPData.getPurchaseCarNum(detail));

        // buying needs a login: logged out, the purchase button opens the login screen
        detail.findViewById(R.id.btn_purchase).performClick();
        // Logged out, purchase never reaches settlement. The next started screen must be the
        // login.
        assertEquals(MineLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dyeColoursChosenOnTheSpecScreenGoToTheCart() throws Exception {
        AppHost.login("13800000000", "123456");
        // Goods 3 takes dye colours, so its cart button opens the colour picker instead of a
        // dialog.
        GoodsDetailSelectedDesignActivity design = designScreen();
        chooseColours(design, "自然黑", "栗棕色");
        // the bottom bar lists the two chosen colours
        assertEquals(2, ((ViewGroup) ((ViewGroup) design.findViewById(R.id.horizotal_listview)).getChildAt(0)).getChildCount());
        confirmColours(design);
        assertTrue(AppHost.toasted("成功加入购物车"));
        // The picker finishes itself once the server accepts the colours.
        assertTrue(design.isFinishing());
    }

    @Test
    public void aColourShortOfStockShowsTheErrorAndTheRestIsResubmitted() throws Exception {
        AppHost.login("13800000000", "123456");
        // All of 栗棕色 (stock 2) is in the cart already.
        final boolean[] added = {false};
        // Two of spec 302 of goods 3 go into the cart first, through the app's own network call.
        // The later order from the picker then asks for more than is left.
        NetWorkVolley.postAddGoodsPurchaseCar(RuntimeEnvironment.getApplication(), "3", "302", "2", "goods",
                new OnNetListener<String>(RuntimeEnvironment.getApplication(), null, true) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The add counts as done only when the response JSON has code "0". Any
                        // other reply leaves the flag false and the wait fails.
                        added[0] = response.contains("\"code\":\"0\"");
                    }
                });
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added[0];
            }
        }));
        final GoodsDetailSelectedDesignActivity design = designScreen();
        chooseColours(design, "自然黑", "栗棕色");
        confirmColours(design);
        // The server refuses part of the order, and the picker answers with a DialogHairColorSpec
        // listing the refused colour.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogHairColorSpec;
            }
        }));
        final Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(AppHost.waitWithFrames(error.findViewById(R.id.lv_spec), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(error.findViewById(R.id.lv_spec)).contains("已售罄");
            }
        }));
        // Nothing has been added yet, so the picker must still be open.
        assertFalse(design.isFinishing());

        // Confirming the error dialog resubmits the remaining colours. That add succeeds and
        // closes the picker.
        error.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.toasted("成功加入购物车"));
        assertTrue(design.isFinishing());
    }

    @Test
    public void pointsGoodsAreExchangedThroughTheGiftCart() throws Exception {
        AppHost.login("13800000000", "123456");
        Intent gift = detailIntent("6");
        gift.putExtra("goods_detail_type_activity", "gift");
        final GoodsDetailActivity detail = shown(gift);
        detail.findViewById(R.id.btn_exchange).performClick();
        // The exchange dialog's OK runs the gift-cart request. Only after it answers is settlement
        // started, so the start is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(detail).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(DirectSettleCarActivity.class.getName());
            }
        }));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        AppHost.login("13800000000", "123456");
        GoodsDetailActivity detail = shown(detailIntent("1"));
        detail.findViewById(R.id.ll_collect).performClick();
        // The same tile adds a favourite or removes one. Its state comes from the server when the
        // screen opens.
        assertTrue(toastSays("成功加入收藏夹"));
        // A screen opened afresh knows the goods is a favourite: the same tap now un-collects.
        GoodsDetailActivity again = shown(detailIntent("1"));
        again.findViewById(R.id.ll_collect).performClick();
        assertTrue(toastSays("已取消收藏"));
        // A third fresh screen sees the favourite gone, so the tap adds it back.
        shown(detailIntent("1")).findViewById(R.id.ll_collect).performClick();
        assertTrue(toastSays("成功加入收藏夹"));
    }

    @Test
    public void shareHandsTheGoodsTitleAndLinkToTheShareService() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("1"));
        // In this setup the share step writes its payload to standard output, so stdout is swapped
        // for a buffer around the tap.
        PrintStream console = System.out;
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        // UTF-8 with autoflush, so the title is captured whole and can be read back with the same
        // charset.
        System.setOut(new PrintStream(shared, true, "UTF-8"));
        try {
            detail.findViewById(R.id.iv_share).performClick();
        } finally {
            // Restored in finally, so a failing click cannot leave later output going into this
            // buffer.
            System.setOut(console);
        }
        // The port between host and path changes from run to run, so the printed line is checked
        // in two parts around it.
        assertTrue(shared.toString("UTF-8").contains("share WEIXIN: 施华蔻去屑洗发露 http://127.0.0.1:"));
        assertTrue(shared.toString("UTF-8").contains("/page/goods?id=1 (微信分享, "));
        // Sharing starts no screen and leaves the detail open.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anArrivalNoticeIsSetForOutOfStockGoods() throws Exception {
        AppHost.login("13900000000", "654321");
        GoodsDetailActivity detail = shown(detailIntent("5"));
        detail.findViewById(R.id.btn_note).performClick();
        assertTrue(toastSays("一有货我们会尽快通知你"));
        // A second tap on the same goods gets a different toast, so the notice is known to be set
        // already.
        detail.findViewById(R.id.btn_note).performClick();
        assertTrue(toastSays("您已设置过到货提醒"));
    }

    @Test
    public void theReviewRowOpensTheGoodsReviews() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("1"));
        // The review row shows the review count in full-width parentheses: one review for goods 1.
        assertTrue(AppHost.screenText(detail.findViewById(R.id.pager)).contains("评价（1）"));
        detail.findViewById(R.id.rl_comment).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailCommentsActivity.class.getName(), next.getComponent().getClassName());
        final GoodsDetailCommentsActivity comments = Robolectric.buildActivity(GoodsDetailCommentsActivity.class, next).setup().get();
        // The reviews list loads from the backend after the screen is built, so its text is
        // awaited.
        assertTrue(AppHost.waitWithFrames(comments.findViewById(R.id.prf_comments), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(comments.findViewById(R.id.prf_comments)).contains("去屑效果很好，味道清新");
            }
        }));
    }

    @Test
    public void theStayIsLoggedWhenLeavingAndByTheServiceOnTheHomeKey() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The controller is kept rather than the activity, because the test drives pause, stop,
        // restart and resume itself.
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent("1")).setup();
        // Opening the screen obtains a stay-log id kept in preferences, and its arrival marks a
        // log as open. The goods id is stored next to it.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getGoodsLogId(app) != null;
            }
        }));
        assertEquals("1", SPData.getGoodsId(app));
        // The access time counts in seconds while the screen is open, so at least one second of
        // looper time must pass.
        assertTrue("seconds counted", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getGoodsDetailAccessTime(app) >= 1;
            }
        }));

        // Home key: the receiver marks it and starts the service, which sends the close log.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey is the broadcast Android sends when the
        // home key is pressed.
        app.sendBroadcast(home);
        // Delivery is posted to the main looper, so a short idle lets the receiver run before the
        // mark is read.
        AppHost.idleFor(50);
        assertTrue(SPData.getClickHome(app));
        // Stopping after the home mark hands the close log to the service and starts it, instead
        // of sending the log from the screen.
        controller.pause().stop();
        Intent service = shadowOf((Application) app).getNextStartedService();
        assertEquals(GoodsStatisticsService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the service start without running it, so the service is created and
        // given one start command by hand.
        Robolectric.buildService(GoodsStatisticsService.class, service).create().startCommand(0, 1);
        assertTrue("service sent the close log", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getGoodsLogId(app) == null;
            }
        }));
        // Once the close log is sent, the access time is reset to 0 for the next stay.
        assertEquals(0, SPData.getGoodsDetailAccessTime(app));

        // Back on the screen a new log starts; leaving it sends the close log itself.
        controller.restart().resume();
        // Coming back clears the home mark, so the next stop sends the close log from the screen
        // itself.
        assertFalse(SPData.getClickHome(app));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getGoodsLogId(app) != null;
            }
        }));
        controller.get().findViewById(R.id.rl_back).performClick();
        // Pause and stop are driven by hand after the back tap.
        controller.pause().stop();
        assertTrue("the screen sent the close log", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getGoodsLogId(app) == null;
            }
        }));
    }

    /**
     * Opens goods 3 and taps its cart button. It checks that the picker is started with spec type
     * 1, then builds the picker from that intent.
     */
    private static GoodsDetailSelectedDesignActivity designScreen() throws Exception {
        GoodsDetailActivity detail = shown(detailIntent("3"));
        detail.findViewById(R.id.btn_add_car).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailSelectedDesignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_goods_spec_type", -1));
        return Robolectric.buildActivity(GoodsDetailSelectedDesignActivity.class, next).setup().get();
    }

    /**
     * For each colour, waits until its label appears in the grid, then walks up to the enclosing
     * rl_item cell and taps the cell, which handles the click.
     */
    private static void chooseColours(GoodsDetailSelectedDesignActivity design, String... colours) throws Exception {
        final View grid = design.findViewById(R.id.gv_spec);
        for (final String colour : colours) {
            assertTrue(AppHost.waitWithFrames(grid, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHost.textView(grid, colour) != null;
                }
            }));
            View item = AppHost.textView(grid, colour);
            // If no ancestor has the rl_item id, the walk runs past the root and fails with an
            // exception instead of looping.
            while (item.getId() != R.id.rl_item) {
                item = (View) item.getParent();
            }
            item.performClick();
        }
    }

    /** The bottom bar's next step, then the popup's confirm button. */
    private static void confirmColours(GoodsDetailSelectedDesignActivity design) {
        design.findViewById(R.id.btn_next).performClick();
        // The popup is taken as the latest one the application shows, so it must be the one the
        // next-step tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
    }

    /**
     * True once the latest toast reads exactly the text. An older toast with the same text also
     * passes, so checks in a row use different texts.
     */
    private static boolean toastSays(final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Intent detailIntent(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        // The goods id goes as a string extra under the key the detail screen reads.
        intent.putExtra("goods_detail_activity", goodsId);
        return intent;
    }

    /** Starts the detail screen and waits until its content shows. */
    static GoodsDetailActivity shown(Intent intent) throws Exception {
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rl_all becoming visible is the sign that the goods data has arrived and been
                // bound.
                return detail.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE;
            }
        }));
        return detail;
    }

    /**
     * For each of the four footer buttons, expects visible exactly when its id is listed. A
     * failure names the button by its resource entry name.
     */
    private static void assertButtons(GoodsDetailActivity detail, int... shownIds) {
        int[] all = {R.id.btn_add_car, R.id.btn_purchase, R.id.btn_note, R.id.btn_exchange};
        for (int id : all) {
            boolean expected = false;
            for (int shownId : shownIds) {
                // The ids are OR-ed together, so a repeated id in shownIds does no harm.
                expected |= shownId == id;
            }
            assertEquals(detail.getResources().getResourceEntryName(id), expected,
                    detail.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }
}
