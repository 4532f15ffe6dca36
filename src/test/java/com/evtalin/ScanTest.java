/*
 * Drives the app's QR scanning flow under Robolectric, against a backend from
 * AppHost.startBackend. Each test encodes a text as a QR image and hands its file path to the
 * scanner through a system property. It then opens the scanner activity and follows the intents,
 * dialogs and activity results it produces. Goods links lead to the goods detail screen and a
 * scan-record entry, while bare codes go through an exchange dialog and a result screen whose
 * result code the scanner passes on. Other links open a blank result screen, and a guest's
 * exchange ends at login.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineCouponActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.activity.ScanExchangeCouponResultActivity;
import com.evtalin.activity.ScanQRCodeBlankResultActivity;
import com.evtalin.activity.ScanRecordActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.database.MSqliteServiceScanRecord;
import com.evtalin.fragment.HomePageFragment;
import com.evtalin.fragment.TodayPurchaseFragment;
import com.evtalin.utils.SPData;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Scan: the scanner decodes the camera's QR picture; goods, coupon codes and other links; the scan record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Backend for the current test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // Cleared so the next test's scanner does not read the picture this test put in place.
        System.clearProperty("evtalin.camera.picture");
        server.stop();
    }

    /** Puts a QR picture of the text before the camera stand-in. */
    private static void showCamera(String text) throws Exception {
        // Encodes the text as a QR bit matrix of at least 300x300, quiet zone included; the loops
        // below use the matrix's own width and height.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Set bits become black pixels and clear bits white, giving a plain two-colour
                // image.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The image goes to a temp file that is deleted on JVM exit; only its path is passed on,
        // through the property that tearDown clears.
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("evtalin.camera.picture", file.getPath());
    }

    private static MipcaCaptureActivity scan(Intent intent) throws Exception {
        // setup() takes the scanner through create, start and resume; the idle afterwards gives
        // its queued work time to run before the test checks what it started.
        MipcaCaptureActivity scanner = Robolectric.buildActivity(MipcaCaptureActivity.class, intent).setup().get();
        AppHost.idleFor(100);
        return scanner;
    }

    @Test
    public void scanningAGoodsCodeOpensTheGoodsAndRecordsTheScan() throws Exception {
        // A link with um_t=goods_info and id=1, which the test expects to lead to goods 1.
        showCamera("http://m.example.com/app?um_t=goods_info&id=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scanner is reached from the left button of the home page's title bar.
        View homeBar = AppHost.fragment(main, HomePageFragment.class).getView().findViewById(R.id.tbv_bar);
        homeBar.findViewById(R.id.ll_left).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MipcaCaptureActivity.class.getName(), scanIntent.getComponent().getClassName());

        MipcaCaptureActivity scanner = scan(scanIntent);
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id parameter of the link, 1, travels in the goods_detail_activity extra.
        assertEquals("1", detail.getStringExtra("goods_detail_activity"));
        assertTrue(scanner.isFinishing());

        final Context app = RuntimeEnvironment.getApplication();
        // Counted before the detail screen opens, so the wait below checks that opening it adds
        // exactly one scan record.
        final long recorded = MSqliteServiceScanRecord.getInstance(app).findCount();
        Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup();
        // idleUntil polls the condition, since the record may be written after setup returns.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MSqliteServiceScanRecord.getInstance(app).findCount() == recorded + 1;
            }
        }));

        ScanRecordActivity record = Robolectric.buildActivity(ScanRecordActivity.class).setup().get();
        ListView list = (ListView) record.findViewById(R.id.lv_browsing_record);
        // Row 0 is taken straight from the adapter, so the check does not depend on layout; the
        // newest record is expected first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("施华蔻去屑洗发露", ((TextView) row.findViewById(R.id.tv_goods_description)).getText().toString());
        // The price is checked on the stored record, not on the row.
        assertEquals("54.40", MSqliteServiceScanRecord.getInstance(app).findDataByCount(1).get(0).getPrice());
        assertEquals("今天", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // Tapping the record reopens the same goods, id 1.
        list.performItemClick(row, 0, 0);
        assertEquals("1", shadowOf(record).getNextStartedActivity().getStringExtra("goods_detail_activity"));
    }

    @Test
    public void scanningACouponCodeFromTheCouponScreenExchangesItAndReturns() throws Exception {
        // Exchanging a coupon code here is done as a logged-in user.
        AppHost.login("13800000000", "123456");
        MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        // Gives the coupon screen time to load before its right button opens the dialog with the
        // scan icon.
        AppHost.idleFor(300);
        coupons.findViewById(R.id.rl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_scan).performClick();
        // Kept so the result can be handed back to the coupon screen at the end.
        Intent scanIntent = shadowOf(coupons).getNextStartedActivityForResult().intent;
        assertEquals(MipcaCaptureActivity.class.getName(), scanIntent.getComponent().getClassName());

        // A bare code rather than a link, so the scanner shows an exchange dialog with the code
        // instead of navigating.
        showCamera("MGVIP");
        MipcaCaptureActivity scanner = scan(scanIntent);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("MGVIP", ((TextView) offer.findViewById(R.id.tv_note)).getText().toString());
        offer.findViewById(R.id.tv_exchange).performClick();
        Intent resultIntent = AppHost.started(scanner, ScanExchangeCouponResultActivity.class);
        assertEquals(ScanExchangeCouponResultActivity.class.getName(), resultIntent.getComponent().getClassName());

        ScanExchangeCouponResultActivity result = Robolectric.buildActivity(ScanExchangeCouponResultActivity.class, resultIntent).setup().get();
        assertEquals("满100减15优惠券", ((TextView) result.findViewById(R.id.tv_discount_explain)).getText().toString());
        assertEquals("15", ((TextView) result.findViewById(R.id.tv_price)).getText().toString());
        result.findViewById(R.id.rl_right).performClick();
        // The result screen's right button closes it with 50003.
        assertEquals(50003, shadowOf(result).getResultCode());

        // Delivering 50003 to the scanner makes it finish with the same code, which then goes on
        // to the coupon screen.
        shadowOf(scanner).receiveResult(resultIntent, 50003, null);
        assertTrue(scanner.isFinishing());
        assertEquals(50003, shadowOf(scanner).getResultCode());
        // The exchanged code is kept in the scan record with type 0.
        assertEquals("0", MSqliteServiceScanRecord.getInstance(scanner).findDataByCount(1).get(0).getType());

        // With 50003 back, the coupon screen's list is expected to come to hold the new coupon's
        // text.
        shadowOf(coupons).receiveResult(scanIntent, 50003, null);
        final ListView list = (ListView) coupons.findViewById(R.id.pfv_cash_list);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(list).contains("满100减15优惠券");
            }
        }));
    }

    /** "Use" on the exchange result goes to the main screen's home page. */
    @Test
    public void usingAScannedCouponGoesToTheHomePage() throws Exception {
        AppHost.login("13800000000", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.nosilde_viewpager);
        // Tab 2 is selected without animation; its fragment's left button opens the scanner.
        tabs.setCurrentItem(2, false);
        AppHost.fragment(main, TodayPurchaseFragment.class).getView().findViewById(R.id.ll_left).performClick();

        showCamera("MG50");
        MipcaCaptureActivity scanner = scan(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        Intent resultIntent = AppHost.started(scanner, ScanExchangeCouponResultActivity.class);
        ScanExchangeCouponResultActivity result = Robolectric.buildActivity(ScanExchangeCouponResultActivity.class, resultIntent).setup().get();
        // The use button closes the result screen with 50002.
        result.findViewById(R.id.btn_use).performClick();
        assertEquals(50002, shadowOf(result).getResultCode());

        // On 50002 the scanner finishes and starts MainActivity instead of passing the code back.
        shadowOf(scanner).receiveResult(resultIntent, 50002, null);
        assertTrue(scanner.isFinishing());
        Intent home = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Delivering that intent to the running MainActivity through newIntent moves its pager
        // back to tab 0.
        controller.newIntent(home);
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void scanningAnotherLinkShowsTheBlankResult() throws Exception {
        // Same form as a goods link but um_t=sales, which is neither a goods link nor a bare code.
        showCamera("http://m.example.com/app?um_t=sales&id=1");
        MipcaCaptureActivity scanner = scan(new Intent(RuntimeEnvironment.getApplication(), MipcaCaptureActivity.class));
        Intent blank = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanQRCodeBlankResultActivity.class.getName(), blank.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        ScanQRCodeBlankResultActivity screen = Robolectric.buildActivity(ScanQRCodeBlankResultActivity.class, blank).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_result).getVisibility());
    }

    /** A guest's exchange: no token yet gives 400007 (token fetched, sent again), then 400008 opens the login screen. */
    @Test
    public void aGuestExchangingAScannedCodeIsSentToLogin() throws Exception {
        // No login in this test, so the exchange runs as a guest.
        showCamera("MG2016");
        MipcaCaptureActivity scanner = scan(new Intent(RuntimeEnvironment.getApplication(), MipcaCaptureActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        // Waits until login is started; by then the fetched resource token is stored.
        AppHost.started(scanner, MineLoginActivity.class);
        assertNotNull(SPData.getResourceToken(scanner));
    }
}
