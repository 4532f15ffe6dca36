/*
 * Tests the checkout path under Robolectric against the local backend, from the settle screen to
 * payment. It covers loading the server's checkout, choosing an address, delivery and coupons,
 * creating the order, and the payment result screens. Robolectric does not run started activities,
 * so each test reads the intent a screen started and builds the target activity from it. After
 * acting there, it hands the finished screen's result code and intent back to the starter with
 * receiveResult. Setup calls go straight through NetWorkVolley with a Reply listener. Every check
 * polls the rendered text until the expected total or label appears.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.AddressAreaActivity;
import com.evtalin.activity.AddressEditActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.activity.OrderPayActivity;
import com.evtalin.activity.OrderPayFailActivity;
import com.evtalin.activity.OrderPaySuccessActivity;
import com.evtalin.activity.SelectePostAddressActivity;
import com.evtalin.activity.SelectedCouponActivity;
import com.evtalin.activity.SelectedDeliveryActivity;
import com.evtalin.activity.SelectedDiscountCouponActivity;
import com.evtalin.activity.SettleCarActivity;
import com.evtalin.adapter.SelectedCouponListAdapter;
import com.evtalin.backend.BackendServer;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.views.BeforeCreatOrderErrorByLocationDialog;
import com.evtalin.views.DialogCouponErrorView;
import com.evtalin.views.DialogExchangeCouponView;
import com.evtalin.wxapi.WXPayEntryActivity;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/** Checkout and payment: the settle screen, address, delivery, coupons, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Started before and stopped after each test, so coupons exchanged, addresses deleted and
     * carts filled by one test do not carry over.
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

    /** Waits for the reply of a call the test makes through NetWorkVolley to set the shop's state up. */
    private static final class Reply extends OnNetListener<String> {
        /**
         * Stays null until onResponse runs, which is the only signal await polls for.
         */
        private String result;

        Reply() {
            super(RuntimeEnvironment.getApplication(), "", false);
        }

        @Override
        public void onResponse(String response) {
            result = response;
        }

        /**
         * Runs the looper until the reply arrives and fails the test if AppHost.idleUntil gives up
         * first.
         */
        String await() throws Exception {
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null;
                }
            }));
            return result;
        }
    }

    private static void waitText(final Activity activity, final String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        // The failure message carries the whole screen text, so a mismatch shows what was rendered
        // instead.
        assertTrue("waiting for " + text + " in\n" + AppHost.screenText(root), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(root).contains(text);
            }
        }));
    }

    private static SettleCarActivity openSettle() throws Exception {
        SettleCarActivity settle = Robolectric.buildActivity(SettleCarActivity.class).setup().get();
        final View root = settle.getWindow().getDecorView();
        // the layout's "合计:￥0" stays until the server's checkout has been shown
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires two decimals so the layout's placeholder total does not match, while
                // any loaded total, even 0.00, does.
                return Pattern.compile("合计:￥\\d+\\.\\d\\d").matcher(AppHost.screenText(root)).find();
            }
        }));
        return settle;
    }

    private static ShadowActivity.IntentForResult waitStarted(final Activity activity) throws Exception {
        // The poll's result is not asserted here; the null check below reports a start that never
        // came.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("nothing started", started != null);
        // Robolectric keeps every start in two queues; both move on together.
        shadowOf(activity).getNextStartedActivity();
        return started;
    }

    private static void clickRow(ListView list, int position) {
        // The row view is built from the adapter rather than taken from the list's children, so it
        // works whether or not the list has been laid out. performItemClick then calls the list's
        // item-click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) {
        // Searches from the newest shown dialog, so the most recent still-showing dialog of the
        // type is returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void checkOutCreatesTheOrderAndOpensPayment() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        String text = AppHost.screenText(settle.getWindow().getDecorView());
        // Goods 1 costs 54.40 on the server and express delivery adds 10, so the total is 64.40.
        assertTrue(text, text.contains("李小美") && text.contains("快递配送") && text.contains("合计:￥64.40"));

        settle.findViewById(R.id.tv_settle).performClick();
        ShadowActivity.IntentForResult pay = waitStarted(settle);
        assertEquals(OrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The payment screen is started with request 7001, the code the cart page reloads on.
        assertEquals(7001, pay.requestCode);
        OrderPayActivity payActivity = Robolectric.buildActivity(OrderPayActivity.class, pay.intent).setup().get();
        waitText(payActivity, "总价:￥64.40");
    }

    @Test
    public void addressChoiceAddsAndConfirmsAnAddressForTheCheckout() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.rl_post_info).performClick();
        ShadowActivity.IntentForResult choose = waitStarted(settle);
        // The address chooser is started with request 3001 and the id of the address the checkout
        // currently uses, A1.
        assertEquals(3001, choose.requestCode);
        assertEquals("A1", choose.intent.getStringExtra("settle_post_info_address_selected_addr_id"));
        final SelectePostAddressActivity select = Robolectric.buildActivity(SelectePostAddressActivity.class, choose.intent).setup().get();
        waitText(select, "天河路123号");

        select.findViewById(R.id.ll_add_address).performClick();
        ShadowActivity.IntentForResult add = waitStarted(select);
        // The add-address screen is built from the chooser's start intent. The area is not typed;
        // it comes back from the area screen as the faked result below.
        final AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add.intent).setup().get();
        ((TextView) edit.findViewById(R.id.edt_name)).setText("李大美");
        ((TextView) edit.findViewById(R.id.edt_phone)).setText("13800000001");
        ((TextView) edit.findViewById(R.id.edt_address)).setText("深南大道1号");
        edit.findViewById(R.id.tv_area).performClick();
        Intent area = waitStarted(edit).intent;
        assertEquals(AddressAreaActivity.class.getName(), area.getComponent().getClassName());
        // The area screen's reply is faked with result 2005 and the province, city and area names
        // plus the area id that the edit screen reads.
        shadowOf(edit).receiveResult(area, 2005, new Intent()
                .putExtra("address_provice_activity_str", "广东省").putExtra("address_city_activity_str", "深圳市")
                .putExtra("address_area_activity_str", "福田区").putExtra("address_area_activity_id", "440304"));
        // The top-right action saves. Once the edit screen finishes, its result code and intent
        // are forwarded to the chooser by hand.
        edit.findViewById(R.id.rl_right).performClick();
        AppHost.finishes(edit);
        shadowOf(select).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        final ListView addresses = (ListView) select.findViewById(R.id.lv_address);
        // The chooser reloads its list after the new address is saved, and the test waits for two
        // entries before tapping.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addresses.getAdapter().getCount() == 2;
            }
        }));
        // the new address is the default: listed first
        clickRow(addresses, 0);
        AppHost.finishes(select);
        // Tapping an address finishes the chooser with 3002, and that result with its intent is
        // what the checkout applies.
        assertEquals(3002, shadowOf(select).getResultCode());
        shadowOf(settle).receiveResult(choose.intent, 3002, shadowOf(select).getResultIntent());
        waitText(settle, "深南大道1号");
    }

    @Test
    public void deliveryChoiceReloadsTheCheckout() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.rl_post_way).performClick();
        ShadowActivity.IntentForResult choose = waitStarted(settle);
        // The delivery chooser runs with 3003 and returns the same code on confirm. No data comes
        // back, so the checkout learns the choice by reloading.
        assertEquals(3003, choose.requestCode);
        final SelectedDeliveryActivity delivery = Robolectric.buildActivity(SelectedDeliveryActivity.class, choose.intent).setup().get();
        waitText(delivery, "门店自提");

        // Row 1 is pick-up in store, which drops the delivery fee and leaves 54.40.
        clickRow((ListView) delivery.findViewById(R.id.svlv_delivery), 1);
        delivery.findViewById(R.id.tv_confirm).performClick();
        AppHost.finishes(delivery);
        assertEquals(3003, shadowOf(delivery).getResultCode());
        shadowOf(settle).receiveResult(choose.intent, 3003, null);
        waitText(settle, "合计:￥54.40");
        assertTrue(AppHost.screenText(settle.getWindow().getDecorView()).contains("门店自提"));
    }

    @Test
    public void couponChoiceReloadsTheCheckoutAndExchangeOffersTheScanner() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "2");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.ll_discount_coupon).performClick();
        ShadowActivity.IntentForResult choose = waitStarted(settle);
        // The discount-coupon chooser runs with request 3004 and finishes with the same result
        // code.
        assertEquals(3004, choose.requestCode);
        final SelectedDiscountCouponActivity coupons = Robolectric.buildActivity(SelectedDiscountCouponActivity.class, choose.intent).setup().get();
        waitText(coupons, "满100减10优惠券");

        coupons.findViewById(R.id.rl_exchange).performClick();
        // The exchange dialog's scan icon starts the scanner for request 50001, with an extra flag
        // marking that it was opened from the checkout.
        shownDialog(DialogExchangeCouponView.class).findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = waitStarted(coupons);
        assertEquals(MipcaCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(50001, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("extra_settle_cart_open_boolean", false));
        // Result 50003 back from the scanner closes the exchange dialog.
        shadowOf(coupons).receiveResult(scan.intent, 50003, null);
        assertFalse(shownDialogIsOpen(DialogExchangeCouponView.class));

        final ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        clickRow(list, 0);
        // mapCoupon holds the chosen state per row, and the wait lets the tap's round trip update
        // it. The poll's result is not asserted.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((SelectedCouponListAdapter) list.getAdapter()).mapCoupon.get(0);
            }
        });
        coupons.findViewById(R.id.tv_confirm).performClick();
        AppHost.finishes(coupons);
        assertEquals(3004, shadowOf(coupons).getResultCode());
        shadowOf(settle).receiveResult(choose.intent, 3004, null);
        // 2 x 54.40 less the 10 of the coupon; delivery is free over 99.
        waitText(settle, "合计:￥98.80");
    }

    @Test
    public void aRefusedCouponTapKeepsTheCouponsListed() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "2");
        SelectedDiscountCouponActivity coupons = Robolectric.buildActivity(SelectedDiscountCouponActivity.class).setup().get();
        waitText(coupons, "满100减10优惠券");
        // the login ends meanwhile, so the tap is answered "请先登录" and the login screen opens
        Reply exit = new Reply();
        // Logging out on the server ends the session the coupon screen still uses, so the next tap
        // is refused and the login screen opens.
        NetWorkVolley.postUserExit(RuntimeEnvironment.getApplication(), exit);
        exit.await();
        clickRow((ListView) coupons.findViewById(R.id.lv_coupon), 0);
        AppHost.started(coupons, MineLoginActivity.class);
        // The refusal must not hide the list.
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.lv_coupon).getVisibility());
    }

    private static boolean shownDialogIsOpen(Class<? extends Dialog> type) {
        // Unlike shownDialog, this only reports whether any showing dialog of the type exists and
        // never throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cashCouponsWorthMoreThanTheOrderAskFirstThenConfirm() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.ll_cash_coupon).performClick();
        ShadowActivity.IntentForResult choose = waitStarted(settle);
        final SelectedCouponActivity coupons = Robolectric.buildActivity(SelectedCouponActivity.class, choose.intent).setup().get();
        waitText(coupons, "20元现金券");

        coupons.findViewById(R.id.rl_exchange).performClick();
        DialogExchangeCouponView exchange = shownDialog(DialogExchangeCouponView.class);
        ((TextView) exchange.findViewById(R.id.edt_coupon)).setText("MG50");
        // Exchanging adds a new cash coupon to the list and shows a toast.
        exchange.findViewById(R.id.tv_exchange).performClick();
        waitText(coupons, "50元现金券");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        final ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        // The new coupon and the existing one are chosen in turn, and each tap's selection is
        // awaited before the next tap.
        for (int i = 0; i < 2; i++) {
            final int position = i;
            clickRow(list, position);
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((SelectedCouponListAdapter) list.getAdapter()).mapCoupon.get(position);
                }
            }));
        }
        // Together the coupons are worth 20 + 50 = 70, more than the 54.40 of goods. So confirming
        // first shows the warning dialog and keeps the chooser open.
        coupons.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogIsOpen(DialogCouponErrorView.class);
            }
        }));
        DialogCouponErrorView warning = shownDialog(DialogCouponErrorView.class);
        assertTrue(AppHost.screenText(warning.getWindow().getDecorView()).contains("超出部分不予退还"));
        assertFalse(coupons.isFinishing());

        // Only confirming the warning finishes the chooser with 3004.
        warning.findViewById(R.id.tv_dialog_confirm).performClick();
        AppHost.finishes(coupons);
        assertEquals(3004, shadowOf(coupons).getResultCode());
        shadowOf(settle).receiveResult(choose.intent, 3004, null);
        // The coupons cover the goods; the 10 of delivery stays to pay.
        waitText(settle, "合计:￥10.00");
    }

    @Test
    public void aTotalOfZeroGoesStraightToTheSuccessScreen() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        // The checkout is set up directly on the server: exchange the coupon, list the cash
        // coupons, apply them all and pick delivery "2".
        Reply reply = new Reply();
        NetWorkVolley.postSettleCouponExchange(RuntimeEnvironment.getApplication(), "MG50", reply);
        reply.await();
        reply = new Reply();
        NetWorkVolley.postCashCouPonInfo(RuntimeEnvironment.getApplication(), reply);
        StringBuilder codes = new StringBuilder();
        // Collects the value of every "coupon" field in the listing's JSON text and joins them
        // with commas; codes A and B give "A,B".
        Matcher code = Pattern.compile("\"coupon\":\"(\\w+)\"").matcher(reply.await());
        while (code.find()) {
            codes.append(codes.length() > 0 ? "," : "").append(code.group(1));
        }
        reply = new Reply();
        NetWorkVolley.postConfirmCoupon(RuntimeEnvironment.getApplication(), "1", codes.toString(), "2", reply);
        reply.await();
        reply = new Reply();
        // Delivery "2" is pick-up in store, so no delivery fee is added, and 70 of coupons against
        // 54.40 of goods leaves 0.00.
        NetWorkVolley.postConfirmDelivery(RuntimeEnvironment.getApplication(), "2", reply);
        reply.await();

        SettleCarActivity settle = openSettle();
        waitText(settle, "合计:￥0.00");
        // With nothing to pay, settling skips the payment screen, starts the success screen and
        // finishes the checkout.
        settle.findViewById(R.id.tv_settle).performClick();
        ShadowActivity.IntentForResult success = waitStarted(settle);
        assertEquals(OrderPaySuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        assertTrue(settle.isFinishing());
        OrderPaySuccessActivity done = Robolectric.buildActivity(OrderPaySuccessActivity.class, success.intent).setup().get();
        String text = AppHost.screenText(done.getWindow().getDecorView());
        assertTrue(text, text.contains("李小美") && text.contains("订单编号：") && text.contains("￥0.00"));
    }

    @Test
    public void goodsNotSoldInTheAddressAreaShowTheErrorDialog() throws Exception {
        // The second user's checkout holds goods 4, which the order check rejects for that user's
        // address with the error dialog instead of an order.
        AppHost.login("13900000000", "654321");
        AppHost.addToCart("4", "401", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.tv_settle).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogIsOpen(BeforeCreatOrderErrorByLocationDialog.class);
            }
        }));
        BeforeCreatOrderErrorByLocationDialog dialog = shownDialog(BeforeCreatOrderErrorByLocationDialog.class);
        ListView errors = (ListView) dialog.findViewById(R.id.lv_dialog_location_error);
        // The error list's first row names the goods and the reason.
        View row = errors.getAdapter().getView(0, null, errors);
        assertEquals("资生堂悦薇滋润面霜", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("该地区暂不支持配送", ((TextView) row.findViewById(R.id.tv_spec_error)).getText().toString());

        // Confirming only closes the dialog: the checkout stays open and starts nothing.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        AppHost.idleFor(300);
        assertFalse(settle.isFinishing());
        assertNull(shadowOf(settle).getNextStartedActivity());
    }

    @Test
    public void missingAddressStopsTheOrderWithAToast() throws Exception {
        AppHost.login("13900000000", "654321");
        Reply reply = new Reply();
        // Deleting A2 leaves the second user with no address for the checkout.
        NetWorkVolley.postConsigneeDeleteAddress(RuntimeEnvironment.getApplication(), "A2", reply);
        reply.await();
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.tv_settle).performClick();
        assertEquals("请先选择配送地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settle).getNextStartedActivity());

        // With no address, the empty address area opens the edit screen directly for 3001, flagged
        // as coming from the checkout.
        settle.findViewById(R.id.rl_no_info).performClick();
        ShadowActivity.IntentForResult edit = waitStarted(settle);
        assertEquals(AddressEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(3001, edit.requestCode);
        assertTrue(edit.intent.getBooleanExtra("settle_post_info_address_edit_boolean", false));
    }

    @Test
    public void missingDeliveryStopsTheOrderWithAToast() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        Reply reply = new Reply();
        // Delivery "2" is chosen while goods 1 is in the cart. Goods 4 is then added and goods 1
        // removed, so that choice lapses.
        NetWorkVolley.postConfirmDelivery(RuntimeEnvironment.getApplication(), "2", reply);
        reply.await();
        // Pick-up in store lapses once the cart holds no goods sold in store.
        AppHost.addToCart("4", "401", "1");
        reply = new Reply();
        NetWorkVolley.postRemoveCarItem(RuntimeEnvironment.getApplication(), "goods_1_101", reply);
        reply.await();

        SettleCarActivity settle = openSettle();
        // The lapsed pick-up is no longer shown and no other delivery is chosen, so settling is
        // refused with a toast.
        assertFalse(AppHost.screenText(settle.getWindow().getDecorView()).contains("门店自提"));
        settle.findViewById(R.id.tv_settle).performClick();
        assertEquals("请先选择配送方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settle).getNextStartedActivity());
    }

    @Test
    public void payingLeavesTheOrderUnpaidOnTheFailScreens() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        SettleCarActivity settle = openSettle();
        settle.findViewById(R.id.tv_settle).performClick();
        // The checkout's start intent carries the order to the payment screen.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, waitStarted(settle).intent).setup().get();

        // With the default method, paying lands on the fail screen, which shows the amount and the
        // address.
        pay.findViewById(R.id.tv_settle).performClick();
        Intent alipay = waitStarted(pay).intent;
        assertEquals(OrderPayFailActivity.class.getName(), alipay.getComponent().getClassName());
        OrderPayFailActivity fail = Robolectric.buildActivity(OrderPayFailActivity.class, alipay).setup().get();
        String text = AppHost.screenText(fail.getWindow().getDecorView());
        assertTrue(text, text.contains("支付失败") && text.contains("￥64.40") && text.contains("李小美"));
        fail.findViewById(R.id.tv_confirm).performClick();
        Intent home = waitStarted(fail).intent;
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The fail screen's confirm goes home with the main_activity flag set.
        assertTrue(home.getBooleanExtra("main_activity", false));

        // Choosing WeChat first changes where the same settle button leads. The WeChat entry
        // screen, started here without a response, also shows failure.
        pay.findViewById(R.id.rl_wx).performClick();
        pay.findViewById(R.id.tv_settle).performClick();
        Intent wechat = waitStarted(pay).intent;
        WXPayEntryActivity wxFail = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        text = AppHost.screenText(wxFail.getWindow().getDecorView());
        assertTrue(text, text.contains("支付失败") && text.contains("￥64.40"));

        // Paid is set by the test alone: WeChat's success response handed to the entry screen.
        Bundle paid = new Bundle();
        // The test builds the response bundle itself, and the entry screen reads it from its
        // intent extras and shows success with the same amount.
        new BaseResp(5, 0).toBundle(paid);
        WXPayEntryActivity wxPaid = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(paid)).setup().get();
        text = AppHost.screenText(wxPaid.getWindow().getDecorView());
        assertTrue(text, text.contains("支付成功") && text.contains("￥64.40"));
    }

    /** 400007 on the checkout's first load: the token is refreshed and the checkout loads. */
    @Test
    public void anExpiredTokenIsRefreshedAndTheCheckoutLoads() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        // The expired token makes the first load fail. openSettle's own assertion that a total
        // appears is the whole check.
        server.expireTokens();
        openSettle();
    }

    /** The WeChat entry screen opened without WeChat's response shows no success. */
    @Test
    public void theWeChatEntryWithoutAResponseShowsNoSuccess() throws Exception {
        // An intent with no extras carries no payment response.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertFalse(AppHost.screenText(entry.getWindow().getDecorView()).contains("支付成功"));
    }
}
