/*
 * Covers app start under Robolectric, with a local backend per test. On first run the guide's last
 * page leads to the region picker, which cannot be left with back and then starts MainActivity. A
 * later region change from the home title goes through the same picker as an activity result.
 * Other tests check MainActivity's five tabs, the menu, push link and cart extra that switch its
 * pager, the badges shown after a resume, and the two-back exit. The exit test uses a subclass
 * that only records finish. Intents started by one screen are read from Robolectric shadows and
 * used to build the next one.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.GuideActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.SelectedLocationActivity;
import com.evtalin.adapter.SelectedLocationAdapter;
import com.evtalin.backend.BackendServer;
import com.evtalin.fragment.HomeClassifyFragment;
import com.evtalin.fragment.HomePageFragment;
import com.evtalin.fragment.MineFragment;
import com.evtalin.fragment.PurchaseCarFragment;
import com.evtalin.fragment.TodayPurchaseFragment;
import com.evtalin.utils.SPData;
import com.evtalin.views.BadgeView;
import com.evtalin.views.BaseViewPager;
import com.evtalin.views.ButtomMenu;
import com.evtalin.views.viewpager.NoSlideViewPager;

import java.util.List;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start and first run: guide pages, the first region choice, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void firstRunGoesFromTheGuideThroughTheRegionChoiceToMain() throws Exception {
        // Pages to index 3 and idles so the page settles; the click is performed on the go
        // button's parent view, not the button.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppHost.launchIntent()).setup().get();
        BaseViewPager pager = (BaseViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(3);
        AppHost.idleFor(100);
        ((View) guide.findViewById(R.id.btn_go_app).getParent()).performClick();

        // The guide must start the picker flagged as first run and finish itself.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SelectedLocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_selected_location_first", false));
        assertTrue(guide.isFinishing());

        final SelectedLocationActivity location = Robolectric.buildActivity(SelectedLocationActivity.class, next).setup().get();
        final ListView list = (ListView) location.findViewById(R.id.mListView);
        // Regions come from the backend, so the test idles until the list has rows.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }));
        // On the first run a back press must not finish the picker.
        location.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("back is blocked on the first run", location.isFinishing());

        int position = 1;
        // The row view comes from the adapter and is clicked through performItemClick at position
        // 1; a province id must be saved and MainActivity started.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        assertTrue(SPData.getSelectedProvinceId(location) != null);
        assertEquals(MainActivity.class.getName(), shadowOf(location).getNextStartedActivity().getComponent().getClassName());
        assertTrue(location.isFinishing());
    }

    /** A tap on the letter strip before the regions have come leaves the list as it is. */
    @Test
    public void theLetterStripWaitsForTheRegions() throws Exception {
        // Only create() runs and nothing waits for the backend, so the strip gets its down event
        // at (1,1) before any region is loaded; the screen must stay open.
        SelectedLocationActivity location = Robolectric.buildActivity(SelectedLocationActivity.class).create().get();
        location.findViewById(R.id.mLetterListView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(location.isFinishing());
    }

    @Test
    public void homeTitleAddressChangesTheDeliveryRegion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A saved province name and id before MainActivity starts, so the home title shows that
        // name.
        SPData.saveSelectedProvince(app, "北京");
        SPData.saveSelectedProvinceId(app, "110000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 is the home tab, as the tab test asserts.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        TextView address = (TextView) home.findViewById(R.id.tv_address);
        assertEquals("北京", address.getText().toString());

        home.findViewById(R.id.rl_address).performClick();
        // The address row starts the picker for a result and passes the current province name
        // along.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectedLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("北京", request.intent.getStringExtra("extra_selected_location"));

        SelectedLocationActivity location = Robolectric.buildActivity(SelectedLocationActivity.class, request.intent).setup().get();
        final ListView list = (ListView) location.findViewById(R.id.mListView);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        }));
        // Searches for the row whose holder's location item is named 广东 instead of using a fixed
        // position, so the list order doesn't matter; rows without a holder or item are skipped.
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            SelectedLocationAdapter.ViewHolder holder = (SelectedLocationAdapter.ViewHolder) row.getTag();
            if (holder != null && holder.locationItem != null && "广东".equals(holder.locationItem.getS_name())) {
                list.performItemClick(row, i, rows.getItemId(i));
                break;
            }
        }
        // Picking in this mode finishes with result code 40001. The result is handed to
        // MainActivity by hand, after which the title and saved id must follow the choice.
        assertTrue(location.isFinishing());
        assertEquals(40001, shadowOf(location).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        assertEquals("广东", address.getText().toString());
        assertEquals("440000", SPData.getSelectedProvinceId(app));
    }

    @Test
    public void mainScreenHoldsFiveTabsThatTheMenuBroadcastAndCartExtraSwitch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Fragments are in pager order: 0 home, 1 classify, 2 today purchase, 3 cart, 4 mine.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(5, tabs.size());
        assertTrue(tabs.get(0) instanceof HomePageFragment);
        assertTrue(tabs.get(1) instanceof HomeClassifyFragment);
        assertTrue(tabs.get(2) instanceof TodayPurchaseFragment);
        assertTrue(tabs.get(3) instanceof PurchaseCarFragment);
        assertTrue(tabs.get(4) instanceof MineFragment);

        ButtomMenu menu = (ButtomMenu) main.findViewById(R.id.menu_buttom);
        NoSlideViewPager pager = (NoSlideViewPager) main.findViewById(R.id.nosilde_viewpager);
        // Clicking menu child 2 selects page 2.
        menu.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // a pushed "member" link reaches the running screen as a "banner_fragment" broadcast
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("extra_main_noticition", "?um_t=member"));
        AppHost.idleFor(100);
        assertEquals(4, pager.getCurrentItem());

        // The main_activity extra arrives between a pause and a resume, and the pager must be on
        // the cart page, 3, after the resume.
        controller.pause();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("main_activity", true));
        controller.resume();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void resumeShowsTheUnreadDotOnMineAndTheStoredCartCount() throws Exception {
        AppHost.login("13800000000", "123456");
        // A stored cart count of 2 for a logged-in user. The resume brings the unread state, so
        // the test waits for the mine badge (tab 4) and then checks that the cart badge (tab 3)
        // reads 2.
        SPData.savePurchaseCarNum(RuntimeEnvironment.getApplication(), 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ButtomMenu menu = (ButtomMenu) controller.get().findViewById(R.id.menu_buttom);
        controller.pause().resume();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge(menu, 4) != null && badge(menu, 4).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, badge(menu, 3).getVisibility());
        assertEquals("2", badge(menu, 3).getText().toString());
    }

    @Test
    public void twoBacksWithinTwoSecondsLeaveTheApp() throws Exception {
        // The subclass keeps finish from ending the test run. The first back only shows the exit
        // toast.
        ExitWatchingMain main = Robolectric.buildActivity(ExitWatchingMain.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.str_exit_app_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.exited);
        // 2.2 s of idling puts the first press outside the 2 s window, so the next back only opens
        // a new window; the third, right after it, exits.
        AppHost.idleFor(2200);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the first back was more than 2 s ago", main.exited);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.exited);
    }

    /** MainActivity whose finish() (which ends the whole process with System.exit) is only recorded. */
    public static class ExitWatchingMain extends MainActivity {
        /**
         * Set only by finish, and read after each back press.
         */
        boolean exited;

        @Override
        public void finish() {
            exited = true;
        }
    }

    /**
     * Looks for the badge inside a menu tab. The tab's first child is searched only if it is a
     * ViewGroup, and its first BadgeView child is returned. Null comes back otherwise, which the
     * unread poll allows for by checking for null before visibility.
     */
    private static BadgeView badge(ButtomMenu menu, int tab) {
        View icon = ((ViewGroup) menu.getChildAt(tab)).getChildAt(0);
        if (icon instanceof ViewGroup) {
            ViewGroup frame = (ViewGroup) icon;
            for (int i = 0; i < frame.getChildCount(); i++) {
                if (frame.getChildAt(i) instanceof BadgeView) {
                    return (BadgeView) frame.getChildAt(i);
                }
            }
        }
        return null;
    }
}
