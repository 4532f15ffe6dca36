/*
 * Lets the user pick a delivery region, either from a letter-indexed list or from the province
 * reported by the location client. initDatas reads the first-run flag, sets the location options,
 * loads the region list from the cached location.txt or the network, and starts locating;
 * getNetWork then rewrites the cache file every time. initLocationItem sorts the items, counts
 * them per letter, and wires the indexer and adapter that the side letter bar jumps through. A
 * choice saves the province name and id in SPData, then either opens MainActivity (first-run mode,
 * where back is blocked) or returns the name with result code 40001. Location results arrive in
 * MyLocationListener, which stores the province and matches it against the list through
 * setLocationInfo.
 */
package com.evtalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtalin.R;
import com.evtalin.adapter.SelectedLocationAdapter;
import com.evtalin.db.MLocationData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.utils.WriteStringToTxt;
import com.evtalin.views.ProcessingDialog;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.pinned.BladeView;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择区域activity
 * 
 * @className SelectedLocationActivity
 */
public class SelectedLocationActivity extends BaseActivity {

    /**
     * 所有的字符，用于索引
     */
    private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    /**
     * 头部的titleBar布局
     */
    private TitleBarView tbvBar;

    /**
     * 首字母索引的所有字符串数组
     */
    private String[] sections = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X",
            "Y", "Z", "#"
    };

    /**
     * 上面的字符数组中，每个字符对应多少个参数
     */
    private int[] counts;

    /**
     * 是否第一次定位
     */
    private boolean firstLocation;

    /**
     * Row showing the located region; tapping it either retries locating or accepts the located
     * region.
     */
    private RelativeLayout rlLocation;
    /**
     * tvAddressLeft holds the status text (locating, GPS label, failure prompt); tvLocation holds
     * the display name of the matched list item.
     */
    private TextView tvLocation, tvAddressLeft;

    private PinnedHeaderListView mListView;
    private SelectedLocationAdapter selectedAdapter;
    /**
     * Stays null until the list data is first built, which is why the letter bar's click handler
     * checks it.
     */
    private PinnedSectionIndexer mIndexer;
    /**
     * Sorted in place by initLocationItem; null before any data arrives, which setLocationInfo and
     * findSelectedItemPosition treat as zero items.
     */
    private List<MLocationData.LocationListItem> locationItems;

    private String selectedLocationAddress;

    // 定位
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * changeNumber counts ticks; reaching 15 ticks (about 15 s at the 1000 ms period) cancels the
     * timer and shows a failure toast, and each location result resets the count to 0.
     */
    Timer timer = null;
    int count = 0;

    private ProcessingDialog processingDialog;

    /**
     * Created on the main thread, so messages posted from the timer thread run changeNumber and
     * its toast on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeNumber();
        }
    };

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_selected_location);

        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);

        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvAddressLeft = (TextView) findViewById(R.id.tv_address_left);

        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        BladeView mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
        // The bar gets the same 27 labels as sections, so a tapped label's index in ALL_CHARACTER
        // is also its section index; for example "C" gives 2.
        mLetterListView.setPinnedNames(sections);
        mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {

            @Override
            public void onItemClick(String s) {
                if (s != null && mIndexer != null) {
                    int section = ALL_CHARACTER.indexOf(s);
                    // A result of -1 is skipped; any other position is shifted by one row before
                    // scrolling.
                    int position = mIndexer.getPositionForSection(section);
                    if (position != -1) {
                        mListView.setSelection(position + 1);
                    }
                }
            }
        });

        // Created here so initLocation in initDatas can set its options; the listener is
        // registered once and removed in onDestroy.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
    }

    @Override
    protected void initDatas() {
        // True makes this a required first-run choice: no back icon, the title-bar back does
        // nothing, hardware back is swallowed, and a choice opens MainActivity instead of
        // returning a result.
        firstLocation = getIntent().getBooleanExtra("extra_selected_location_first", false);
        if (!firstLocation) {
            tbvBar.setImageLeftBack(R.drawable.icon_back);
        }
        tbvBar.setTextCenter("选择收货地区");

        selectedLocationAddress = getIntent().getStringExtra("extra_selected_location");

        // Options must be applied before start() for every request to use them.
        initLocation();

        // With no cache both calls fetch the list; getNetWork only rewrites location.txt, so its
        // fresh data is shown on a later visit, not in this run.
        getLocationList();
        getNetWork();

        startLocation();
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                // Position 0 is the left (back) button.
                if (position == 0) {
                    if (!firstLocation) {
                        finish();
                    }
                }
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province saved by the last location result; null means no result yet, so the
                // tap retries locating instead of accepting.
                String bdLocation = SPData.getBDLocationProvince(context);
                if (bdLocation == null) {
                    startLocation();
                } else {
                    NetWorkVolley.setNetWorkParams();

                    // Saves the matched item as the selected province; if no item matches, the
                    // previous selection stays and is what gets returned below.
                    setLocationInfo();

                    if (firstLocation) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("extra_selected_location", SPData.getSelectedProvince(context));
                        setResult(40001, intent);
                    }
                    finish();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores the row's item in its ViewHolder tag; a null item is ignored.
                SelectedLocationAdapter.ViewHolder viewHolder = (SelectedLocationAdapter.ViewHolder) view.getTag();
                MLocationData.LocationListItem item = viewHolder.locationItem;
                if (item != null) {
                    // Name and id are saved before either navigation, so MainActivity or the
                    // caller can read them from SPData.
                    SPData.saveSelectedProvince(context, item.getS_name());
                    SPData.saveSelectedProvinceId(context, item.getId());
                    if (firstLocation) {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    } else {
                        NetWorkVolley.setNetWorkParams();

                        Intent intent = new Intent();
                        intent.putExtra("extra_selected_location", item.getS_name());
                        setResult(40001, intent);
                        finish();
                    }
                }
            }
        });
    }

    /*******************************************************
     * 定位相关
     ***********************************************/

    private void startTimer() {
        timer = new Timer();
        // The first tick comes after 1000 ms and then every 1000 ms on the timer thread, which
        // only posts a message to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }, 1000, 1000);
    }

    private void changeNumber() {
        count++;

        if (count >= 15) {
            count = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Utils.toastMessage(context, "定位失败，可能是关闭了定位权限或者手动选择位置");
        }
    }

    private void startLocation() {
        tvAddressLeft.setText("定位中...");

        // The result arrives asynchronously in MyLocationListener, which stops the client after
        // one result.
        mLocationClient.start();// 定位SDK
    }

    private void getLocationList() {

        // Any non-empty cached text is parsed; otherwise the list is fetched and the response is
        // written to location.txt before parsing.
        if (!WriteStringToTxt.fileConvertString(context, "location.txt").equals("")) {
            String sResult = WriteStringToTxt.fileConvertString(context, "location.txt");
            MLocationData mLocationData = JsonConvert.jsonToObject(sResult, MLocationData.class);
            // A failed parse or a missing response leaves locationItems and the list untouched.
            if (mLocationData != null && mLocationData.getResponse() != null) {
                locationItems = mLocationData.getResponse().getLocation_list();
                initLocationItem();
                // In first-run mode locating starts again once the list exists, so setLocationInfo
                // has items to match against.
                if (firstLocation) {
                    startLocation();
                }
            }
        } else {
            NetWorkVolley.getLocationAddress(new OnNetListener<String>(context, null, true) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    WriteStringToTxt.writeStringToLocalFile(SelectedLocationActivity.this.context, "location.txt",
                            result);

                    MLocationData mLocationData = JsonConvert.jsonToObject(result, MLocationData.class);
                    if (mLocationData != null && mLocationData.getResponse() != null) {
                        locationItems = mLocationData.getResponse().getLocation_list();
                        initLocationItem();
                        if (firstLocation) {
                            startLocation();
                        }
                    }
                }
            });
        }
    }

    private void getNetWork() {
        NetWorkVolley.getLocationAddress(new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                WriteStringToTxt.writeStringToLocalFile(SelectedLocationActivity.this.context, "location.txt", result);
            }
        });
    }

    /**
     * 初始化列表数据
     */
    private void initLocationItem() {
        // A fresh array each call keeps counts from adding up across repeated loads.
        counts = new int[sections.length];
        // Sorting before counting keeps list order aligned with the counts; for initials B, A, B
        // the rows become A, B, B with counts A=1, B=2.
        Collections.sort(locationItems, new BrandComparator());

        for (int i = 0; i < locationItems.size(); i++) {
            String firstCharacter = locationItems.get(i).getInitial();
            // Index comes from ALL_CHARACTER, whose order matches sections, so counts[i] belongs
            // to sections[i].
            int index = ALL_CHARACTER.indexOf(firstCharacter);
            counts[index]++;
        }

        // The first load wires the indexer, adapter, scroll listener and pinned header; later
        // loads reuse them and only notify the adapter.
        if (selectedAdapter == null) {
            mIndexer = new PinnedSectionIndexer(sections, counts);
            selectedAdapter = new SelectedLocationAdapter(mIndexer, getApplicationContext());
            mListView.setAdapter(selectedAdapter);
            mListView.setOnScrollListener(selectedAdapter);

            mListView.setPinnedHeaderView(LayoutInflater.from(context).inflate(
                    R.layout.list_group_item, mListView, false));

        } else if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }

        selectedAdapter.addLocationItems(locationItems);
        // Computed after sorting so the index matches adapter order; -1 when nothing matches.
        selectedAdapter.setSelectedPosition(findSelectedItemPosition());
    }

    /**
     * 根据定位信息显示定位地址
     */
    private void setLocationInfo() {
        int brandCount = locationItems == null ? 0 : locationItems.size();
        String provinceCache = SPData.getBDLocationProvince(context);

        if (provinceCache != null) {
            // Drops the last character so a reported "广东省" becomes "广东", which must equal an
            // item's short name exactly.
            provinceCache = provinceCache.substring(0, provinceCache.length() - 1);// 去掉末尾的一个字，如“省”“市”
            for (int i = 0; i < brandCount; i++) {
                String province = locationItems.get(i).getS_name();
                // The first matching item wins; the loop stops there.
                if (provinceCache.equals(province)) {
                    SPData.saveSelectedProvince(context, locationItems.get(i).getS_name());
                    SPData.saveSelectedProvinceId(context, locationItems.get(i).getId());
                    tvAddressLeft.setText("GPS定位地区");// 赋值
                    tvLocation.setText(locationItems.get(i).getName());// 赋值

                    break;
                }
            }
        }
    }

    /**
     * 将已经选择的地址项选中
     * 
     * @return
     */
    private int findSelectedItemPosition() {
        // Returns -1 when no province is saved or no item's short name equals it.
        int position = -1;
        int brandCount = locationItems == null ? 0 : locationItems.size();
        String provinceCache = SPData.getSelectedProvince(context);

        if (provinceCache != null) {
            for (int i = 0; i < brandCount; i++) {
                String provice = locationItems.get(i).getS_name();
                if (provinceCache.equals(provice)) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * 初始化定位参数配置
     */
    private void initLocation() {
        // Options are built fresh and handed to the client, which applies them to each later
        // start.
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系

        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping after each result means every start yields one fix; the row tap and
            // first-run list load start it again.
            mLocationClient.stop();

            count = 0;
            if (location != null) {
                // The province is saved before matching, since setLocationInfo reads it back from
                // SPData.
                SPData.saveBDLocationProvice(getApplicationContext(), location.getProvince());
                setLocationInfo();
            } else {
                tvAddressLeft.setText("定位失败，请点击重试");// 赋值
                tvLocation.setText("");
            }
        }
    }

    /**
     * 排序
     */
    public class BrandComparator implements Comparator<MLocationData.LocationListItem> {

        @Override
        public int compare(MLocationData.LocationListItem c1, MLocationData.LocationListItem c2) {
            // Orders items by their initial string, so items with the same initial sit together,
            // as the counts require; "#" sorts after the letters, as its section is counted last.
            boolean h1 = "#".equals(c1.getInitial());
            boolean h2 = "#".equals(c2.getInitial());
            // An item with "#" against a letter item returns 1 or -1 before the string compare;
            // for "#" against "Z" this gives 1, though plain compareTo would put "#" first since
            // '#' sorts before 'A'.
            if (h1 != h2) {
                return h1 ? 1 : -1;
            }
            return c1.getInitial().compareTo(c2.getInitial());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false in first-run mode swallows the back key, so the user must choose a
        // region.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && firstLocation) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and stopping keeps later location callbacks from touching this destroyed
        // screen's views.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }

        count = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
