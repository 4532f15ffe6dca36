/*
 * Hosts the app's five main tabs in a non-swiping ViewPager driven by a bottom menu, and routes
 * outside requests to the right tab. Menu taps, activity results, new intents, banner broadcasts
 * and the saved page index all end in the same pair of calls: setCurrentItem on the pager and
 * selectedPositionMenu on the menu. Many of them also call getNetWorkData on the target fragment
 * when it isAdded. A Timer ticks once a second on its own thread and hands each tick to umHandler,
 * which stores the push registration id and stops the timer once a token is saved. Unread message
 * counts are fetched on each resume and new intent and passed to three fragments and the menu.
 */
package com.evtalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.adapter.HeadFragmentAdapter;
import com.evtalin.constant.UMMessageClickEvent;
import com.evtalin.db.MMessageCountData;
import com.evtalin.fragment.BaseFragment;
import com.evtalin.fragment.HomeClassifyFragment;
import com.evtalin.fragment.HomePageFragment;
import com.evtalin.fragment.MineFragment;
import com.evtalin.fragment.PurchaseCarFragment;
import com.evtalin.fragment.TodayPurchaseFragment;
import com.evtalin.interfaces.IPurchaseCarGoodsCount;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.UrlDealUtils;
import com.evtalin.views.ButtomMenu;
import com.evtalin.views.viewpager.NoSlideViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity {

    ButtomMenu buttomMenu;
    private NoSlideViewPager noSlideViewPager;
    /**
     * Tab fragments in pager order: 0 home, 1 classify, 2 today, 3 cart, 4 mine. Every hard-coded
     * index in this class relies on the order set in initDatas.
     */
    BaseFragment homePageFragment = null;
    BaseFragment homeClassifyFragment = null;
    BaseFragment todayPurchaseFragment = null;
    BaseFragment purchaseCarFragment = null;
    BaseFragment mineFragment = null;
    List<BaseFragment> fragments = null;
    /**
     * Pager index that onRestoreInstanceState restores and that initViewPager reselects whenever
     * it rebuilds the adapter.
     */
    int lastFragmentIndex = 0;
    private HeadFragmentAdapter adapter;
    /**
     * Must equal the number of fragments added in initDatas, since onResume reads fragments 0 to
     * PAGE_COUNT - 1.
     */
    public static final int PAGE_COUNT = 5;
    /**
     * Set from the main_activity extra in onNewIntent and read by the next onResume; onPause
     * clears it, so the jump to the cart tab happens once per intent.
     */
    private boolean bPurchaseCar = false;
    /**
     * Both are null when no polling is running; umHandler nulls them after cancelling.
     */
    private Timer umTokenTimer;
    private TimerTask umTokenTimerTask;

    //当前策略为每1000毫秒去获取获取一次UMToken
    public static final int UM_TOKEN_DELAY = 1000;

    @Override
    public void initCompents() {
        setContentView(R.layout.activity_main);
        buttomMenu = (ButtomMenu) findViewById(R.id.menu_buttom);
        noSlideViewPager = (NoSlideViewPager) findViewById(R.id.nosilde_viewpager);
        UmengUpdateAgent.update(this);

        //推送更新
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        umTokenExistOrGetUmToken();
    }

    /**
     * 判断本地是否有UMToken
     * 有则跳过
     * 未有则开启定时器获取
     */
    private void umTokenExistOrGetUmToken() {
        //判断umtoken在本地是否存在
        //已经在本地存放
        if (SPData.getUMToken(context).equals("") == false) {
            // A stored non-empty token means no timer is created at all.
            return;
        }

        //为获取到umtoken就开启定时器去获取，直至获取成功
        umTokenTimer = new Timer();
        // run executes on the Timer's own thread, so it only posts message 1 to umHandler, which
        // does the work on the handler's thread.
        umTokenTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                umHandler.sendMessage(msg);
            }
        };
        // The first tick comes after 1000 ms, then one every 1000 ms until umHandler cancels both
        // the task and the timer.
        umTokenTimer.schedule(umTokenTimerTask, UM_TOKEN_DELAY, UM_TOKEN_DELAY);
    }

    /**
     * Created in a field initializer while the activity is constructed, so it runs on the main
     * thread's Looper. Each what == 1 tick either saves the current registration id and resets the
     * network params, or, once a token is stored, cancels and nulls the task and timer. The timer
     * therefore stops on the first tick after a non-empty token has been saved.
     */
    private Handler umHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 1) {
                    if (SPData.getUMToken(MainApplication.getInstant()).equals("")) {
                        SPData.saveUMToken(MainApplication.getInstant(), UmengRegistrar.getRegistrationId(MainApplication.getInstant()));
                        NetWorkVolley.setNetWorkParams();
                    } else {
                        if (umTokenTimerTask != null) {
                            umTokenTimerTask.cancel();
                            umTokenTimerTask = null;
                        }

                        if (umTokenTimer != null) {
                            umTokenTimer.cancel();
                            umTokenTimer = null;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void initDatas() {
        // The five fragments are created once here and reused. setEvents casts purchaseCarFragment
        // and homePageFragment, so it needs this method to have run first.
        fragments = new ArrayList<BaseFragment>();
        homePageFragment = new HomePageFragment();
        homeClassifyFragment = new HomeClassifyFragment();
        todayPurchaseFragment = new TodayPurchaseFragment();
        purchaseCarFragment = new PurchaseCarFragment();
        mineFragment = new MineFragment();
        fragments.add(homePageFragment);
        fragments.add(homeClassifyFragment);
        fragments.add(todayPurchaseFragment);
        fragments.add(purchaseCarFragment);
        fragments.add(mineFragment);
        initViewPager();

        // This instance goes into the static field that registerBoradcastReceiver registers, so
        // registering only works after this line.
        broadCastReceiver = new FragmentBroadCastReceiver();

        // A notification that launched the activity carries a URL in this extra; its parameters
        // are parsed and dispatched. onNewIntent repeats this for intents that reach an activity
        // already running.
        String noticeString = getIntent().getStringExtra("extra_main_noticition");
        if (noticeString != null) {
            Map<String, String> urlParamMap = UrlDealUtils.urlRequest(noticeString);
            UMMessageClickEvent.doSomethingByUrl(context, urlParamMap,noticeString);
        }
    }

    //注入一个 BroadcastReceiver 类（必须继承自 BroadcastReceiver）
    public static FragmentBroadCastReceiver broadCastReceiver;

    @Override
    protected void onResume() {
        //重写onResume(里面必须调用super.onResume())，在onResume中判断getIntent().getBooleanExtra("main_activity", false),
        //如果满足条件，就切换到fragment3
        super.onResume();

        //在onResume中判断getIntent().getBooleanExtra("main_activity", false),
        // 如果满足条件，就切换到fragment3

        if (bPurchaseCar) {
            // The cart tab is selected without animation and reloaded only if its fragment is
            // attached.
            noSlideViewPager.setCurrentItem(3, false);
            buttomMenu.selectedPositionMenu(3);
            if (purchaseCarFragment.isAdded()) {
                purchaseCarFragment.getNetWorkData(0);
            }
        }

        if (purchaseCarFragment.isAdded()) {
            // The badge reads the cart count stored in SPData instead of waiting for the
            // fragment's callback.
            buttomMenu.setCarBadge(SPData.getPurchaseCarNum(this));
        }

        //保证在5个fragment都初始化了才去onResume判断
        for (int i = 0; i < PAGE_COUNT; i++) {
            // If any fragment is not attached, the adapter is rebuilt once and lastFragmentIndex
            // is reselected; the break stops it from being rebuilt again for the other detached
            // fragments.
            if (fragments.get(i).isAdded() == false) {
                initViewPager();
                break;
            }
        }

        getMessageCount();
    }


    @SuppressWarnings("deprecation")
    private void initViewPager() {
        // A new adapter is made on each call, so a rebuild replaces the previous one.
        adapter = new HeadFragmentAdapter(getSupportFragmentManager());
        adapter.addAll(fragments);
        // With five pages, a limit of 4 keeps every page's fragment alive, so tabs are not
        // destroyed when the user switches between them.
        noSlideViewPager.setOffscreenPageLimit(4);
        noSlideViewPager.setAdapter(adapter);
        noSlideViewPager.setCurrentItem(lastFragmentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bPurchaseCar = false;
    }

    @Override
    public void setEvents() {
        //选中item返回一个position
        buttomMenu.setSelectedCallBack(new ButtomMenu.ButtomMenuSelectedCallBack() {
            @Override
            public void selectedItem(int position) {
                // Tapping home while already on home passes 0 to the home fragment's
                // setCurrentSelectedPage; on any other tab this is skipped.
                if (position == 0) {
                    if (noSlideViewPager.getCurrentItem() == 0) {
                        ((HomePageFragment) homePageFragment).setCurrentSelectedPage(position);
                    }
                }

                noSlideViewPager.setCurrentItem(position, false);

                // The cart reloads only when attached, classify and today reload on every tap, and
                // home and mine are not refreshed here. For example, a tap on position 2 shows the
                // today fragment and calls getNetWorkData(2).
                if (position == 3 && purchaseCarFragment.isAdded()) {
                    purchaseCarFragment.getNetWorkData(position);
                }

                if (position == 1 || position == 2) {
                    fragments.get(position).getNetWorkData(position);
                }
            }
        });

        ((PurchaseCarFragment) purchaseCarFragment).setIPurchaseCarGoodsCount(new IPurchaseCarGoodsCount() {
            @Override
            public void badgeViewCount(int count) {
                // The cart fragment reports its own item count here to keep the menu badge in
                // step.
                buttomMenu.setCarBadge(count);
            }
        });

        ((PurchaseCarFragment) purchaseCarFragment).setButtonGoClickListener(new PurchaseCarFragment.OnButtonGoClickListener() {
            @Override
            public void onResponse() {
                // The cart's go button sends the user back to the home tab.
                buttomMenu.selectedPositionMenu(0);
                noSlideViewPager.setCurrentItem(0, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already handed a result to the fragment that asked for it (its index is in
        // the high 16 bits of requestCode), so mineFragment gets only the activity's own results.
        if (mineFragment != null && (requestCode >> 16) == 0) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        // After mineFragment gets the result above, specific codes are routed here. 7001 goes to
        // the cart, 7004 switches to the cart tab and reloads it, and 40001 goes to home.
        if (resultCode == 7001) {
            if (purchaseCarFragment != null) {
                purchaseCarFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 7004) {
            buttomMenu.selectedPositionMenu(3);
            noSlideViewPager.setCurrentItem(3, false);

            // For 7004 the fragment's onActivityResult is not called; only the tab switch and
            // reload happen.
            if (purchaseCarFragment.isAdded()) {
                purchaseCarFragment.getNetWorkData(3);
            }
        } else if (resultCode == 40001) {
            if (homePageFragment != null) {
                homePageFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the getIntent calls below and in onResume read
        // the new extras instead of the launching ones.
        setIntent(intent);
        // Android calls onNewIntent before onResume, so the flag read here is acted on by the
        // onResume that follows.
        bPurchaseCar = getIntent().getBooleanExtra("main_activity", false);

        String noticeString = getIntent().getStringExtra("extra_main_noticition");
        if (noticeString != null) {
            Map<String, String> urlParamMap = UrlDealUtils.urlRequest(noticeString);
            UMMessageClickEvent.doSomethingByUrl(context, urlParamMap,noticeString);
        }
        getMessageCount();
        //如果是扫码
        if (getIntent().getBooleanExtra("extra_scan_coupon_main_activity_home_page", false)) {
            // A coupon-scan return lands on the home tab.
            noSlideViewPager.setCurrentItem(0, false);
            buttomMenu.selectedPositionMenu(0);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the double-press exit. false is returned for every key, and super.onKeyDown
        // is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK)//得到按键码
        {
            exitByDoubleClick();
        }
        return false;
    }

    /**
     * Cleared on the exit Timer's thread and read on the main thread.
     */
    private Boolean isExit = false;

    /**
     * The first back press sets isExit, shows a toast and schedules a reset; a second press within
     * 2000 ms finishes. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
     * show the toast twice because the timer cleared the flag at 2 s.
     */
    private void exitByDoubleClick() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, R.string.str_exit_app_toast_message, Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The close animation and analytics shutdown run before super.finish, and System.exit(0)
        // then ends the whole process, not only this activity.
        overridePendingTransition(R.anim.activity_close_out_anim, R.anim.activity_close_out_anim);
        MobclickAgent.onKillProcess(context);
        super.finish();
        System.exit(0);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The live pager position is saved so that a recreated activity reopens on the same tab.
        lastFragmentIndex = noSlideViewPager.getCurrentItem();
        savedInstanceState.putInt("pagePosition", lastFragmentIndex);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing, so a bundle without it restores the home tab,
        // in both the pager and the menu.
        lastFragmentIndex = savedInstanceState.getInt("pagePosition");
        noSlideViewPager.setCurrentItem(lastFragmentIndex, false);
        buttomMenu.selectedPositionMenu(lastFragmentIndex);
    }


    /**
     * Maps the banner_fragment_id extra of a banner_fragment broadcast to a destination: 0 home, 1
     * classify, 3 today, 5 cart, 4 mine, and 2 a VplazaListActivity. Each matched id unregisters
     * the static receiver, so it handles one broadcast per registration; an unmatched id leaves it
     * registered.
     */
    public class FragmentBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("banner_fragment")) {
                if (intent.getStringExtra("banner_fragment_id").equals("2")) {
                    Intent intentVplazaList = new Intent(context, VplazaListActivity.class);
                    context.startActivity(intentVplazaList);
                    unregisterReceiver(broadCastReceiver);
                } else if (intent.getStringExtra("banner_fragment_id").equals("1")) {
                    buttomMenu.selectedPositionMenu(1);
                    noSlideViewPager.setCurrentItem(1, false);

                    if (homeClassifyFragment.isAdded()) {
                        homeClassifyFragment.getNetWorkData(1);
                    }

                    unregisterReceiver(broadCastReceiver);
                } else if (intent.getStringExtra("banner_fragment_id").equals("3")) {
                    buttomMenu.selectedPositionMenu(2);
                    noSlideViewPager.setCurrentItem(2, false);
                    if (todayPurchaseFragment.isAdded()) {
                        todayPurchaseFragment.getNetWorkData(2);
                    }
                    unregisterReceiver(broadCastReceiver);
                } else if (intent.getStringExtra("banner_fragment_id").equals("0")) {
                    buttomMenu.selectedPositionMenu(0);
                    noSlideViewPager.setCurrentItem(0, false);
                    unregisterReceiver(broadCastReceiver);
                } else if (intent.getStringExtra("banner_fragment_id").equals("5")) {
                    buttomMenu.selectedPositionMenu(3);
                    noSlideViewPager.setCurrentItem(3, false);

                    if (purchaseCarFragment.isAdded()) {
                        purchaseCarFragment.getNetWorkData(3);
                    }
                    unregisterReceiver(broadCastReceiver);
                } else if (intent.getStringExtra("banner_fragment_id").equals("4")) {
                    buttomMenu.selectedPositionMenu(4);
                    noSlideViewPager.setCurrentItem(4, false);
                    unregisterReceiver(broadCastReceiver);
                }
            }
        }
    }

    public static void registerBoradcastReceiver(Context context) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("banner_fragment");
        // Registers whichever instance initDatas last stored in broadCastReceiver, on the context
        // passed in.
        context.registerReceiver(broadCastReceiver, myIntentFilter);
    }

//*************************************************************此处写与获取消息数量相关的代码*****************************************************************************
    private void getMessageCount() {
        // The count is passed on only when the response, its body and its count string are all
        // present.
        NetWorkVolley.postMessageCount(context, new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MMessageCountData countData = JsonConvert.jsonToObject(result, MMessageCountData.class);
                if (countData != null
                        && countData.getResponse() != null
                        && !TextUtils.isEmpty(countData.getResponse().getCount())) {
                    // One total goes to each of the three fragments that are attached and to
                    // setMenuDot with 4. For example, a count of "3" gives 3 in all four places.
                    int total = Integer.valueOf(countData.getResponse().getCount());
                    if (todayPurchaseFragment.isAdded()) {
                        ((TodayPurchaseFragment) todayPurchaseFragment).setMessageCount(total);
                    }
                    if (purchaseCarFragment.isAdded()) {
                        ((PurchaseCarFragment) purchaseCarFragment).setMessageCount(total);
                    }
                    if (mineFragment.isAdded()) {
                        ((MineFragment) mineFragment).setMessageCount(total);
                    }

                    buttomMenu.setMenuDot(total, 4);
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }
        });
    }
}
