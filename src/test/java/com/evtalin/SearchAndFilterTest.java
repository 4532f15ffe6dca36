/*
 * Drives search and filtering under Robolectric, against a backend from AppHost.startBackend that
 * is started before and stopped after each test. A search from the search screen, typed or from a
 * hot key, stores the keyword in history and starts the results screen with request 10001. The
 * results screen lists goods, re-sorts by its tabs, swaps between a list adapter and a grid
 * adapter, and loads more pages on scroll. The filter drawer starts picker activities with request
 * 9001, whose results are fed back by hand; a confirm applies the picks as chips that can be
 * tapped off. Helpers poll with AppHost.waitWithFrames until goods ids or texts match, rather than
 * checking once.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.activity.HomePageSearchActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.activity.SelectedBrandActivity;
import com.evtalin.activity.SelectedCategrayActivity;
import com.evtalin.activity.SelectedDefaultActivity;
import com.evtalin.adapter.RecyclerResultAdapter;
import com.evtalin.adapter.ResultGridViewAdapter;
import com.evtalin.backend.BackendServer;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.utils.SPData;
import com.evtalin.views.SearchResultReflexView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Search and filter: keyword search with history and hot keys, the results screen, the filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFilterTest {
    /**
     * scrollingDownLoadsTheNextPage replaces this with a server on a larger seed; tearDown stops
     * whichever one is current.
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
    public void keywordSearchKeepsHistoryOpensResultsAndTakesTheKeywordBack() throws Exception {
        final HomePageSearchActivity search = Robolectric.buildActivity(HomePageSearchActivity.class).setup().get();
        // Hot keys show in the same list as history; the wait retries until one of them appears.
        assertTrue("hot keys shown", AppHost.waitWithFrames(search.findViewById(R.id.lv_search), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.textView(search.findViewById(R.id.lv_search), "面膜") != null;
            }
        }));
        // A fresh run starts with no history, so the clear row is absent.
        assertNull("no history, no clear button", AppHost.textView(search.findViewById(R.id.lv_search), "清空搜索记录"));

        ((TextView) search.findViewById(R.id.edt_search)).setText("染发");
        // With text in the box, the right button reads as the search action.
        assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
        search.findViewById(R.id.tv_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(NewSearchResultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10001, started.requestCode);
        assertEquals("染发", started.intent.getStringExtra("search_result_activity"));
        // The keyword is at the front of history as soon as the results screen is started.
        assertEquals("染发", SPData.getSearchHistoryList(search).get(0));

        final NewSearchResultActivity result = Robolectric.buildActivity(NewSearchResultActivity.class, started.intent).setup().get();
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        // Waits for the first page of results to reach the adapter.
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        }));
        assertTrue(AppHost.screenText(list).contains("施华蔻怡然染发霜"));

        // The search box on the results screen hands the keyword back (10001) and closes.
        result.findViewById(R.id.tv_search).performClick();
        assertTrue(result.isFinishing());
        assertEquals(10001, shadowOf(result).getResultCode());
        // The results screen's code and intent are handed back by hand; the keyword in that intent
        // is put back into the search box.
        shadowOf(search).receiveResult(started.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertEquals("染发", ((TextView) search.findViewById(R.id.edt_search)).getText().toString());

        // Back on a fresh search screen the history shows, a hot key searches, and clearing empties it.
        final HomePageSearchActivity again = Robolectric.buildActivity(HomePageSearchActivity.class).setup().get();
        final ListView history = (ListView) again.findViewById(R.id.lv_search);
        // History heads the list, with the newest keyword at item 0.
        assertEquals("染发", history.getAdapter().getItem(0));
        assertTrue(AppHost.waitWithFrames(history, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.textView(history, "面膜") != null;
            }
        }));
        // Tapping a hot key searches with it at once and moves it to the front of history.
        AppHost.textView(history, "面膜").performClick();
        Intent hot = shadowOf(again).getNextStartedActivity();
        assertEquals("面膜", hot.getStringExtra("search_result_activity"));
        assertEquals("面膜", SPData.getSearchHistoryList(again).get(0));

        AppHost.textView(history, "清空搜索记录").performClick();
        // Clearing removes the stored list entirely, so it reads as null rather than as an empty
        // list.
        assertNull(SPData.getSearchHistoryList(again));
        assertEquals(1, history.getAdapter().getCount()); // the footer alone
        assertNull(AppHost.textView(history, "清空搜索记录"));
    }

    @Test
    public void resultsSortByTabsSwitchToGridAndEndWithNoMore() throws Exception {
        NewSearchResultActivity result = results("护发");
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        // Default order for this keyword: goods 2, 7, then 8.
        assertTrue(showsInOrder(list, "2", "7", "8"));
        // Three hits on a page of ten: at the bottom the load-more footer says there is no more.
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the bottom again, since the footer text may appear only
                // after a later load or layout.
                list.scrollBy(0, 100000);
                return AppHost.screenText(list).contains("没有更多了");
            }
        }));

        // The first price tap sorts upward and shows the price arrow; a second tap reverses the
        // order.
        result.findViewById(R.id.ll_price).performClick();
        assertTrue("price up", showsInOrder(list, "2", "7", "8"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_price).getVisibility());
        result.findViewById(R.id.ll_price).performClick();
        assertTrue("price down", showsInOrder(list, "8", "7", "2"));
        // Sales order puts 7 first and hides the price arrow.
        result.findViewById(R.id.tv_search_result_sale).performClick();
        assertTrue("sales", showsInOrder(list, "7", "2", "8"));
        assertEquals(View.GONE, result.findViewById(R.id.iv_price).getVisibility());

        // The image button swaps in the grid adapter, keeping the loaded goods and their order.
        result.findViewById(R.id.rl_image).performClick();
        assertTrue(list.getAdapter() instanceof ResultGridViewAdapter);
        assertTrue("the grid holds the same goods", showsInOrder(list, "7", "2", "8"));
        // The all tab reloads in the default order while the grid adapter stays in place.
        result.findViewById(R.id.tv_search_result_all).performClick();
        assertTrue("sort 1 reloads into the grid", showsInOrder(list, "2", "7", "8"));
        // A second tap returns to the list adapter with the same goods.
        result.findViewById(R.id.rl_image).performClick();
        assertTrue(list.getAdapter() instanceof RecyclerResultAdapter);
        assertTrue(showsInOrder(list, "2", "7", "8"));
    }

    @Test
    public void aKeywordWithoutHitsSaysSo() throws Exception {
        NewSearchResultActivity result = results("没有这种商品");
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The no-results message comes as a toast, and the list stays empty.
                return "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingDownLoadsTheNextPage() throws Exception {
        // Swaps in a backend with 12 extra copies of goods 1, so this keyword has more hits than
        // fit on a page of ten.
        server.stop();
        server = startBackendWithCopiesOfGoods1(12);
        NewSearchResultActivity result = results("去屑");
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page holds exactly ten.
                return goodsIds(list).size() == 10;
            }
        }));
        // The scroll reaches the end of page 1; the next page is asked for a second later.
        list.scrollBy(0, 100000);
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Goods 1 and its 12 copies make 13 hits, so page 2 brings the last 3.
                return goodsIds(list).size() == 13;
            }
        }));
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 100000);
                return AppHost.screenText(list).contains("没有更多了");
            }
        }));
        // Reaching the end of the results adds nothing more.
        assertEquals(13, goodsIds(list).size());
    }

    @Test
    public void filterPickersNarrowTheResultsAndTheirChipsUndoThem() throws Exception {
        NewSearchResultActivity result = results("护发");
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.m_recycler_view);
        final SearchResultReflexView chips = (SearchResultReflexView) result.findViewById(R.id.srrf_view);
        // The three unfiltered hits, before anything is picked.
        assertTrue(showsInOrder(list, "2", "7", "8"));

        // The category picker has two levels: a group on the left, then an item from that group on
        // the right.
        Intent categories = openPicker(result, "品类");
        assertEquals(SelectedCategrayActivity.class.getName(), categories.getComponent().getClassName());
        SelectedCategrayActivity categoryPicker = Robolectric.buildActivity(SelectedCategrayActivity.class, categories).setup().get();
        pick((ListView) categoryPicker.findViewById(R.id.lv_category_left), "工具辅助品");
        pick((ListView) categoryPicker.findViewById(R.id.lv_category_right), "电器");
        // The picker's result is fed back by hand; the pick appears in the drawer rows and is
        // applied only by the confirm below.
        shadowOf(result).receiveResult(categories, shadowOf(categoryPicker).getResultCode(), shadowOf(categoryPicker).getResultIntent());
        confirm(result, "电器");
        // Only goods 8 is in the picked category, and a chip for it appears.
        assertTrue("category 电器", showsInOrder(list, "8"));
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertNotNull(AppHost.textView(chips, "电器"));
        // the drawer's filter list now holds only what the 电器 goods hold: one brand
        Intent narrowed = openPicker(result, "品牌");
        ListView narrowedBrands = (ListView) Robolectric.buildActivity(SelectedBrandActivity.class, narrowed).setup().get().findViewById(R.id.mListView);
        assertTrue(AppHost.shows(narrowedBrands, "飞利浦"));
        assertNull(AppHost.textView(narrowedBrands, "欧莱雅"));
        final DrawerLayout drawer = (DrawerLayout) result.findViewById(R.id.drawer_layout);
        // The drawer is closed and waited on until fully hidden before the chip is tapped.
        drawer.closeDrawers();
        assertTrue(AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !drawer.isDrawerVisible(Gravity.RIGHT);
            }
        }));

        ((View) AppHost.textView(chips, "电器").getParent()).performClick();
        assertTrue("chip removed", showsInOrder(list, "2", "7", "8"));
        assertEquals(View.GONE, chips.getVisibility());

        // Two picks, one confirm: brand 欧莱雅 and the promotion service.
        Intent brands = openPicker(result, "品牌");
        assertEquals(SelectedBrandActivity.class.getName(), brands.getComponent().getClassName());
        SelectedBrandActivity brandPicker = Robolectric.buildActivity(SelectedBrandActivity.class, brands).setup().get();
        pick((ListView) brandPicker.findViewById(R.id.mListView), "欧莱雅");
        shadowOf(result).receiveResult(brands, shadowOf(brandPicker).getResultCode(), shadowOf(brandPicker).getResultIntent());
        Intent services = openPicker(result, "服务");
        assertEquals(SelectedDefaultActivity.class.getName(), services.getComponent().getClassName());
        SelectedDefaultActivity servicePicker = Robolectric.buildActivity(SelectedDefaultActivity.class, services).setup().get();
        pick((ListView) servicePicker.findViewById(R.id.lv_effect), "促销商品");
        shadowOf(result).receiveResult(services, shadowOf(servicePicker).getResultCode(), shadowOf(servicePicker).getResultIntent());
        confirm(result, "欧莱雅", "促销商品");
        // Both filters together leave only goods 7.
        assertTrue("欧莱雅 on sale", showsInOrder(list, "7"));
        assertNotNull(AppHost.textView(chips, "欧莱雅"));
        assertNotNull(AppHost.textView(chips, "促销商品"));

        ((View) AppHost.textView(chips, "欧莱雅").getParent()).performClick();
        assertTrue("on sale only", showsInOrder(list, "7", "8"));
        assertNull(AppHost.textView(chips, "欧莱雅"));
        assertNotNull(AppHost.textView(chips, "促销商品"));
    }

    /** Opens the filter drawer and taps the filter row with the given name: the picker's intent (9001). */
    private static Intent openPicker(NewSearchResultActivity result, final String filterName) throws Exception {
        // The screen button opens the filter drawer on the right.
        result.findViewById(R.id.rl_screen).performClick();
        final DrawerLayout drawer = (DrawerLayout) result.findViewById(R.id.drawer_layout);
        final ListView rows = (ListView) result.findViewById(R.id.lv_screen);
        // once open, the drawer asks for the filter list again with the current picks
        assertTrue(AppHost.waitWithFrames(rows, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the drawer is open, AppHost.answered() holds and the named row is
                // listed.
                return drawer.isDrawerOpen(Gravity.RIGHT) && AppHost.answered() && AppHost.textView(rows, filterName) != null;
            }
        }));
        pick(rows, filterName);
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        // Each picker is started with request 9001.
        assertEquals(9001, started.requestCode);
        return started.intent;
    }

    /** Once the drawer's rows show the picks, taps its confirm button. */
    private static void confirm(NewSearchResultActivity result, final String... picks) throws Exception {
        final ListView rows = (ListView) result.findViewById(R.id.lv_screen);
        assertTrue(AppHost.waitWithFrames(rows, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True only when every given pick shows in the drawer rows; with no picks it is
                // true at once.
                for (String pick : picks) {
                    if (AppHost.textView(rows, pick) == null) {
                        return false;
                    }
                }
                return true;
            }
        }));
        result.findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the row of the list that shows the given text. */
    private static void pick(final ListView rows, final String text) throws Exception {
        assertTrue(text, AppHost.waitWithFrames(rows, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.textView(rows, text) != null;
            }
        }));
        // textView finds the text view itself, so this climbs to the list's direct child, the row
        // the list has a position for.
        View row = AppHost.textView(rows, text);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        int position = rows.getPositionForView(row);
        // Calls the list's item-click listener as a tap would, with the row's position and id.
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
    }

    private NewSearchResultActivity results(String keyword) {
        // Opens the results screen directly, with the keyword in the same extra the search screen
        // sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSearchResultActivity.class);
        intent.putExtra("search_result_activity", keyword);
        return Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
    }

    private static List<String> goodsIds(RecyclerView list) {
        // Reads the goods from whichever adapter is current, list or grid; any other adapter type
        // fails the cast.
        List<MSearchResultInner> inners = list.getAdapter() instanceof RecyclerResultAdapter
                ? ((RecyclerResultAdapter) list.getAdapter()).getSearchInners()
                : ((ResultGridViewAdapter) list.getAdapter()).getSearchInners();
        List<String> ids = new ArrayList<>();
        // A null goods list gives an empty result, and null entries are skipped.
        if (inners != null) {
            for (MSearchResultInner inner : inners) {
                if (inner != null) {
                    ids.add(inner.getGoods_id());
                }
            }
        }
        return ids;
    }

    private static boolean showsInOrder(final RecyclerView list, String... ids) throws Exception {
        final List<String> expected = Arrays.asList(ids);
        // True once the ids equal the given ones in exact order and count; false if the wait gives
        // up first.
        return AppHost.waitWithFrames(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goodsIds(list).equals(expected);
            }
        });
    }

    /** A backend whose seed holds extra copies of goods 1 (so a search runs to a second page). */
    private static BackendServer startBackendWithCopiesOfGoods1(int copies) throws Exception {
        // Reads the default seed file as UTF-8 JSON.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray goods = seed.getAsJsonArray("goods");
        for (int i = 0; i < copies; i++) {
            // Each copy deep-copies the first goods entry and gets ids 100, 101 and on, so 12
            // copies take 100 to 111.
            JsonObject copy = goods.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("goods_id", String.valueOf(100 + i));
            goods.add(copy);
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Started on port 0; getPort reports the port it actually uses.
        BackendServer server = BackendServer.start(0, file.getPath());
        // Points the server_url preference at the new server; commit writes it at once, before the
        // results screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort() + "/").commit();
        return server;
    }
}
