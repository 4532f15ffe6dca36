package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evtalin.activity.GuideActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.SelectedLocationActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.utils.SPData;
import com.evtalin.views.BaseViewPager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppHost.launchIntent()).setup().get();
        BaseViewPager pager = (BaseViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(3);
        AppHost.idleFor(100);
        ((View) guide.findViewById(R.id.btn_go_app).getParent()).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SelectedLocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_selected_location_first", false));
        assertTrue(guide.isFinishing());

        final SelectedLocationActivity location = Robolectric.buildActivity(SelectedLocationActivity.class, next).setup().get();
        final ListView list = (ListView) location.findViewById(R.id.mListView);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }));
        location.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("back is blocked on the first run", location.isFinishing());

        int position = 1;
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        assertTrue(SPData.getSelectedProvinceId(location) != null);
        assertEquals(MainActivity.class.getName(), shadowOf(location).getNextStartedActivity().getComponent().getClassName());
        assertTrue(location.isFinishing());
    }
}
