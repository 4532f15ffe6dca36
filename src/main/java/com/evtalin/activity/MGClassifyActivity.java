/*
 * Shows a two-pane category screen: a left ListView of top-level classes with a brand footer row,
 * and a non-swipeable ViewPager on the right with one page per class plus a final brand page.
 * initCompents finds and inflates the views, initDatas sets up the list and starts the network
 * load, and setEvents wires the row, footer and back clicks. The fragments list stays empty until
 * the load succeeds, and the row clicks index into it by list position, so rows and pages must
 * stay in the same order. Tapping a row or the footer switches the pager page and pushes that
 * page's data into its fragment.
 */
package com.evtalin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.HeadFragmentAdapter;
import com.evtalin.adapter.MGClassLeftListViewAdapter;
import com.evtalin.db.MCategoryBrand;
import com.evtalin.db.MClassifyData;
import com.evtalin.fragment.BaseFragment;
import com.evtalin.fragment.ClassBrandFragment;
import com.evtalin.fragment.RightClassifyFragment;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.viewpager.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
@Deprecated
public class MGClassifyActivity extends BaseActivity {

    /**
     * 分类的LEFT列表
     */
    private ListView lvLeftMenu;

    /**
     * 右边列表
     */
    private NoSlideViewPager mViewPager;

    /**
     * 品牌的名字
     */
    private TextView tvBrandName;

    /**
     * 左边列表的适配器
     */
    private MGClassLeftListViewAdapter leftAdapter;

    /**
     * 右边为Fragment
     */
    private List<BaseFragment> fragments;

    /**
     * Brand row placed under the class rows; it stays hidden unless the response contains a brand
     * list.
     */
    private View footerView;
    private TitleBarView tbvBar;

    private HeadFragmentAdapter adapter;

    /**
     * Sent as the first parameter of the class and brand request.
     */
    private static final String LOGO = "1";

    /**
     * 品牌的Fragment
     */
    ClassBrandFragment brandFragment;

    /**
     * Brand list from the last successful response, handed to brandFragment when the footer is
     * tapped; null until then.
     */
    private List<MCategoryBrand> categoryBrands;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_left_menu_classfiy);
        lvLeftMenu = (ListView) findViewById(R.id.lv_category_left);
        mViewPager = (NoSlideViewPager) findViewById(R.id.nosilde_viewpager);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        // Inflated with lvLeftMenu as parent but not attached, so the ListView can take it as a
        // footer in initDatas.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_lft_menu_footer, lvLeftMenu, false);
        tvBrandName = (TextView) footerView.findViewById(R.id.tv_class);
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("分类");
        tvBrandName.setText("品牌");
        fragments = new ArrayList<BaseFragment>();
        leftAdapter = new MGClassLeftListViewAdapter(context);
        // The footer is added before setAdapter, which older ListView versions require.
        lvLeftMenu.addFooterView(footerView);
        lvLeftMenu.setAdapter(leftAdapter);
        doGetClassData();
    }

    @Override
    protected void setEvents() {
        lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter stores a ViewHolder as each row's tag, and oneClass is the class
                // bound to that row.
                MGClassLeftListViewAdapter.ViewHolder holder = (MGClassLeftListViewAdapter.ViewHolder) view.getTag();
                MClassifyData.MClassifyOneClass oneclass = holder.oneClass;
                // Rows with no bound class are ignored, so nothing changes on screen.
                if (oneclass != null) {
                    // Returns the brand footer to its unselected grey look while a class row is
                    // highlighted.
                    tvBrandName.setBackgroundResource(R.color.color_f2f3f4);
                    tvBrandName.setTextColor(context.getResources().getColor(
                            R.color.color_grey_66686a));
                    // 选中左边列表
                    leftAdapter.selectedPosition(position);
                    // 改变ViewPager的当前位置
                    mViewPager.setCurrentItem(position, false);
                    // 得到右边的fragment
                    BaseFragment fragment = fragments.get(position);
                    // Data is pushed on every tap, so the page always shows the class of the row
                    // tapped last.
                    if (fragment instanceof RightClassifyFragment) {
                        RightClassifyFragment rFragment = (RightClassifyFragment)fragment;
                        rFragment.setClassItems(oneclass);
                    }
                }
            }
        });
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

            @Override
            public void clickButtonEvent(int iId) {
                // Id 0 is the left back icon set in initDatas.
                if (iId == 0) {
                    finish();
                }
            }

        });

        // 设置footer
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消左边的选中状态
                leftAdapter.selectedPosition(-1);
                // Highlights the footer in red, mirroring the reset done in the row click handler.
                tvBrandName.setBackgroundResource(R.color.transparent_white_100_100);
                tvBrandName.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                // The brand fragment is the last page because it is appended after all class
                // pages, and the footer is only visible when that page exists.
                mViewPager.setCurrentItem(fragments.size()-1, false);
                //给品牌Fragment添加数据
                brandFragment.setDatas(categoryBrands);
            }
        });
    }

    /**
     * 获取分类数据
     */
    private void doGetClassData() {
        // The response is handled in onResponse below, which builds the pages and fills the left
        // list.
        NetWorkVolley.getClassBrandList(
                LOGO,
                new OnNetListener<String>(context, "加载中", false) {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        MClassifyData classifyData = JsonConvert.jsonToObject(response,
                                MClassifyData.class);
                        // A null result means the body could not be parsed.
                        if (classifyData == null) {
                            Utils.toastMessage(context, getString(R.string.network_service_error));
                        } else {
                            // Code "0" is success; any other code shows the server's message.
                            if (classifyData.getCode().equals("0")) {
                                MClassifyData.MClassifyDataResponse classifyResponse = classifyData.getResponse();
                                leftAdapter.addItems(classifyResponse.getClasses());
                                categoryBrands = classifyResponse.getBrand();
                                // A null class list counts as zero class pages.
                                int classSize =  (classifyResponse.getClasses() == null) ? 0
                                        : classifyResponse.getClasses().size();
                                // Example: 3 classes plus a brand list give 4 pages, where indices
                                // 0 to 2 are class pages and index 3 is the brand page.
                                for (int i = 0; i < classSize;i++) {
                                    fragments.add(new RightClassifyFragment());
                                }
                                //添加品牌的Fragment
                                if (classifyResponse.getBrand() != null) {
                                    footerView.setVisibility(View.VISIBLE);
                                    brandFragment = new ClassBrandFragment();
                                    fragments.add(brandFragment);
                                }
                                if (!fragments.isEmpty()) {
                                    adapter = new HeadFragmentAdapter(getSupportFragmentManager());
                                    adapter.addAll(fragments);
                                    // A limit of size - 1 keeps every page alive (3 for 4 pages),
                                    // so data set through setClassItems is not lost when the pager
                                    // moves away.
                                    mViewPager.setOffscreenPageLimit(fragments.size() - 1);
                                    mViewPager.setAdapter(adapter);
                                    // Page 0 is shown first. Its data is set here because the
                                    // click handler only fills a page when its row is tapped.
                                    mViewPager.setCurrentItem(0);
                                    // 得到右边的fragment
                                    BaseFragment fragment = fragments.get(0);
                                    // Page 0 is a class page when any class exists; otherwise it
                                    // is the brand page.
                                    if (fragment instanceof RightClassifyFragment) {
                                        RightClassifyFragment rFragment = (RightClassifyFragment)fragment;
                                        rFragment.setClassItems(classifyResponse.getClasses().get(0));
                                    } else if (fragment == brandFragment) {
                                        brandFragment.setDatas(categoryBrands);
                                    }
                                }
                            } else {
                                Utils.toastMessage(context, classifyData.getMessage());
                            }
                        }
                    }


                });

    }
}
