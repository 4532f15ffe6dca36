/*
 * Robolectric tests that walk the member-centre screens against a backend that setUp starts before
 * each test: the wallet grid, points, coupon and cash-coupon exchange, messages, favourites,
 * browsing history and wish list. Most tests log in through AppHost, build MainActivity, click an
 * entry on its mine fragment, and build the next screen from the Intent that click started, so
 * each screen gets the extras its caller set. Assertions read list rows, toasts, dialogs and
 * started intents. Asynchronous changes are waited for with AppHost.idleUntil or idleFor. The
 * history tests read and seed the local MSqliteServiceSeeHistory store directly.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MessageActivity;
import com.evtalin.activity.MineBrowsingRecordActivity;
import com.evtalin.activity.MineCashActivity;
import com.evtalin.activity.MineCollectActivity;
import com.evtalin.activity.MineCouponActivity;
import com.evtalin.activity.MineExchangeCouponActivity;
import com.evtalin.activity.MineGoodsNoteActivity;
import com.evtalin.activity.MineGradeStrategyActivity;
import com.evtalin.activity.MineWalletActivity;
import com.evtalin.activity.MineWalletGradeActivity;
import com.evtalin.activity.MineWalletGradeDetailActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.database.MSqliteServiceSeeHistory;
import com.evtalin.db.MCarDataBase;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, messages, collections: wallet grid, points, coupons, messages, favourites, history, wish list. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Filled by setUp before each test and stopped by tearDown after it, so no test leaves the
     * backend it used running.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWalletGridOpensPointsCashAndCoupons() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.rl_wallet).performClick();
        // Building from the started Intent rather than a bare one passes on whatever extras the
        // mine fragment set; the screens reached by a click below are built the same way.
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class, nextStarted(main)).setup().get();
        AbsListView grid = (AbsListView) wallet.findViewById(R.id.gv_wallet);
        // The screens the first three grid cells are expected to open, by position. The fourth
        // cell, at position 3, opens nothing and is checked by its toast instead.
        Class<?>[] opens = {MineWalletGradeActivity.class, MineCashActivity.class, MineCouponActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // Position and id are both i. nextStarted takes one intent off the queue per pass, so
            // each click must start exactly its own activity; a click that starts none gives null,
            // and getComponent then fails the test with an exception.
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertEquals(opens[i].getName(), nextStarted(wallet).getComponent().getClassName());
        }
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePointsScreenShowsPointsGiftsRecordsAndRules() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.ll_grade).performClick();
        MineWalletGradeActivity points = Robolectric.buildActivity(MineWalletGradeActivity.class, nextStarted(main)).setup().get();
        ListView gifts = (ListView) points.findViewById(R.id.lv_grade_goods);
        // The gifts list also carries the points summary, so one view is asserted for the 500
        // usable points, the 197 inactive points and a gift row.
        assertTrue(AppHost.shows(gifts, "可用 500 积分"));
        assertTrue(AppHost.shows(gifts, "未激活积分 197"));
        assertTrue(AppHost.shows(gifts, "精致按摩梳"));

        // rl_grade is expected to open a dialog whose text repeats the 197 inactive points; its
        // confirm button is pressed before the list is used again.
        points.findViewById(R.id.rl_grade).performClick();
        Dialog grade = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.screenText(grade.getWindow().getDecorView()).contains("未激活积分 197"));
        grade.findViewById(R.id.tv_dialog_confirm).performClick();

        // Child 1 is used both for the cart button and for the item click, so the success toast
        // and the detail intent concern the same gift, goods 6.
        gifts.getChildAt(1).findViewById(R.id.iv_car).performClick();
        assertTrue(AppHost.toasted("添加购物车成功"));
        // Position 1 matches child 1, while the id argument is 0. The extras checked next show
        // that a points gift opens goods detail with the type gift.
        gifts.performItemClick(gifts.getChildAt(1), 1, 0);
        Intent detail = nextStarted(points);
        assertEquals("6", detail.getStringExtra("goods_detail_activity"));
        assertEquals("gift", detail.getStringExtra("goods_detail_type_activity"));

        points.findViewById(R.id.rl_use_integral).performClick();
        MineWalletGradeDetailActivity records = Robolectric.buildActivity(MineWalletGradeDetailActivity.class,
                nextStarted(points)).setup().get();
        assertTrue(AppHost.shows(records.findViewById(R.id.pfv_grade_list), "注册奖励"));

        // rl_right leads to the rules screen. That screen must show member code MG1001 and
        // receive, in its intent, a help URL ending in /page/points.
        points.findViewById(R.id.rl_right).performClick();
        MineGradeStrategyActivity rules = Robolectric.buildActivity(MineGradeStrategyActivity.class, nextStarted(points)).setup().get();
        assertEquals("MG1001", ((TextView) rules.findViewById(R.id.tv_mine_grade_num)).getText().toString());
        assertTrue(rules.getIntent().getStringExtra("mine_integral_help_url").endsWith("/page/points"));
    }

    @Test
    public void aCouponCodeIsExchangedFromTheCouponScreen() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.ll_coupon).performClick();
        MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class, nextStarted(main)).setup().get();
        // The view is held across the exchange, so the later assertion checks that this same view
        // was reloaded with the new coupon.
        View list = coupons.findViewById(R.id.pfv_cash_list);
        assertTrue(AppHost.shows(list, "满100减10优惠券"));

        coupons.findViewById(R.id.rl_right).performClick();
        Dialog exchange = ShadowDialog.getLatestDialog();
        ((TextView) exchange.findViewById(R.id.edt_coupon)).setText("MGVIP");
        exchange.findViewById(R.id.tv_exchange).performClick();
        assertTrue(AppHost.toasted("兑换成功"));
        assertTrue(AppHost.shows(list, "满100减15优惠券"));

        // tv_right_name switches the screen to a second list, pfv_cash_unlist, which is expected
        // to hold the 满150减20 coupon.
        coupons.findViewById(R.id.tv_right_name).performClick();
        assertTrue(AppHost.shows(coupons.findViewById(R.id.pfv_cash_unlist), "满150减20优惠券"));
    }

    /** A member without cash coupons exchanges one on MineExchangeCouponActivity (5001); the list shows it on return. */
    @Test
    public void aCashCouponIsExchangedOnTheExchangeScreen() throws Exception {
        // A second account is used because this test needs the empty cash-coupon state shown by
        // rl_cash_clear.
        AppHost.login("13900000000", "654321");
        MineCashActivity cash = Robolectric.buildActivity(MineCashActivity.class).setup().get();
        View empty = cash.findViewById(R.id.rl_cash_clear);
        assertTrue(AppHost.shows(empty, "您还没有现金券"));
        empty.findViewById(R.id.rl_exchange).performClick();
        // rl_exchange starts the exchange screen for a result. The request intent is kept because
        // receiveResult later matches it to find the request code.
        Intent exchangeIntent = shadowOf(cash).getNextStartedActivityForResult().intent;
        MineExchangeCouponActivity exchange = Robolectric.buildActivity(MineExchangeCouponActivity.class, exchangeIntent).setup().get();
        // The title text checks that the exchange screen was opened in its cash-coupon form.
        assertEquals("输入现金券兑换码", ((TextView) exchange.findViewById(R.id.tv_exchange_name)).getText().toString());
        ((TextView) exchange.findViewById(R.id.edt_coupon_num)).setText("MG50");
        exchange.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.finishes(exchange));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // Robolectric does not pass results between activities built separately, so the exchange
        // screen's result code is handed to the cash screen by hand, with a null data intent. The
        // list must then show the 50 yuan cash coupon.
        shadowOf(cash).receiveResult(exchangeIntent, shadowOf(exchange).getResultCode(), null);
        assertTrue(AppHost.shows(cash.findViewById(R.id.pfv_cash_list), "50元现金券"));
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensWhatItLinks() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.rl_right).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, nextStarted(main)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.pfv_message);
        assertTrue(AppHost.shows(list, "施华蔻品牌特卖开始啦"));
        View first = list.getChildAt(0);
        // The first row starts unread. Tapping its content must open goods 1 and, once the read
        // request is processed, hide the mark.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());

        first.findViewById(R.id.rl_content).performClick();
        Intent goods = nextStarted(messages);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goods_detail_activity"));
        // idleFor gives the read update time to land. The row is looked up again rather than
        // reusing the earlier reference.
        AppHost.idleFor(300);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
    }

    /** Read state comes back from the server on the next visit; a long press deletes and reloads. */
    @Test
    public void readAndDeletedMessagesUpdateTheList() throws Exception {
        AppHost.login("13800000000", "123456");
        // Built from a bare intent, because this screen needs no extras from the mine fragment.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(AppHost.shows(messages.findViewById(R.id.pfv_message), "施华蔻品牌特卖开始啦"));
        ((ListView) messages.findViewById(R.id.pfv_message)).getChildAt(0).findViewById(R.id.rl_content).performClick();
        // Lets the read request finish before a second screen loads the list, so the next checks
        // see the server's read flag and not the first screen's views.
        AppHost.idleFor(300);

        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = (ListView) again.findViewById(R.id.pfv_message);
        assertTrue(AppHost.shows(list, "欢迎来到本商城"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_unread).getVisibility());

        // A long press on row 1 asks for confirmation. The delete and reload then run
        // asynchronously, so the test polls until one data row is left and then checks which
        // message survived.
        list.getChildAt(1).findViewById(R.id.rl_content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        }));
        assertTrue(AppHost.shows(list, "施华蔻品牌特卖开始啦"));
    }

    @Test
    public void aFavouriteIsPutInTheCartAndRemoved() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.ll_collect).performClick();
        MineCollectActivity collect = Robolectric.buildActivity(MineCollectActivity.class, nextStarted(main)).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.prf_collect);
        assertTrue(AppHost.shows(list, "资生堂悦薇滋润面霜"));

        // The favourite opens goods detail for a result, so the intent is read with
        // getNextStartedActivityForResult rather than nextStarted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("4", shadowOf(collect).getNextStartedActivityForResult().intent.getStringExtra("goods_detail_activity"));
        list.getChildAt(0).findViewById(R.id.iv_car).performClick();
        assertTrue(AppHost.toasted("添加购物车成功"));

        // Deleting asks for confirmation. The empty-state view rl_collect appears only after the
        // reload, hence the polling.
        list.getChildAt(0).findViewById(R.id.iv_del_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppHost.toasted("删除成功"));
        final View empty = collect.findViewById(R.id.rl_collect);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        }));
        // A fresh screen reloads the favourites. After 500 ms it must show no data rows, so the
        // removal was stored by the backend and not only in the first screen.
        MineCollectActivity again = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        AppHost.idleFor(500);
        assertEquals(0, rows((ListView) again.findViewById(R.id.prf_collect)));
    }

    @Test
    public void aViewedGoodsIsInTheBrowsingHistoryUntilCleared() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The local history store is emptied first, so the count of 1 below stands for this single
        // visit.
        MSqliteServiceSeeHistory.getInstance(app).deleteDataAll();
        // Opening goods detail for goods 1 is what writes the history row. The write is
        // asynchronous, so the count is polled.
        Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("goods_detail_activity", "1")).setup();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MSqliteServiceSeeHistory.getInstance(app).findCount() == 1;
            }
        }));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.ll_see).performClick();
        MineBrowsingRecordActivity record = Robolectric.buildActivity(MineBrowsingRecordActivity.class, nextStarted(main)).setup().get();
        ListView list = (ListView) record.findViewById(R.id.lv_browsing_record);
        assertTrue(AppHost.shows(list, "施华蔻去屑洗发露"));
        assertEquals("54.40", ((TextView) list.getChildAt(0).findViewById(R.id.tv_hot_price)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1", nextStarted(record).getStringExtra("goods_detail_activity"));

        // Clearing asks for confirmation. The store count and both views are checked straight
        // after the confirm, with no idling.
        record.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(0, MSqliteServiceSeeHistory.getInstance(app).findCount());
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_record).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Above 40 rows, opening the history shows the newest 20 and drops the oldest 20. */
    @Test
    public void theBrowsingHistoryIsTrimmedAboveForty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MSqliteServiceSeeHistory history = MSqliteServiceSeeHistory.getInstance(app);
        history.deleteDataAll();
        // Rows are inserted oldest first: goods ids 1 to 41, product ids 101 to 4101, names 商品1 to
        // 商品41.
        for (int i = 1; i <= 41; i++) {
            MCarDataBase row = new MCarDataBase();
            row.setGoodsId(String.valueOf(i));
            row.setProductId(i + "01");
            row.setGoodsName("商品" + i);
            history.insertData(row);
        }
        MineBrowsingRecordActivity record = Robolectric.buildActivity(MineBrowsingRecordActivity.class).setup().get();
        ListView list = (ListView) record.findViewById(R.id.lv_browsing_record);
        // Worked numbers: 41 rows is more than 40, so the screen shows 20, goods 41 down to 22,
        // and the store keeps 41 - 20 = 21 rows, goods 21 to 41.
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(AppHost.shows(list.getChildAt(0), "商品41"));
        assertEquals(21, history.findCount());
        // The rows come back newest first, so index 20 is the oldest row kept, goods 21. The call
        // with -1 must return at least those 21 rows.
        assertEquals("21", history.findDataByCount(-1).get(20).getGoods_id());
    }

    @Test
    public void theWishListShowsNoticedGoods() throws Exception {
        AppHost.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.mineFragment(main).getView().findViewById(R.id.ll_note).performClick();
        MineGoodsNoteActivity note = Robolectric.buildActivity(MineGoodsNoteActivity.class, nextStarted(main)).setup().get();
        ListView list = (ListView) note.findViewById(R.id.pfv_notice);
        assertTrue(AppHost.shows(list, "资生堂红妍肌活面膜"));
        // The asserted row shows stock 0, and the empty-state view rl_fill_blank stays hidden
        // while the list has a row.
        assertTrue(AppHost.shows(list, "库存:0"));
        assertEquals(View.GONE, note.findViewById(R.id.rl_fill_blank).getVisibility());

        // With stock 0 the cart button gives the stock-short toast, while the item click still
        // opens detail for goods 5.
        list.getChildAt(0).findViewById(R.id.iv_car).performClick();
        assertTrue(AppHost.toasted("库存不足"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("5", nextStarted(note).getStringExtra("goods_detail_activity"));
    }

    /** The list's rows without the load-more footer. */
    private static int rows(ListView list) {
        // When a ListView has header or footer views, getAdapter returns a wrapper whose count
        // includes them, so both are subtracted. For example, one message row plus a load-more
        // footer gives 2 - 0 - 1 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Removes and returns the next Intent the activity started, or null when none is queued. Each
     * call consumes one, so two calls never see the same intent.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

}
