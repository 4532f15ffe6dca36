/*
 * Drives the app's order screens under Robolectric against a backend started before each test and
 * logged in as the seed account. Each test builds an activity from the intent the previous screen
 * fired, and chains screens by passing results back with receiveResult. It polls with
 * AppHost.idleUntil until network replies reach the views. Helpers find list rows by order id
 * rather than position, read visible text and button labels, and create unpaid orders through
 * NetWorkVolley calls. The assertions compare displayed strings and toasts, so a change to a label
 * on screen means a change here.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.AddLogisticsInfoActivity;
import com.evtalin.activity.AfterSaleSheduleActivity;
import com.evtalin.activity.ApplyRefundActivity;
import com.evtalin.activity.LogiTrackActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineCommentPostActivity;
import com.evtalin.activity.MineOrderActivity;
import com.evtalin.activity.MineOrderDetailActivity;
import com.evtalin.activity.OrderDetailPostCommentActivity;
import com.evtalin.activity.OrderGoodsCommentActivity;
import com.evtalin.activity.OrderPayFailActivity;
import com.evtalin.activity.RefundRecordActivity;
import com.evtalin.activity.SaleAfterServiceActivity;
import com.evtalin.activity.SeeMineOrderCommentActivity;
import com.evtalin.activity.SelectedRefundActivity;
import com.evtalin.activity.SuccessPostCommentActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.db.MCommentGoodsItem;
import com.evtalin.db.MMineOrderData;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.db.MRefundOrderListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.views.PayDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders, logistics, comments, after-sale: the order list and detail, payment, reviews and returns. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /** Seed orders of 13800000000 (stubs/backend/seed.json) and their states. */
    private static final String REVIEWED = "201604101003";
    /**
     * Rows are matched by comparing these strings with getOrder_id, so they must equal the seed
     * ids exactly. The counts asserted below rest on this seed: five orders in all, two on the
     * paid tab, two completed and one closed.
     */
    private static final String COMPLETED = "201605011001";
    private static final String SHIPPED = "201605201002";
    private static final String CLOSED = "201605221004";
    private static final String PAID = "201605251005";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with its own backend and a session for the
        // seed account.
        server = AppHost.startBackend();
        AppHost.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myOrdersListsTheOrdersOfEachTab() throws Exception {
        // openOrders has already waited for at least one row, so the count of five is read after
        // the first load of the all-orders tab.
        MineOrderActivity orders = openOrders(0);
        assertEquals(5, rows(orderList(orders, 0)));

        // Tapping a tab header switches the pager. The page's list fills on its own later, which
        // is why awaitRows runs before each count.
        orders.findViewById(R.id.tv_already_pay).performClick();
        ListView paid = orderList(orders, 2);
        awaitRows(paid, 2);
        assertEquals(2, rows(paid));
        // Looking rows up by order id keeps the checks independent of the order in which the
        // server returns orders.
        assertTrue(text(row(paid, PAID)).contains("已付款待发货"));
        assertTrue(text(row(paid, SHIPPED)).contains("已发货"));

        orders.findViewById(R.id.tv_trade_compelet).performClick();
        ListView completed = orderList(orders, 3);
        awaitRows(completed, 2);
        assertEquals(2, rows(completed));
        assertTrue(text(row(completed, COMPLETED)).contains("交易完成"));

        orders.findViewById(R.id.tv_disable).performClick();
        ListView closed = orderList(orders, 4);
        awaitRows(closed, 1);
        assertEquals(1, rows(closed));
        assertTrue(text(row(closed, CLOSED)).contains("无效"));
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        MineOrderActivity orders = openOrders(0);
        // The detail button's listener belongs to the bound row that row() builds, so the click
        // starts the detail activity from the orders activity.
        row(orderList(orders, 0), SHIPPED).findViewById(R.id.tv_detail).performClick();
        // detail() first checks that the intent targets MineOrderDetailActivity, then waits for
        // its sve_all view to become visible before any text is read.
        MineOrderDetailActivity detail = detail(shadowOf(orders).getNextStartedActivity());
        // The whole decor view is searched, so the header, goods and logistics parts all count.
        // The full text becomes the failure message if the order id is missing.
        String text = AppHost.screenText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("订单号：" + SHIPPED));
        assertTrue(text.contains("已发货"));
        assertTrue(text.contains("欧莱雅奇焕润发精油"));
        assertTrue(text.contains("运单编号:YT2000002"));
        assertTrue(text.contains("￥99.00"));
    }

    @Test
    public void cancelAnUnpaidOrderTakesItOffTheUnpaidTab() throws Exception {
        // The seed holds no unpaid order, since its five orders are split 2, 2 and 1 over the
        // paid, completed and closed tabs. The unpaid tab therefore shows exactly this new order.
        String orderId = createUnpaidOrder();
        MineOrderActivity orders = openOrders(1);
        final ListView unpaid = orderList(orders, 1);
        assertEquals(1, rows(unpaid));
        row(unpaid, orderId).findViewById(R.id.tv_cancle).performClick();
        // Cancelling asks for confirmation in a dialog, and only its confirm view sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

        // The row disappears only after the server replies, so the test polls rather than
        // asserting at once.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(unpaid) == 0;
            }
        }));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // getRootView reaches the top view of the window, and the empty-state label tv_no_order is
        // looked up there.
        assertEquals(View.VISIBLE, orderList(orders, 1).getRootView().findViewById(R.id.tv_no_order).getVisibility());
    }

    @Test
    public void payAnUnpaidOrderChecksItThenOpensThePaymentChoice() throws Exception {
        String orderId = createUnpaidOrder();
        MineOrderActivity orders = openOrders(1);
        View row = row(orderList(orders, 1), orderId);
        // On an unpaid row the status button is the pay button. The PayDialog is awaited by
        // polling because it shows up only after asynchronous work.
        row.findViewById(R.id.tv_order_status).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayDialog;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_pay_zfb).performClick();

        // The next started activity is expected to be OrderPayFailActivity, carrying the checked
        // status data under order_pay_result_activity.
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPayFailActivity.class.getName(), pay.getComponent().getClassName());
        MOrderStatusData checked = (MOrderStatusData) pay.getSerializableExtra("order_pay_result_activity");
        assertEquals(orderId, checked.getResponse().getOrder_id());
        // The row's total must equal the total_price returned by the status check, written as 合计:￥
        // followed by that value.
        assertEquals("合计:￥" + checked.getResponse().getTotal_price(), label(row, R.id.tv_goods_money));
    }

    @Test
    public void buyAgainPutsTheGoodsInTheCartAndShowsTheCartTab() throws Exception {
        // MainActivity is built first so the order list has a screen to return its result to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = fromMineTab(main, R.id.rl_all);
        assertEquals(MineOrderActivity.class.getName(), open.getComponent().getClassName());
        MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class, open).setup().get();
        // The 300 ms idle lets the pager's fragments attach. Five rows is the whole seed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitRows(orderList(orders, 0), 5);

        // Of the seeded orders, only CLOSED shows 再次购买 on its status button, as
        // orderListButtonsFollowTheStatus also checks.
        View closed = row(orderList(orders, 0), CLOSED);
        assertEquals("再次购买", label(closed, R.id.tv_order_status));
        closed.findViewById(R.id.tv_order_status).performClick();
        // The finish can come after posted work, so it is polled for. The list then holds result
        // code 7004.
        assertTrue(AppHost.idleUntil(finishing(orders)));
        assertEquals(7004, shadowOf(orders).getResultCode());

        // The list's result is handed back to MainActivity, which is expected to switch its pager
        // to page 3.
        shadowOf(main).receiveResult(open, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
        final ViewPager tabs = (ViewPager) main.findViewById(R.id.nosilde_viewpager);
        assertEquals(3, tabs.getCurrentItem());
        // Page 3's text is polled until the goods name appears, because that content can fill in
        // after the tab switch.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page(tabs, 3)).contains("欧莱雅精油润养护发素");
            }
        }));
    }

    @Test
    public void trackAParcelAndCopyItsWaybillNumber() throws Exception {
        // The same intent as the list's detail button, built directly with detailIntent.
        MineOrderDetailActivity detail = detail(detailIntent(SHIPPED));
        // A long press on the waybill number opens an AlertDialog, and its positive button is
        // expected to put the number on the clipboard.
        detail.findViewById(R.id.tv_expressage_num).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the click before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YT2000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the logistics row passes the waybill number under extra_logi_id to the tracking
        // screen.
        detail.findViewById(R.id.rl_logistics).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("YT2000002", open.getStringExtra("extra_logi_id"));
        LogiTrackActivity track = Robolectric.buildActivity(LogiTrackActivity.class, open).setup().get();
        final RecyclerView steps = (RecyclerView) track.findViewById(R.id.m_recycler_view);
        // The backend returns two tracking steps, and the poll waits until the adapter holds both.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.getAdapter().getItemCount() == 2;
            }
        }));
        // itemText binds each position into a new holder, so no layout pass is needed. Position 0
        // is expected to hold the newest step.
        assertTrue(itemText(steps, 0).contains("快件已发往广州"));
        assertTrue(itemText(steps, 1).contains("圆通速递 已揽收"));
    }

    @Test
    public void reviewAnOrderFromTheList() throws Exception {
        // Tab 3 is the completed tab, which holds both COMPLETED and REVIEWED.
        MineOrderActivity orders = openOrders(3);
        final ListView completed = orderList(orders, 3);
        View row = row(completed, COMPLETED);
        // A completed order without a review offers 去评价 on its status button, and the tap opens
        // the review screen.
        assertEquals("去评价", label(row, R.id.tv_order_status));
        row.findViewById(R.id.tv_order_status).performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        OrderGoodsCommentActivity comment = Robolectric.buildActivity(OrderGoodsCommentActivity.class, open).setup().get();
        RecyclerView goods = (RecyclerView) comment.findViewById(R.id.m_recycler_view);
        // The order has two goods, so rows 0 and 1 each get a comment. typeComment lays the list
        // out first so both holders exist.
        typeComment(goods, 0, "去屑很好");
        typeComment(goods, 1, "很顺滑");
        comment.findViewById(R.id.btn_post).performClick();

        // awaitStarted polls because the success screen opens only after the post reply arrives.
        Intent done = awaitStarted(comment);
        assertEquals(SuccessPostCommentActivity.class.getName(), done.getComponent().getClassName());
        SuccessPostCommentActivity success = Robolectric.buildActivity(SuccessPostCommentActivity.class, done).setup().get();
        // Tapping rl_right on the success screen is expected to end it with result code 30002.
        success.findViewById(R.id.rl_right).performClick();
        assertEquals(30002, shadowOf(success).getResultCode());
        // Results are passed back by hand, innermost screen first. The success result makes the
        // comment screen finish, and the comment result makes the list reload until the row reads
        // 查看评价.
        shadowOf(comment).receiveResult(done, shadowOf(success).getResultCode(), null);
        assertTrue(comment.isFinishing());
        shadowOf(orders).receiveResult(open, shadowOf(comment).getResultCode(), null);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "查看评价".equals(label(row(completed, COMPLETED), R.id.tv_order_status));
            }
        }));
    }

    @Test
    public void reviewAnOrderFromItsDetailThenSeeTheReview() throws Exception {
        final MineOrderDetailActivity detail = detail(detailIntent(COMPLETED));
        assertEquals("去评价", label(detail, R.id.btn_right));
        detail.findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        OrderDetailPostCommentActivity comment = Robolectric.buildActivity(OrderDetailPostCommentActivity.class, open).setup().get();
        RecyclerView goods = (RecyclerView) comment.findViewById(R.id.m_recycler_view);
        typeComment(goods, 0, "去屑很好");
        // Only row 0 gets a tap on iv_start2. The review screen later shows that row with star 2
        // as icon_comment_good and star 3 as icon_comment_bad.
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_start2).performClick();
        typeComment(goods, 1, "很顺滑");
        comment.findViewById(R.id.btn_post).performClick();

        Intent done = awaitStarted(comment);
        SuccessPostCommentActivity success = Robolectric.buildActivity(SuccessPostCommentActivity.class, done).setup().get();
        // btn_see_comment opens the order's reviews, passing the order id under
        // extra_see_goods_comment_order_id.
        success.findViewById(R.id.btn_see_comment).performClick();
        Intent see = shadowOf(success).getNextStartedActivity();
        assertEquals(COMPLETED, see.getStringExtra("extra_see_goods_comment_order_id"));
        SeeMineOrderCommentActivity mine = Robolectric.buildActivity(SeeMineOrderCommentActivity.class, see).setup().get();
        final ListView reviews = (ListView) mine.findViewById(R.id.pfv_mine_comment);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two reviews are expected, one for each goods posted above.
                return reviews.getAdapter().getCount() == 2;
            }
        }));
        // getView with a null convertView builds a fresh bound row, so the row can be checked
        // without the ListView being laid out.
        View review = reviews.getAdapter().getView(0, null, reviews);
        assertTrue(text(review).contains("去屑很好"));
        assertEquals(R.drawable.icon_comment_good, shadowOf(review.findViewById(R.id.iv_start2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_comment_bad, shadowOf(review.findViewById(R.id.iv_start3).getBackground()).getCreatedFromResId());

        // The results are passed back only after the reviews are checked. The detail must then
        // reload until its right button reads 查看评价.
        shadowOf(comment).receiveResult(done, shadowOf(success).getResultCode(), null);
        shadowOf(detail).receiveResult(open, shadowOf(comment).getResultCode(), null);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "查看评价".equals(label(detail, R.id.btn_right));
            }
        }));
    }

    @Test
    public void applyForAReturnWithAPhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_wait_refund in the Mine tab's order panel opens ApplyRefundActivity. Its list is
        // expected to hold two orders, and the row for COMPLETED offers tv_refund.
        Intent start = fromMineTab(main, R.id.ll_wait_refund);
        assertEquals(ApplyRefundActivity.class.getName(), start.getComponent().getClassName());
        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class, start).setup().get();
        final ListView completed = (ListView) apply.findViewById(R.id.pfv_refund);
        awaitRows(completed, 2);
        refundRow(completed, COMPLETED).findViewById(R.id.tv_refund).performClick();
        Intent open = shadowOf(apply).getNextStartedActivity();
        SelectedRefundActivity form = refundForm(open);

        ListView goods = (ListView) form.findViewById(R.id.svlv_goods);
        // The first goods is selected before confirming, since the form rejects a request with no
        // goods, as returnFormAsksForGoodsThenForAReason shows.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_selected).performClick();
        form.findViewById(R.id.btn_refund).performClick();
        ((TextView) form.findViewById(R.id.edt_reason)).setText("瓶子破了");

        // iv_add_01 opens a popup whose ll_selecte children are the picture sources: child 0 reads
        // 拍照 and child 2 reads 相册.
        form.findViewById(R.id.iv_add_01).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_selecte);
        assertEquals("相册", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        // Picking fires ACTION_PICK. The test answers with the file URI of a real PNG so the form
        // has a readable picture.
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(new File(form.getCacheDir(), "picked.png"));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick, the form asks for a crop and names its output file in EXTRA_OUTPUT. The
        // test writes a PNG at that path before returning RESULT_OK, as a crop screen would.
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A successful crop is expected to reveal iv_add_02 for the next photo.
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_add_02).getVisibility());

        form.findViewById(R.id.btn_confirm).performClick();
        // The form finishes once the submit reply is handled, with the toast shown and result code
        // 7005 set.
        assertTrue(AppHost.idleUntil(finishing(form)));
        assertEquals("申请提交成功,等待后台审核", ShadowToast.getTextOfLatestToast());
        assertEquals(7005, shadowOf(form).getResultCode());

        // tv_record opens the refund records, where the new request is expected as one row showing
        // the order id, the goods name and 审核通过.
        apply.findViewById(R.id.tv_record).performClick();
        RefundRecordActivity records = Robolectric.buildActivity(RefundRecordActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.pfv_refund);
        awaitRows(list, 1);
        String record = text(list.getAdapter().getView(0, null, list));
        assertTrue(record, record.contains(COMPLETED) && record.contains("施华蔻去屑洗发露") && record.contains("审核通过"));
    }

    @Test
    public void followTheAfterSaleAndRegisterTheReturnParcel() throws Exception {
        Reply applied = new Reply();
        // The return request is posted straight through NetWorkVolley with an empty photo array.
        // After that, the detail's middle button is expected to read 售后进度.
        NetWorkVolley.postReturnConfirm(RuntimeEnvironment.getApplication(), COMPLETED, "瓶子破了", "1",
                "[{\"product_id\":\"101\",\"num\":\"1\"}]", new String[0], applied);
        applied.await();
        MineOrderDetailActivity detail = detail(detailIntent(COMPLETED));
        assertEquals("售后进度", label(detail, R.id.btn_middle));
        detail.findViewById(R.id.btn_middle).performClick();
        RefundRecordActivity records = Robolectric.buildActivity(RefundRecordActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.pfv_refund);
        awaitRows(list, 1);
        // btn_schedule on the record row opens the after-sale progress screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_schedule).performClick();

        AfterSaleSheduleActivity schedule = Robolectric.buildActivity(AfterSaleSheduleActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        final ListView steps = (ListView) schedule.findViewById(R.id.lv_record);
        // The progress list has two steps. Position 1 is the current one, carrying the button that
        // registers the return parcel.
        awaitRows(steps, 2);
        View current = steps.getAdapter().getView(1, null, steps);
        assertTrue(text(current).contains("审核通过"));
        current.findViewById(R.id.btn_edit_sale_info).performClick();

        Intent register = shadowOf(schedule).getNextStartedActivity();
        AddLogisticsInfoActivity parcel = Robolectric.buildActivity(AddLogisticsInfoActivity.class, register).setup().get();
        parcel.findViewById(R.id.tv_company).performClick();
        // tv_company opens a list dialog of carriers. Item 0 is picked by position, so the test
        // does not depend on its name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((TextView) parcel.findViewById(R.id.edt_code)).setText("SF9990001");
        parcel.findViewById(R.id.btn_confirm).performClick();
        // The form finishes once the reply is handled, with 添加成功 as the latest toast.
        assertTrue(AppHost.idleUntil(finishing(parcel)));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Passing the parcel form's result back makes the progress screen reload, until step 1
        // reads 已寄回，待收货.
        shadowOf(schedule).receiveResult(register, shadowOf(parcel).getResultCode(), null);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(steps.getAdapter().getView(1, null, steps)).contains("已寄回，待收货");
            }
        }));
        // Step 1's btn_detail is then expected to open tracking for the waybill number just
        // registered.
        steps.getAdapter().getView(1, null, steps).findViewById(R.id.btn_detail).performClick();
        Intent track = shadowOf(schedule).getNextStartedActivity();
        assertEquals(LogiTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("SF9990001", track.getStringExtra("extra_logi_id"));
    }

    @Test
    public void afterSaleTermsOpenFromTheReturnForm() throws Exception {
        // The form is opened directly, with the order id under extra_apply_sale_order_id and
        // without going through the apply list.
        SelectedRefundActivity form = refundForm(new Intent(RuntimeEnvironment.getApplication(), SelectedRefundActivity.class)
                .putExtra("extra_apply_sale_order_id", COMPLETED));
        TextView protocol = (TextView) form.findViewById(R.id.tv_protocal);
        Spanned text = (Spanned) protocol.getText();
        // tv_protocal's text carries a ClickableSpan, and calling its onClick does what a tap on
        // the linked words does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        SaleAfterServiceActivity terms = Robolectric.buildActivity(SaleAfterServiceActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        final WebView page = (WebView) terms.findViewById(R.id.wv_protocal);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll waits for any loaded URL. Only the path ending /page/aftersale is then
                // checked, which leaves the host to whatever base the app uses.
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        }));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/aftersale"));
    }

    @Test
    public void postAReviewOfOneGoodsFromItsOwnScreen() throws Exception {
        // The item passed under mine_comment_goods_fragment_item names the completed order and one
        // of its goods, product 201.
        MCommentGoodsItem goods = new MCommentGoodsItem();
        goods.setOrder_id(COMPLETED);
        goods.setGoods_id("2");
        goods.setProduct_id("201");
        goods.setName("欧莱雅精油润养护发素");
        MineCommentPostActivity post = Robolectric.buildActivity(MineCommentPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineCommentPostActivity.class)
                        .putExtra("mine_comment_goods_fragment_item", goods)).setup().get();
        ((TextView) post.findViewById(R.id.edt_comment)).setText("很顺滑");
        post.findViewById(R.id.btn_post).performClick();
        // Posting is asynchronous, so the test polls until the latest toast is the success
        // message.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交评论成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void orderListButtonsFollowTheStatus() throws Exception {
        // With the new unpaid order, the all-orders tab holds six rows: the five seeded orders
        // plus this one.
        String unpaid = createUnpaidOrder();
        ListView all = orderList(openOrders(0), 0);
        awaitRows(all, 6);
        // buttons() joins only the visible, non-zero-width labels among cancel, detail and status.
        // For example, "查看详情" alone means the other two are hidden.
        assertEquals("取消订单|查看详情|立即支付", buttons(row(all, unpaid), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
        assertEquals("查看详情", buttons(row(all, PAID), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
        assertEquals("查看详情", buttons(row(all, SHIPPED), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
        assertEquals("查看详情|去评价", buttons(row(all, COMPLETED), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
        assertEquals("查看详情|查看评价", buttons(row(all, REVIEWED), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
        assertEquals("查看详情|再次购买", buttons(row(all, CLOSED), R.id.tv_cancle, R.id.tv_detail, R.id.tv_order_status));
    }

    @Test
    public void orderDetailButtonsFollowTheStatus() throws Exception {
        MineOrderDetailActivity unpaid = detail(detailIntent(createUnpaidOrder()));
        assertEquals("待付款", label(unpaid, R.id.tv_order_trade_status));
        // The countdown must read zero hours and some minutes, so an order created moments ago
        // must have under an hour left.
        assertTrue(label(unpaid, R.id.tv_order_trade_time).matches("剩余0小时\\d+分钟"));
        assertEquals("取消订单|立即支付", detailButtons(unpaid));
        MineOrderDetailActivity paid = detail(detailIntent(PAID));
        // Paid and shipped orders show no footer, so detailButtons gives an empty string for both.
        // Only the shipped order shows the logistics row.
        assertEquals("", detailButtons(paid));
        assertEquals(View.GONE, paid.findViewById(R.id.rl_logistics).getVisibility());
        MineOrderDetailActivity shipped = detail(detailIntent(SHIPPED));
        assertEquals("", detailButtons(shipped));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.rl_logistics).getVisibility());
        assertEquals("申请售后|去评价", detailButtons(detail(detailIntent(COMPLETED))));
        assertEquals("申请售后|查看评价", detailButtons(detail(detailIntent(REVIEWED))));
        // A closed order's footer offers 取消订单 and 再次购买.
        assertEquals("取消订单|再次购买", detailButtons(detail(detailIntent(CLOSED))));
    }

    @Test
    public void cancelFromTheDetailReloadsTheList() throws Exception {
        String orderId = createUnpaidOrder();
        MineOrderActivity orders = openOrders(1);
        final ListView unpaid = orderList(orders, 1);
        row(unpaid, orderId).findViewById(R.id.tv_detail).performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        MineOrderDetailActivity detail = detail(open);
        // For an unpaid order the middle button is 取消订单. Confirming in the dialog sends the cancel
        // request, and the detail finishes afterwards.
        detail.findViewById(R.id.btn_middle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppHost.idleUntil(finishing(detail)));

        // The list reloads only when the detail's result is passed back, and until then the
        // cancelled row stays.
        shadowOf(orders).receiveResult(open, shadowOf(detail).getResultCode(), null);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(unpaid) == 0;
            }
        }));
    }

    @Test
    public void buyAgainFromTheDetailClosesTheOrderListWith7004() throws Exception {
        MineOrderActivity orders = openOrders(4);
        row(orderList(orders, 4), CLOSED).findViewById(R.id.tv_detail).performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        MineOrderDetailActivity detail = detail(open);
        // For a closed order btn_right is 再次购买. The detail finishes, and passing its result back
        // makes the list finish too, with the same code 7004 that buying again from a row gives.
        detail.findViewById(R.id.btn_right).performClick();
        assertTrue(AppHost.idleUntil(finishing(detail)));

        shadowOf(orders).receiveResult(open, shadowOf(detail).getResultCode(), null);
        assertTrue(orders.isFinishing());
        assertEquals(7004, shadowOf(orders).getResultCode());
    }

    @Test
    public void aReturnPhotoCanComeFromTheCamera() throws Exception {
        SelectedRefundActivity form = refundForm(new Intent(RuntimeEnvironment.getApplication(), SelectedRefundActivity.class)
                .putExtra("extra_apply_sale_order_id", COMPLETED));
        // MediaScanner is registered under the media authority, so the camera path's call to the
        // media provider gets an answer and records the output path.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.iv_add_01).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_selecte);
        // Child 0 is the camera entry, which fires ACTION_IMAGE_CAPTURE.
        assertEquals("拍照", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        Intent shot = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // scanned holds the path the form passed on for the capture output. A PNG is written
        // there, as a camera would, before RESULT_OK is returned with no data.
        File photo = new File(MediaScanner.scanned);
        picture(photo);
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request must point at the captured file's file URI, not at the content URI the
        // provider handed back.
        assertEquals(Uri.fromFile(photo), crop.getData());
    }

    /**
     * The device's media store, as far as the camera intent needs it: Android hands a file output
     * of an app below API 30 to MediaStore.scanFile, which asks this provider for a content address.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static, so the test can read the path after the framework's provider instance has
         * handled the call. The value stays across tests until it is overwritten.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only call() is meant for use here. Queries, inserts, deletes and updates do nothing
            // and answer with null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void returnFormAsksForGoodsThenForAReason() throws Exception {
        SelectedRefundActivity form = refundForm(new Intent(RuntimeEnvironment.getApplication(), SelectedRefundActivity.class)
                .putExtra("extra_apply_sale_order_id", COMPLETED));
        ((TextView) form.findViewById(R.id.edt_reason)).setText("瓶子破了");
        // The reason is filled but no goods is selected, so the goods check fails first with
        // 请选择退换商品.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择退换商品", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.edt_reason)).setText("");
        ListView goods = (ListView) form.findViewById(R.id.svlv_goods);
        // Goods row 1 is now selected and the reason is empty, so the reason check is the one that
        // fails.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_selected).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入退换货理由", ShadowToast.getTextOfLatestToast());
        // Idling 100 ms checks that the rejected submit doesn't finish the form later on.
        AppHost.idleFor(100);
        assertTrue(!form.isFinishing());
    }

    @Test
    public void returnParcelFormAsksForTheCompanyThenTheWaybillNumber() throws Exception {
        // extra_add_logi names the after-sale request. Here only the two rejections are checked,
        // each by its toast.
        AddLogisticsInfoActivity parcel = Robolectric.buildActivity(AddLogisticsInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddLogisticsInfoActivity.class)
                        .putExtra("extra_add_logi", "R1001")).setup().get();
        ((TextView) parcel.findViewById(R.id.edt_code)).setText("SF9990001");
        parcel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入物流公司", ShadowToast.getTextOfLatestToast());
        ((TextView) parcel.findViewById(R.id.tv_company)).setText("顺丰速运");
        ((TextView) parcel.findViewById(R.id.edt_code)).setText("");
        parcel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** An unpaid order of one 400ml 施华蔻去屑洗发露, made with the calls the cart and checkout screens send. */
    private static String createUnpaidOrder() throws Exception {
        // Cart add, settle and create run in sequence, and each await waits for its reply before
        // the next call goes out.
        Context app = RuntimeEnvironment.getApplication();
        Reply added = new Reply();
        NetWorkVolley.postAddGoodsPurchaseCar(app, "1", "101", "1", "goods", added);
        added.await();
        Reply settled = new Reply();
        NetWorkVolley.postSettleCart(app, settled);
        // The settle response supplies md5_cart_info and the consignee and delivery ids that order
        // creation needs.
        JSONObject settle = settled.await();
        Reply created = new Reply();
        // The remaining arguments are fixed: an empty string and "alipay".
        NetWorkVolley.postCreateOrder(app, settle.getString("md5_cart_info"), settle.getJSONObject("consignee_info").getString("id"),
                settle.getJSONObject("delivery").getString("id"), "", "alipay", created);
        // The new id is read from the create reply's response object.
        return created.await().getString("order_id");
    }

    /** A reply the test waits for; await gives the response of a code "0" envelope. */
    private static class Reply extends OnNetListener<String> {
        /**
         * Stays null until either callback runs. await polls on it, so a reply that never comes
         * fails through idleUntil.
         */
        private String body;

        Reply() {
            super(null, null, false);
        }

        @Override
        public void onResponse(String response) {
            // The base handler runs first, then the raw body is kept for await.
            super.onResponse(response);
            body = response;
        }

        @Override
        public void onError(String ex) {
            // The error is wrapped as an envelope whose code is the error text. For example,
            // onError("x") gives {"code":"x"}, so await fails the "0" check with that body as its
            // message.
            body = "{\"code\":\"" + ex + "\"}";
        }

        JSONObject await() throws Exception {
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return body != null;
                }
            }));
            // optJSONObject gives null when response is missing or not an object, so a reply of
            // {"code":"0"} returns null.
            JSONObject reply = new JSONObject(body);
            assertEquals(body, "0", reply.getString("code"));
            return reply.optJSONObject("response");
        }
    }

    /** Taps an entry of the Mine tab's order panel and gives the intent it fires. */
    private static Intent fromMineTab(MainActivity main, int entry) throws Exception {
        // Idles 300 ms first so the Mine tab's order panel is in place before the lookup.
        AppHost.idleFor(300);
        // entry is searched only inside mine_order, so a matching id elsewhere on the screen can't
        // be hit.
        main.findViewById(R.id.mine_order).findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The order list as MineFragment opens it: MineOrderActivity on the given tab. */
    private static MineOrderActivity openOrders(int tab) throws Exception {
        // Tab indexes as the tests use them: 0 all, 1 unpaid, 2 paid, 3 completed, 4 closed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class);
        intent.putExtra("extra_order_current_item", tab);
        MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waiting for one row means opening a tab with no orders would fail here, so tests open
        // only tabs that hold rows.
        awaitRows(orderList(orders, tab), 1);
        return orders;
    }

    private static ListView orderList(MineOrderActivity orders, int tab) {
        // pfv_order is looked up inside the tab's own page, because every page has a list with
        // that id.
        return (ListView) page((ViewPager) orders.findViewById(R.id.vp_order), tab).findViewById(R.id.pfv_order);
    }

    private static View page(ViewPager pager, int index) {
        // Relies on getItem giving back the fragment already attached at that index; a new
        // fragment would have no view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void awaitRows(final ListView list, final int atLeast) throws Exception {
        assertTrue("rows shown", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown needs the list and every ancestor to be visible and attached to a
                // window, along with the row count.
                return list.isShown() && rows(list) >= atLeast;
            }
        }));
    }

    private static int rows(ListView list) {
        // Headers and footers are left out of the count. For example, five orders plus one footer
        // gives a count of 6 and 5 rows. A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /** The bound row of the order with this id (its buttons carry the row's listeners). */
    private static View row(ListView list, String orderId) {
        ListAdapter adapter = list.getAdapter();
        // Every position is scanned. Headers, footers and other item types fail the instanceof
        // test, and the first match gets a freshly bound view.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MMineOrderData.MMineOrderOuterItem
                    && orderId.equals(((MMineOrderData.MMineOrderOuterItem) item).getOrder_id())) {
                return adapter.getView(i, null, list);
            }
        }
        // Fails the test when no position holds the order.
        throw new AssertionError("no row for order " + orderId);
    }

    private static View refundRow(ListView list, String orderId) {
        // Works the same way as row(), but over the refund list's item type.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MRefundOrderListData.MRefundOrderOuterItem
                    && orderId.equals(((MRefundOrderListData.MRefundOrderOuterItem) item).getOrder_id())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no refund row for order " + orderId);
    }

    /** The text of the visible TextViews under a view that need not be on screen, one per line. */
    private static String text(View view) {
        // A hidden or gone view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            // Buttons count too, because Button extends TextView. Each text ends with a newline,
            // so checks with contains still match inside one text.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String label(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String label(Activity activity, int id) {
        return label(activity.getWindow().getDecorView(), id);
    }

    /** The labels of the given buttons that show, joined by "|". */
    private static String buttons(View parent, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            TextView button = (TextView) parent.findViewById(id);
            // Zero width counts as hidden as well. For example, a row with cancel gone, detail
            // visible and status at width 0 gives "查看详情".
            if (button.getVisibility() == View.VISIBLE && button.getLayoutParams().width != 0) {
                shown.append(shown.length() > 0 ? "|" : "").append(button.getText());
            }
        }
        return shown.toString();
    }

    private static String detailButtons(MineOrderDetailActivity detail) {
        View footer = detail.findViewById(R.id.rl_footer);
        // A hidden footer means no buttons, so the result is an empty string. The order is left,
        // middle, right.
        return footer.getVisibility() != View.VISIBLE ? "" : buttons(footer, R.id.btn_left, R.id.btn_middle, R.id.btn_right);
    }

    /** A tap on the discount footer under the order's goods opens no goods. */
    @Test
    public void theDiscountFooterUnderTheGoodsOpensNothing() throws Exception {
        MineOrderDetailActivity detail = detail(detailIntent(REVIEWED));
        ListView goods = (ListView) detail.findViewById(R.id.svlv_goods);
        // The footer is the last adapter position. Clicking it must start no activity.
        int footer = goods.getCount() - 1;
        goods.performItemClick(goods.getAdapter().getView(footer, null, goods), footer, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The intent the order list's "查看详情" fires. */
    private static Intent detailIntent(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), MineOrderDetailActivity.class)
                .putExtra("mine_order_detail_info_id", orderId);
    }

    private static MineOrderDetailActivity detail(Intent intent) throws Exception {
        // The target is checked first, so an intent for another screen fails here with a clear
        // message.
        assertEquals(MineOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        final MineOrderDetailActivity detail = Robolectric.buildActivity(MineOrderDetailActivity.class, intent).setup().get();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order counts as shown once sve_all becomes visible.
                return detail.findViewById(R.id.sve_all).getVisibility() == View.VISIBLE;
            }
        }));
        return detail;
    }

    private static SelectedRefundActivity refundForm(Intent intent) throws Exception {
        final SelectedRefundActivity form = Robolectric.buildActivity(SelectedRefundActivity.class, intent).setup().get();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same wait as in detail(): the form counts as ready once sve_all becomes visible.
                return form.findViewById(R.id.sve_all).getVisibility() == View.VISIBLE;
            }
        }));
        return form;
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        // Returned as a Callable so it can be passed straight to idleUntil.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Intent awaitStarted(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand the intent out. getNextStartedActivity
        // removes the intent it returns, so the intent is kept the moment it is seen.
        final Intent[] started = new Intent[1];
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        return started[0];
    }

    /** Binds row i of a RecyclerView into a fresh holder and gives its text. */
    @SuppressWarnings("unchecked")
    private static String itemText(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound straight through the adapter, outside the list's
        // recycling, so no layout is needed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return text(holder.itemView);
    }

    /** Types a comment into row i of the review list. */
    private static void typeComment(RecyclerView list, int i, String comment) {
        // Measuring and laying out at exactly 480 by 4000 pixels makes the list create holders for
        // its first rows. Without it, findViewHolderForAdapterPosition finds no holder and the
        // assertion fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("review row " + i, holder);
        ((TextView) holder.itemView.findViewById(R.id.edt_content)).setText(comment);
    }

    /** Writes a small PNG picture, as the gallery or the crop screen would. */
    private static File picture(File file) throws Exception {
        // Missing parent folders are created, since a path such as the crop output may point into
        // a folder that doesn't exist yet.
        file.getParentFile().mkdirs();
        // A blank 48 by 48 RGB image is written as a PNG.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
