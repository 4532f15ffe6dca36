/*
 * Exercises the home feed, module click routing, brand and activity sales, categories and brands,
 * today's deals, and the promo web page under Robolectric on a 360×800 dp screen. The backend runs
 * from an enlarged copy of the default seed. setUp clones goods, sales, an ended sale and brands
 * into a temporary seed, so that paging totals and the A–Z brand list have enough rows. It starts
 * a server on that file and writes its URL to the server_url preference the app reads. Tests build
 * screens, wait for the asynchronous loads, and drive them with synthetic touch gestures and
 * hand-drawn frames. Each tap is checked by the intent it queues, through nextStarted. Module
 * routing is also exercised directly through HomeViewClickResponse with hand-made MHomePageInner
 * items, apart from the layout.
 */
package com.evtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MessageActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.activity.NoSaleContentActivity;
import com.evtalin.activity.NoSaleListActivity;
import com.evtalin.activity.VplazaListActivity;
import com.evtalin.activity.VplazaSaleActivity;
import com.evtalin.adapter.NoSaleListAdapter;
import com.evtalin.backend.BackendServer;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.MeigouJSBridge;
import com.evtalin.views.ButtomMenu;
import com.evtalin.views.DialogJSOPen;
import com.evtalin.views.homemodel.BannerScrollView;
import com.evtalin.views.homemodel.HPMPageGridViewLoadMore;
import com.evtalin.views.homemodel.HeadHairMallListView;
import com.evtalin.views.homemodel.HomeHeadOpenShopListView;
import com.evtalin.views.homemodel.HomePageEarnListView;
import com.evtalin.views.homemodel.HorizontalGridView;
import com.evtalin.views.manage.HomeViewClickResponse;
import com.evtalin.views.viewpager.NoSlideViewPager;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home and browsing: the home feed, its module routing, sales, categories, today's deals, promo pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeBrowsingTest {
    /**
     * JUnit creates the folder before each test and deletes it after, so each enlarged seed lasts
     * one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The server for the current test, started in setUp on the enlarged seed and stopped in
     * tearDown.
     */
    private BackendServer server;

    /**
     * The seed with more goods in 洗发水 (32 in 美发品, so the home grid has four pages), eleven more
     * running hair sales (13 in all), 12 goods in the beauty activity sale, a sale that has ended and
     * 20 more brands (25, more than the brand list shows at once).
     */
    @Before
    public void setUp() throws Exception {
        // The whole default seed is parsed into a tree so entries can be cloned from it and
        // appended to.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray goods = seed.getAsJsonArray("goods");
        // Goods at index 0 is the template the copies are made from.
        JsonObject shampoo = goods.get(0).getAsJsonObject();
        // 28 copies with ids 101 to 128 bring that category to 32 goods. The home grid pages them
        // as 10, 20, 30, 32.
        for (int i = 1; i <= 28; i++) {
            JsonObject copy = shampoo.deepCopy();
            copy.addProperty("goods_id", String.valueOf(100 + i));
            copy.addProperty("name", "施华蔻去屑洗发露 " + i + "号");
            goods.add(copy);
        }
        JsonArray sales = seed.getAsJsonArray("sales");
        JsonObject running = sales.get(0).getAsJsonObject();
        // Eleven copies of the running sale, ids 11 to 21, bring the hair sales to 13, past the
        // list's first page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject copy = running.deepCopy();
            copy.addProperty("sale_id", String.valueOf(10 + i));
            copy.addProperty("title", "施华蔻第" + i + "场");
            sales.add(copy);
        }
        // Sale index 2 is the beauty activity sale. It gains eight cloned goods plus goods 1 and
        // 3, ten more, for the 12 the activity-sale tests page through.
        JsonObject beauty = sales.get(2).getAsJsonObject();
        for (int i = 1; i <= 8; i++) {
            beauty.getAsJsonArray("goods").add(String.valueOf(100 + i));
        }
        beauty.getAsJsonArray("goods").add("1");
        beauty.getAsJsonArray("goods").add("3");
        // The ended sale is a copy of the running one whose start and end hours are both negative,
        // putting both ends in the past.
        JsonObject ended = running.deepCopy();
        ended.addProperty("sale_id", "30");
        ended.addProperty("title", "已结束的特卖");
        ended.addProperty("start_hours", -48);
        ended.addProperty("end_hours", -1);
        sales.add(ended);
        // Twenty letters, the same ten twice, give brand ids 11 to 30. Each is named by its
        // letter, 牌 and its index, with the letter as its pinyin, so A牌0 sorts first.
        String letters = "ABCDEGHJKLABCDEGHJKL";
        for (int i = 0; i < letters.length(); i++) {
            JsonObject brand = new JsonObject();
            brand.addProperty("brand_id", String.valueOf(11 + i));
            brand.addProperty("brand_name", letters.charAt(i) + "牌" + i);
            brand.addProperty("pinyin", String.valueOf(letters.charAt(i)));
            brand.addProperty("logo", "img/brand1.png");
            seed.getAsJsonArray("brands").add(brand);
        }
        File file = folder.newFile("seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 asks for any free port, and getPort reports the one the server took.
        server = BackendServer.start(0, file.getPath());
        // a finger works these screens: the window is in touch mode, as on a phone after a tap
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // commit writes the preference synchronously, so the URL is in place before any screen is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort() + "/").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeFeedBuildsItsModulesPagesTheGridAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 of the main screen is home. Its first child fragment is the first tab, whose
        // view holds the scroll view.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        View page = home.getChildFragmentManager().getFragments().get(0).getView();
        final ScrollView scroll = (ScrollView) page.findViewById(R.id.prf_sv);
        // the first tab loads 300 ms after the pager is set up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first tab has ten modules in this seed. Their count reaching 10 means the
                // feed is built.
                return ((ViewGroup) scroll.getChildAt(0)).getChildCount() == 10;
            }
        }));
        ViewGroup modules = (ViewGroup) scroll.getChildAt(0);
        assertTrue(modules.getChildAt(0) instanceof BannerScrollView);
        assertTrue(modules.getChildAt(1) instanceof HorizontalGridView);
        assertTrue(modules.getChildAt(2) instanceof HeadHairMallListView);
        assertTrue(modules.getChildAt(6) instanceof HomePageEarnListView);
        // The last module, at index 9, is the paging goods grid. It starts with one page of 10.
        final HPMPageGridViewLoadMore grid = (HPMPageGridViewLoadMore) modules.getChildAt(9);
        assertEquals(10, grid.getAdapterCount());

        // Each drag to the bottom should load one more page. If a wait ever sees no growth, the
        // assertion fails instead of the loop spinning.
        while (grid.getAdapterCount() < 32) {
            final int shown = grid.getAdapterCount();
            dragToBottom(scroll);
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return grid.getAdapterCount() > shown;
                }
            }));
        }
        assertEquals(32, grid.getAdapterCount());
        // At 32 the grid has reached the total, so its loading footer is gone.
        assertEquals("the total is reached: no more pages", View.GONE, grid.findViewById(R.id.pull_load_footer).getVisibility());

        // far down the "top" button shows; it brings the page back to the top
        View top = home.getView().findViewById(R.id.fab_top);
        // The content grew as pages loaded, so another drag is made before the top button is
        // checked.
        dragToBottom(scroll);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The scroll back to the top moves only as frames are drawn. One second of frames is drawn
        // on the refresh layout that holds the scroll view.
        drawFrames(page.findViewById(R.id.swipe), 1000);
        assertEquals(0, scroll.getScrollY());

        // Pulling refreshes the feed, which rebuilds the modules. The new grid is a different
        // view, back at one page of 10.
        pullDown(page.findViewById(R.id.swipe));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View last = ((ViewGroup) scroll.getChildAt(0)).getChildAt(9);
                return last != grid && last instanceof HPMPageGridViewLoadMore;
            }
        }));
        assertEquals(10, ((HPMPageGridViewLoadMore) ((ViewGroup) scroll.getChildAt(0)).getChildAt(9)).getAdapterCount());
    }

    @Test
    public void moduleClicksRouteByViewTypeThenByItemType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a tap on a row of the home's 名品特卖 module
        final ViewGroup modules = (ViewGroup) ((ScrollView) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.prf_sv)).getChildAt(0);
        // The same delayed first-tab load as in the feed test has to run before the modules exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modules.getChildCount() == 10;
            }
        }));
        // Row 0 of the sale list module opens sale 1.
        clickRow((ListView) modules.getChildAt(2).findViewById(R.id.lv_head_hair_mall), 0);
        assertEquals("1", nextStarted(VplazaSaleActivity.class).getStringExtra("vplaza_sale_activity_id"));
        // taps on the home banner's pages 3 and 4: a brand-sale list (item type 10), an activity-sale list (11)
        ViewPager banner = (ViewPager) modules.getChildAt(0).findViewById(R.id.viewPager);
        ((View) banner.getAdapter().instantiateItem(banner, 3)).performClick();
        // instantiateItem builds the banner page directly, so pages 3 and 4 are tapped without
        // paging the banner to them.
        assertEquals("hair", nextStarted(VplazaListActivity.class).getStringExtra("extra_sale_open_id_actibity"));
        ((View) banner.getAdapter().instantiateItem(banner, 4)).performClick();
        assertEquals("beauty", nextStarted(NoSaleListActivity.class).getStringExtra("no_sale_open_id_activity"));

        // The expand payload is URL-encoded JSON naming a brand and an effect. Decoded, it becomes
        // two search filters in that order.
        String expand = URLEncoder.encode("{\"brand\":{\"brand\":\"1\",\"brand_name\":\"施华蔻\"},"
                + "\"effect\":{\"effect\":\"2\",\"effect_name\":\"修护\"}}", "UTF-8");

        // by the module's view type
        List<MZFilter> filters = click(main, 2, item("", expand), NewSearchResultActivity.class)
                .getParcelableArrayListExtra("search_result_categray_activity");
        assertEquals(2, filters.size());
        assertEquals("brand", filters.get(0).getKey());
        assertEquals("1", filters.get(0).getInnerId());
        // The second filter's key comes from the key of its group in the filter list.
        assertEquals("the effect filter goes by the key the filter list gives its group", "effect", filters.get(1).getKey());
        assertEquals("2", filters.get(1).getInnerId());
        // Sale items carry their id in sale_id, not in expand, so the same item serves view types
        // 3 and 4.
        MHomePageInner sale = item("", "");
        sale.setSale_id("1");
        assertEquals("1", click(main, 3, sale, VplazaSaleActivity.class).getStringExtra("vplaza_sale_activity_id"));
        assertEquals("1", click(main, 4, sale, NoSaleContentActivity.class).getStringExtra("no_sale_content_sale_id_activity"));
        // View types 5 and 8 take their id from expand.
        assertEquals("3", click(main, 5, item("", "3"), GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
        assertEquals("3", click(main, 8, item("", "3"), NoSaleContentActivity.class).getStringExtra("no_sale_content_sale_id_activity"));

        // by the item's own type (banners, floors and the other modules)
        assertEquals("http://x/page/promo", click(main, 1, item("1", "http://x/page/promo"), BannerWebActivity.class)
                .getStringExtra("banner_web_activity_url"));
        // View type 6 routes by the item's type, here 5. It reads the same encoded filters, so two
        // reach the search.
        assertEquals(2, ((List<?>) click(main, 6, item("5", expand), NewSearchResultActivity.class)
                .getParcelableArrayListExtra("search_result_categray_activity")).size());
        // Item type 4 opens a brand sale by the id in expand, and 6 opens goods.
        assertEquals("2", click(main, 7, item("4", "2"), VplazaSaleActivity.class).getStringExtra("vplaza_sale_activity_id"));
        assertEquals("7", click(main, 9, item("6", "7"), GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
        // Item type 8 opens an activity sale, and 9 a search by open id.
        assertEquals("3", click(main, 12, item("8", "3"), NoSaleContentActivity.class).getStringExtra("no_sale_content_sale_id_activity"));
        assertEquals("hot", click(main, 1, item("9", "hot"), NewSearchResultActivity.class).getStringExtra("search_result_categray_open_id"));
        // 2 and 3 go through the main screen's "banner_fragment" receiver: the sales list, the today tab
        HomeViewClickResponse.viewClickCallBackDoWork(deliveringAsAndroid(main), 1, null, item("2", ""));
        // The wrapper posts each receiver call to the main looper, so a short idle lets the
        // receiver start the sales list.
        AppHost.idleFor(50);
        nextStarted(VplazaListActivity.class);
        NoSlideViewPager tabs = (NoSlideViewPager) main.findViewById(R.id.nosilde_viewpager);
        // Item type 3 goes through the same broadcast path and switches the main pager instead of
        // starting a screen.
        HomeViewClickResponse.viewClickCallBackDoWork(main, 1, null, item("3", ""));
        AppHost.idleFor(100);
        // Index 2 of the main pager is the today tab.
        assertEquals(2, tabs.getCurrentItem());
        // 7 opens a tab of the home page, which loads that tab's modules
        HomeViewClickResponse.viewClickCallBackDoWork(main, 1, null, item("7", "2"));
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ViewPager homeTabs = (ViewPager) home.getView().findViewById(R.id.viewpager);
        assertEquals(2, homeTabs.getCurrentItem());
        final ViewGroup beauty = (ViewGroup) ((ScrollView) home.getChildFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.prf_sv)).getChildAt(0);
        // Switching to the tab triggers its module load, so the modules are awaited.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return beauty.getChildCount() > 0;
            }
        }));
        AppHost.idleFor(500);
        // The first module of this tab is of a different class from the first tab's banner.
        assertTrue("the 美容品 tab's modules", beauty.getChildAt(0) instanceof HomeHeadOpenShopListView);
    }

    @Test
    public void brandSalesLeadFromTheListThroughASaleToItsGoods() throws Exception {
        // as a module link of item type 10 opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VplazaListActivity.class).putExtra("extra_sale_open_id_actibity", "hair");
        // The hair open id lists brand sales, and more than one row means the list has loaded.
        VplazaListActivity list = Robolectric.buildActivity(VplazaListActivity.class, open).setup().get();
        final ListView sales = (ListView) list.findViewById(R.id.prf_vplaza_list);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sales.getAdapter() != null && sales.getAdapter().getCount() > 1;
            }
        }));
        // A row shows the sale title with its discount on the next line.
        assertTrue(AppHost.screenText(sales).contains("施华蔻品牌特卖\n8.0折起"));
        clickRow(sales, 0);
        Intent next = nextStarted(VplazaSaleActivity.class);
        assertEquals("1", next.getStringExtra("vplaza_sale_activity_id"));

        VplazaSaleActivity sale = Robolectric.buildActivity(VplazaSaleActivity.class, next).setup().get();
        final GridView goods = (GridView) sale.findViewById(R.id.gv_hot);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sale 1 has two goods in the seed. The second of them is goods 3.
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 2;
            }
        }));
        assertEquals("施华蔻品牌特卖", ((TextView) sale.findViewById(R.id.tv_vplaza_name)).getText().toString());
        assertEquals("洗护染发8折起", ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
        clickRow(goods, 1);
        assertEquals("3", nextStarted(GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
    }

    @Test
    public void saleHeaderCountsDownOnlyWhileTheSaleRuns() throws Exception {
        VplazaSaleActivity running = openSale("1");
        assertEquals(View.VISIBLE, running.findViewById(R.id.rl_time).getVisibility());
        // 72 hours from the stand-in's start: 2 days 23 hours and some minutes are left
        assertTrue(AppHost.screenText(running.findViewById(R.id.rl_time)).replace("\n", "").startsWith("距结束02天23时"));
        // Sale 2 has not started and sale 30 has ended, and both hide the countdown row.
        assertEquals("not started yet", View.GONE, openSale("2").findViewById(R.id.rl_time).getVisibility());
        assertEquals("over", View.GONE, openSale("30").findViewById(R.id.rl_time).getVisibility());
    }

    /**
     * Opens a sale by id and waits until its name shows. It then idles the main looper once more,
     * so posted header work such as the countdown has run.
     */
    private VplazaSaleActivity openSale(String saleId) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VplazaSaleActivity.class).putExtra("vplaza_sale_activity_id", saleId);
        final VplazaSaleActivity sale = Robolectric.buildActivity(VplazaSaleActivity.class, open).setup().get();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sale.findViewById(R.id.tv_vplaza_name).isShown();
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        return sale;
    }

    @Test
    public void salesListPagesUpToItsTotal() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VplazaListActivity.class).putExtra("extra_sale_open_id_actibity", "hair");
        VplazaListActivity list = Robolectric.buildActivity(VplazaListActivity.class, open).setup().get();
        final ListView sales = (ListView) list.findViewById(R.id.prf_vplaza_list);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sales.getAdapter() != null && sales.getAdapter().getCount() > 1;
            }
        }));
        // The ListView wraps its rows with the footer, so the wrapped adapter counts the rows
        // alone.
        final ListAdapter rows = ((HeaderViewListAdapter) sales.getAdapter()).getWrappedAdapter();
        // The first page holds 10 of the 13 hair sales.
        assertEquals(10, rows.getCount());
        assertEquals("the loading footer waits below the rows", 1, sales.getFooterViewsCount());

        dragList(sales);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getCount() == 13;
            }
        }));
        // A drag past the last page must add nothing and remove the footer.
        dragList(sales);
        AppHost.idleFor(500);
        assertEquals(13, rows.getCount());
        assertEquals("all 13 are shown: the footer is gone", 0, sales.getFooterViewsCount());
    }

    @Test
    public void activitySalesLeadFromTheListThroughASaleToItsGoods() throws Exception {
        // as a module link of item type 11 opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoSaleListActivity.class).putExtra("no_sale_open_id_activity", "beauty");
        NoSaleListActivity list = Robolectric.buildActivity(NoSaleListActivity.class, open).setup().get();
        final ListView sales = (ListView) list.findViewById(R.id.pfv_sale);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A row tagged with the adapter's ViewHolder is a bound sale row, not a header or
                // loading view.
                return sales.getChildCount() > 0 && sales.getChildAt(0).getTag() instanceof NoSaleListAdapter.ViewHolder;
            }
        }));
        clickRow(sales, 0);
        Intent next = nextStarted(NoSaleContentActivity.class);
        // Row 0 leads to the beauty activity sale, id 3.
        assertEquals("3", next.getStringExtra("no_sale_content_sale_id_activity"));

        NoSaleContentActivity sale = Robolectric.buildActivity(NoSaleContentActivity.class, next).setup().get();
        final GridView goods = (GridView) sale.findViewById(R.id.gv_hot);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page shows 10 of the sale's 12 goods.
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 10;
            }
        }));
        assertEquals("护肤好物9折", ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
        assertFalse("an activity sale has no countdown", sale.findViewById(R.id.rl_time).isShown());
        // In this seed the first goods of the sale is goods 4.
        clickRow(goods, 0);
        assertEquals("4", nextStarted(GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
    }

    @Test
    public void activitySaleGoodsPageUpToTheirTotalThenSayTheEndIsReached() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoSaleContentActivity.class)
                .putExtra("no_sale_content_sale_id_activity", "3");
        NoSaleContentActivity sale = Robolectric.buildActivity(NoSaleContentActivity.class, open).setup().get();
        final GridView goods = (GridView) sale.findViewById(R.id.gv_hot);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 10;
            }
        }));
        ScrollView scroll = (ScrollView) sale.findViewById(R.id.pfv_vplaza);
        // Reaching the bottom of the outer scroll view is what loads the next goods page.
        dragToBottom(scroll);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter().getCount() == 12;
            }
        }));
        // With all 12 shown, the loading footer is hidden.
        assertEquals(View.GONE, sale.findViewById(R.id.pull_load_footer).getVisibility());
        dragToBottom(scroll);
        AppHost.idleFor(300);
        assertEquals(12, goods.getAdapter().getCount());
        // A further drag loads nothing and tells the user by toast that the end is reached.
        assertEquals("已经到底啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesAndBrandsLeadToTheirSearchResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ButtomMenu) main.findViewById(R.id.menu_buttom)).getChildAt(1).performClick();
        // Bottom-menu child 1 is the categories tab, fragment 1 of the main screen.
        final Fragment classify = main.getSupportFragmentManager().getFragments().get(1);
        final ListView left = (ListView) classify.getView().findViewById(R.id.lv_category_left);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six child panes: five categories and the brands, one per entry on the left.
                return classify.getChildFragmentManager().getFragments().size() == 6
                        && AppHost.screenText(pane(classify, 0)).contains("洗护");
            }
        }));
        assertTrue(AppHost.screenText(left).contains("美发品\n工具辅助品\n美容品\n美发家具仪器\n美容家具仪器\n品牌"));

        // a third-level class of the first category
        clickRow((GridView) pane(classify, 0).findViewById(R.id.lv_gv), 0);
        // A third-level class opens the search with one filter keyed cat and carrying its id, 111.
        List<MZFilter> filters = nextStarted(NewSearchResultActivity.class).getParcelableArrayListExtra("search_result_categray_activity");
        assertEquals("cat", filters.get(0).getKey());
        assertEquals("111", filters.get(0).getInnerId());

        // another category on the left; its banner opens that category's goods
        clickRow(left, 2);
        // The left-hand tap switches panes through a posted step, so the looper is idled before
        // pane 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.screenText(pane(classify, 2)).contains("护肤"));
        pane(classify, 2).findViewById(R.id.iv_banner).performClick();
        // The banner of the third category opens the search by that category's open id, 3.
        assertEquals("3", nextStarted(NewSearchResultActivity.class).getStringExtra("search_result_categray_open_id"));

        // the brands: A-Z list, the letter strip jumps to a letter
        left.getChildAt(left.getChildCount() - 1).performClick();
        // Pane 5 is the brands pane, and mListView is its sectioned A–Z list.
        final ListView brands = (ListView) pane(classify, 5).findViewById(R.id.mListView);
        shadowOf(Looper.getMainLooper()).idle();
        // Brands sort by pinyin letter with a header row before each letter. The list starts with
        // the A header and A牌0, and the brand looked for later is off screen at first.
        assertTrue(AppHost.screenText(brands).startsWith("A\nA牌0\n"));
        assertFalse(AppHost.screenText(brands).contains("资生堂"));
        View letters = pane(classify, 5).findViewById(R.id.mLetterListView);
        // The strip is treated as 27 equal slots. The touch lands at the centre of slot 25
        // counting from 0, at (25 + 0.5) / 27 of its height.
        float zY = letters.getHeight() * (25 + 0.5f) / 27;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on the strip, which scrolls the list to
        // that letter's section.
        letters.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, zY, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, letters.getWidth() / 2f, zY, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.screenText(brands).contains("资生堂"));
        // The brand looked for is the last entry of the list.
        int shiseido = brands.getCount() - 1;
        clickRow(brands, shiseido);
        filters = nextStarted(NewSearchResultActivity.class).getParcelableArrayListExtra("search_result_categray_activity");
        assertEquals("brand", filters.get(0).getKey());
        // Opening a brand searches with one filter keyed brand, here brand 3.
        assertEquals("3", filters.get(0).getInnerId());
    }

    @Test
    public void todaysDealsListTheirGoodsAndTheTitleOpensScanAndMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ButtomMenu) main.findViewById(R.id.menu_buttom)).getChildAt(2).performClick();
        // Fragment 2 of the main screen is the today tab.
        View today = main.getSupportFragmentManager().getFragments().get(2).getView();
        final ListView deals = (ListView) today.findViewById(R.id.pfv_today_purchase);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.screenText(deals).contains("飞利浦负离子电吹风");
            }
        }));
        // The sold count shows on a line of its own within a row.
        assertTrue(AppHost.screenText(deals).contains("\n已售210件\n"));
        // The list also carries a preview section for tomorrow.
        assertTrue(AppHost.screenText(deals).contains("明日预告"));
        clickRow(deals, 0);
        assertEquals("7", nextStarted(GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));

        // The left of the title bar opens the capture screen, and the right opens messages.
        today.findViewById(R.id.ll_left).performClick();
        nextStarted(MipcaCaptureActivity.class);
        today.findViewById(R.id.rl_right).performClick();
        nextStarted(MessageActivity.class);
    }

    @Test
    public void promoPageLoadsAndItsScriptOpensGoodsSearchAndTheInvitationDialog() throws Exception {
        // as the home banner of item type 1 opens it
        String url = "http://127.0.0.1:" + server.getPort() + "/page/promo";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BannerWebActivity.class).putExtra("banner_web_activity_url", url);
        BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class, open).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wv_banner);
        // The activity loads exactly the URL it was given.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // what the page's script calls
        MeigouJSBridge bridge = (MeigouJSBridge) shadowOf(page).getJavascriptInterface("MeigouJSBridge");
        // open takes a kind and a value: kind 1 opens goods by id, and kind 2 searches by an open
        // id.
        bridge.open("1", "3");
        assertEquals("3", nextStarted(GoodsDetailActivity.class).getStringExtra("goods_detail_activity"));
        bridge.open("2", "hot");
        Intent search = nextStarted(NewSearchResultActivity.class);
        assertEquals("hot", search.getStringExtra("search_result_categray_open_id"));
        // A search opened from the page carries an empty filter list.
        assertTrue(search.getParcelableArrayListExtra("search_result_categray_activity").isEmpty());
        // callHandler takes a JSON action. The invitation-code action shows a DialogJSOPen.
        bridge.callHandler("{\"action\":\"InputInvitationCode\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogJSOPen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksToOtherSitesStayOutOfThePageAndItsBridge() throws Exception {
        String site = "http://127.0.0.1:" + server.getPort();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BannerWebActivity.class).putExtra("banner_web_activity_url", site + "/page/promo");
        WebView page = (WebView) Robolectric.buildActivity(BannerWebActivity.class, open).setup().get().findViewById(R.id.wv_banner);
        // Calling the client directly stands for tapping a link. A page on the same host is loaded
        // in the same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, site + "/page/invite");
        assertEquals(site + "/page/invite", shadowOf(page).getLastLoadedUrl());
        // A link to another host is not loaded here, so the last URL is still the same-host one.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/");
        assertEquals(site + "/page/invite", shadowOf(page).getLastLoadedUrl());
    }

    private static View pane(Fragment classify, int index) {
        // Child fragments are kept in order, so an index picks one pane of the categories screen.
        return classify.getChildFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Starts from every activity and context are queued on Robolectric's shared instrumentation,
     * so the application's shadow sees them all. Reading consumes the intent.
     */
    private static Intent nextStarted(Class<?> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps a row of a list or grid as the finger does. */
    private static void clickRow(AbsListView list, int position) {
        // getChildAt counts only the views on screen, so the position is made relative to the
        // first visible one. A row that is off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick calls the list's item listener with the row view, position and id, as a
        // finger tap does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Drags a list upwards with the finger until it rests at its end. */
    private static void dragList(AbsListView list) {
        // Up to 20 drags, each from 80% to 20% of the height in ten moves 30 ms apart. Each drag
        // is followed by half a second of looper time for the fling and any page load.
        for (int i = 0; i < 20; i++) {
            float x = list.getWidth() / 2f;
            float from = list.getHeight() * 0.8f;
            float to = list.getHeight() * 0.2f;
            long down = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x,
                        from + (to - from) * step / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, to, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The loop ends early once the list cannot scroll further down.
            if (!list.canScrollVertically(1)) {
                break;
            }
        }
    }

    /**
     * The main screen, with its broadcasts delivered as Android delivers them: to each registered
     * receiver with the context that registered it (Robolectric hands the sender's base context).
     */
    private static Context deliveringAsAndroid(final MainActivity main) {
        return new ContextWrapper(main) {
            @Override
            public void sendBroadcast(final Intent intent) {
                // The receivers matching the intent are taken from the application shadow.
                for (final BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
                    // Each onReceive is posted rather than called, so it runs on the next looper
                    // turn as an asynchronous broadcast does.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The main activity is passed as the context in place of the one
                            // Robolectric would hand over.
                            receiver.onReceive(main, intent);
                        }
                    });
                }
            }
        };
    }

    private static MHomePageInner item(String type, String expand) {
        // type is the item's own routing type, and expand is the payload that route reads. An
        // empty type leaves routing to the module's view type.
        MHomePageInner inner = new MHomePageInner();
        inner.setType(type);
        inner.setExpand(expand);
        inner.setTitle("标题");
        return inner;
    }

    /** Clicks a module item of the given view type and returns the screen it starts, checked against the expected one. */
    private static Intent click(MainActivity main, int viewType, MHomePageInner inner, Class<?> screen) throws Exception {
        // The call is made with the main activity as context and a fixed module title. The short
        // idle lets any posted start happen before the queue is read.
        HomeViewClickResponse.viewClickCallBackDoWork(main, viewType, "专场", inner);
        AppHost.idleFor(50);
        return nextStarted(screen);
    }

    /**
     * Draws the view for the given milliseconds as Android draws frames; a scroller moves its view
     * only as the view is drawn.
     */
    private static void drawFrames(View view, int millis) {
        // The canvas is backed by a bitmap of the view's size. A view that has not been laid out
        // has zero size, and createBitmap rejects that.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Frames are 16 ms apart, about 60 a second, so 1000 ms draws 63 frames (times 0 to 992)
        // and 500 ms draws 32.
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /**
     * Pulls the refresh layout down with the finger, starting below the banner and the brand row
     * (a touch on those turns pull-to-refresh off while it lasts). The spinner then slides to its
     * place; Android reports that animation's end to the spinner view as it draws it, which
     * Robolectric's animation runner does not, so it is reported here as Android would.
     */
    private static void pullDown(View refresh) {
        float x = refresh.getWidth() / 2f;
        // The pull starts at 70% of the height. Ten moves of 40 px take the finger 400 px down in
        // 100 ms before it lifts.
        float from = refresh.getHeight() * 0.7f;
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, from + step * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, from + 400, 0));
        // The layout must already be refreshing when the finger lifts. Otherwise the pull was too
        // short or began on a view that blocks it.
        assertTrue("the pull starts a refresh", ((SwipeRefreshLayout) refresh).isRefreshing());
        // 300 ms lets the spinner's slide to its place run before its end is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The spinner is the refresh layout's child at index 1. Its onAnimationEnd is called by
        // reflection, because it is not public.
        ReflectionHelpers.callInstanceMethod(((ViewGroup) refresh).getChildAt(1), "onAnimationEnd");
    }

    /** Drags the scroll view upwards with the finger until it rests at its bottom. */
    private static void dragToBottom(ScrollView scroll) {
        // At most 40 flicks, stopping as soon as no further downward scroll is possible. Each
        // flick is five moves over 60 ms, fast enough to fling.
        for (int i = 0; i < 40 && scroll.canScrollVertically(1); i++) {
            float x = scroll.getWidth() / 2f;
            // The flick runs from 80% to 20% of the visible height, so one flick moves the content
            // by about 60% of it before the fling adds more.
            float from = scroll.getHeight() * 0.8f;
            float to = scroll.getHeight() * 0.2f;
            long down = SystemClock.uptimeMillis();
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 5; step++) {
                scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
                        from + (to - from) * step / 5, 0));
            }
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, to, 0));
            // the fling after the finger lifts
            drawFrames((View) scroll.getParent(), 500);
        }
    }
}
