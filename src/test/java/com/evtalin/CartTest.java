/*
 * Drives the cart page of the main screen under Robolectric against the local backend, covering
 * both a logged-out cart kept in the local database and the server cart after login. Each test
 * starts the backend and empties the local cart table. It then either inserts local rows directly
 * or logs in and adds goods through AppHost. It opens the cart tab and polls the rendered text
 * until the expected total and settle count appear. Helpers find the cart page, a scrolled-in row
 * and the newest shown dialog of a type.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.DirectSettleCarActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.SettleCarActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.db.MCarDataBase;
import com.evtalin.fragment.PurchaseCarFragment;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.viewpager.NoSlideViewPager;
import com.evtalin.views.PurchaseGoodsFixNumDialog;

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

/** Cart: the local (logged out) and the server cart, editing rows, settling. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Started fresh for each test and stopped after it, so server carts and tokens set up by one
     * test do not reach the next.
     */
    private BackendServer server;
    /**
     * Created lazily by openCart on its first call and reused afterwards, so later calls only
     * switch tabs. JUnit builds a new instance per test, so each test gets its own main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
        // The purchase-car store is a singleton on the application context, so rows inserted by
        // one test would otherwise still be present in the next.
        MSqliteServicePurchaseCar.getInstance(RuntimeEnvironment.getApplication()).deleteDataAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A local row as the goods detail's add-to-cart stores it while logged out. */
    private static void addLocalRow(String goodsId, String productId, String name, String price, String mktPrice,
            String nums, String checked) {
        // Every row gets the same stock, label and label name; only identity, prices, quantity and
        // the checked flag vary. Checked "1" counts the row in the total and "2" leaves it out:
        // rows of 2 x 68.00 checked and 1 x 59.00 unchecked give 136.0 in the local-total test.
        MCarDataBase row = new MCarDataBase();
        row.setGoodsId(goodsId);
        row.setProductId(productId);
        row.setGoodsName(name);
        row.setPrice(price);
        row.setMktPrice(mktPrice);
        row.setAllStore("50");
        row.setLabel("容量");
        row.setLabelName("400ml");
        row.setNums(nums);
        row.setChecked(checked);
        MSqliteServicePurchaseCar.getInstance(RuntimeEnvironment.getApplication()).insertData(row);
    }

    /** Taps the cart tab of the main screen (started once) and returns the cart page. */
    private View openCart() throws Exception {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((ViewGroup) main.findViewById(R.id.menu_buttom)).getChildAt(3).performClick();
        // The click above on child 3 of the bottom menu selects the cart tab. Tests call this
        // again after logging in and expect the page to then show the server cart.
        AppHost.idleFor(200);
        // The page is found among the attached fragments by type rather than by pager position.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PurchaseCarFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart page");
    }

    private static void waitText(final View root, final String text) throws Exception {
        // Polls through AppHost.idleUntil and fails with the whole screen text in the message, so
        // a wrong total shows what was actually rendered.
        assertTrue("waiting for " + text + " in\n" + AppHost.screenText(root), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(root).contains(text);
            }
        }));
    }

    /** The cart list's row at the position, scrolled into view. */
    private static View row(View cart, int position) throws Exception {
        ListView list = (ListView) cart.findViewById(R.id.prf_car);
        // A ListView only has child views for visible rows, so the row is scrolled into view
        // first. Its child index is then taken relative to the first visible position; position 1
        // with first visible 0 gives child 1.
        list.setSelection(position);
        AppHost.idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) {
        // Walks from the newest shown dialog backwards, so the most recent one of the type that is
        // still showing wins over older dismissed ones.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void viewShowsTheLocalCartThenUploadsItOnLogin() throws Exception {
        addLocalRow("1", "101", "施华蔻去屑洗发露", "68.00", "98.00", "2", "1");
        addLocalRow("2", "201", "欧莱雅精油润养护发素", "59.00", "79.00", "1", "2");
        View cart = openCart();
        String local = AppHost.screenText(cart);
        assertTrue(local, local.contains("施华蔻去屑洗发露") && local.contains("欧莱雅精油润养护发素"));
        // The settle count sums the quantities of the checked rows: only the first row is checked,
        // with quantity 2, which gives 2.
        assertTrue(local, local.contains("结算(2)"));

        // Logging in while local rows exist makes the cart upload them; the cart is reopened to
        // see the server's version.
        AppHost.login("13800000000", "123456");
        cart = openCart();
        // The server now holds both rows, the local selection kept: only the first is checked (2 x 54.40).
        waitText(cart, "合计:￥108.80");
        String server = AppHost.screenText(cart);
        assertTrue(server, server.contains("欧莱雅精油润养护发素") && server.contains("结算(2)"));
        // After an accepted upload the local table is empty.
        assertEquals(0, MSqliteServicePurchaseCar.getInstance(main).findCount());

        // The direct-settle screen shows the same server total, built from the same checked row.
        DirectSettleCarActivity direct = Robolectric.buildActivity(DirectSettleCarActivity.class).setup().get();
        waitText(direct.getWindow().getDecorView(), "合计:￥108.80");
    }

    /** An upload that the server refuses (expired token) keeps the local rows for the next load. */
    @Test
    public void aRefusedUploadKeepsTheLocalRows() throws Exception {
        addLocalRow("1", "101", "施华蔻去屑洗发露", "68.00", "98.00", "2", "1");
        AppHost.login("13800000000", "123456");
        // Tokens expire after login, so the upload made on opening the cart is refused. The fixed
        // wait lets the refused reply arrive before the rows are counted.
        server.expireTokens();
        openCart();
        AppHost.idleFor(300);
        assertEquals(1, MSqliteServicePurchaseCar.getInstance(main).findCount());
    }

    @Test
    public void editChangesQuantityByTheCountViewAndTheDialogAndDeletesARow() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        AppHost.addToCart("2", "201", "1");
        View cart = openCart();
        // Server prices differ from the local ones: 54.40 for goods 1 plus 59.00 for goods 2 gives
        // 113.40.
        waitText(cart, "合计:￥113.40");

        // Plus on the first row raises its quantity to 2, so the total becomes 2 x 54.40 + 59.00 =
        // 167.80.
        row(cart, 0).findViewById(R.id.iv_plus).performClick();
        waitText(cart, "合计:￥167.80");

        // Tapping the count field opens the fix-number dialog instead of editing in place. The
        // test types 3 into the dialog's own field and confirms.
        row(cart, 1).findViewById(R.id.edt_count).performClick();
        PurchaseGoodsFixNumDialog numDialog = shownDialog(PurchaseGoodsFixNumDialog.class);
        ((TextView) numDialog.findViewById(R.id.edt_count)).setText("3");
        numDialog.findViewById(R.id.btn_ok).performClick();
        // 108.80 + 3 x 59.00 = 285.80, less 20 off over 199.
        waitText(cart, "合计:￥265.80");

        // Deleting asks first through a CustomDialog, and only its confirm removes the row,
        // leaving 2 x 54.40 = 108.80.
        row(cart, 1).findViewById(R.id.iv_del_goods_item).performClick();
        shownDialog(CustomDialog.class).findViewById(R.id.tv_dialog_confirm).performClick();
        waitText(cart, "合计:￥108.80");
        assertTrue(!AppHost.screenText(cart).contains("欧莱雅精油润养护发素"));
    }

    @Test
    public void settleOpensCheckoutAndGoShoppingReturnsHome() throws Exception {
        View cart = openCart();
        assertTrue(AppHost.screenText(cart).contains("购物车还是空的"));
        NoSlideViewPager pager = (NoSlideViewPager) main.findViewById(R.id.nosilde_viewpager);
        // The empty cart's go-shopping button switches the main pager back to page 0.
        cart.findViewById(R.id.btn_go_purchase).performClick();
        assertEquals(0, pager.getCurrentItem());

        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        cart = openCart();
        waitText(cart, "结算(1)");
        cart.findViewById(R.id.tv_settle).performClick();
        ShadowActivity.IntentForResult settle = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettleCarActivity.class.getName(), settle.intent.getComponent().getClassName());
        // The start comes from a fragment, so the support library packs the fragment's index into
        // the high bits of the request code. Only the low 16 bits carry 7002.
        assertEquals(7002, settle.requestCode & 0xffff);
        // The checkout's 7001 (ordered, or back from payment) reloads the cart.
        AppHost.addToCart("2", "201", "1");
        // The second item was added on the server before this result is delivered, so only a
        // reload of the cart can show 54.40 + 59.00 = 113.40.
        shadowOf(main).receiveResult(settle.intent, 7001, null);
        waitText(cart, "合计:￥113.40");
    }

    @Test
    public void localTotalSumsTheCheckedRowsAndFollowsSelectAllAndQuantity() throws Exception {
        addLocalRow("1", "101", "施华蔻去屑洗发露", "68.00", "98.00", "2", "1");
        addLocalRow("2", "201", "欧莱雅精油润养护发素", "59.00", "79.00", "1", "2");
        View cart = openCart();
        // The local total is printed with a full-width colon, no currency sign and one decimal,
        // unlike the server's. Here it is 2 x 68.00 = 136.0.
        waitText(cart, "合计：136.0");

        // Checking the second row adds 59.00 for 195.0 and adds its quantity to the settle count,
        // 2 + 1 = 3.
        row(cart, 1).findViewById(R.id.ll_item_selected_goods).performClick();
        waitText(cart, "合计：195.0");
        assertTrue(AppHost.screenText(cart).contains("结算(3)"));

        // With every row checked, select-all clears them all (0.0), and a second tap checks them
        // all again (195.0).
        cart.findViewById(R.id.rl_all_selected).performClick();
        waitText(cart, "合计：0.0");
        cart.findViewById(R.id.rl_all_selected).performClick();
        waitText(cart, "合计：195.0");

        // Plus on the first row makes 3 x 68.00 + 59.00 = 263.0 and a count of 3 + 1 = 4.
        row(cart, 0).findViewById(R.id.iv_plus).performClick();
        waitText(cart, "合计：263.0");
        assertTrue(AppHost.screenText(cart).contains("结算(4)"));
    }

    @Test
    public void serverTotalFollowsTheSelectionAndSelectAll() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "2");
        AppHost.addToCart("2", "201", "1");
        View cart = openCart();
        waitText(cart, "合计:￥167.80");

        // Unchecking the second row leaves 2 x 54.40 = 108.80 and a count of 2.
        row(cart, 1).findViewById(R.id.ll_item_selected_goods).performClick();
        waitText(cart, "合计:￥108.80");
        assertTrue(AppHost.screenText(cart).contains("结算(2)"));

        // With only one row checked, select-all checks both (167.80) and the next tap clears both
        // (0.00). So the button toggles on whether every row is checked.
        cart.findViewById(R.id.rl_all_selected).performClick();
        waitText(cart, "合计:￥167.80");
        cart.findViewById(R.id.rl_all_selected).performClick();
        waitText(cart, "合计:￥0.00");
    }

    @Test
    public void settlingWithNothingSelectedOnlyShowsAToast() throws Exception {
        AppHost.login("13800000000", "123456");
        AppHost.addToCart("1", "101", "1");
        View cart = openCart();
        waitText(cart, "结算(1)");
        row(cart, 0).findViewById(R.id.ll_item_selected_goods).performClick();
        waitText(cart, "结算(0)");

        // With nothing checked, settling shows only a toast and starts no activity.
        cart.findViewById(R.id.tv_settle).performClick();
        assertEquals("您还没有选择宝贝哦!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
