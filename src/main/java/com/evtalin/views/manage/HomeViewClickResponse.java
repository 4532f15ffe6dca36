/*
 * Routes taps on home-page modules to their destinations. viewClickCallBackDoWork first reports
 * the tap to analytics, then chooses by module view type. It either opens a fixed screen or calls
 * innerClickResponse, which chooses again by the item's own type string. Destinations are
 * activities started with the item's expand value, a broadcast to the main screen's receiver to
 * switch tabs, or a callback for the mall tab. The receiver and listener are static fields shared
 * by every caller.
 */
package com.evtalin.views.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evtalin.MainApplication;
import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.activity.NoSaleContentActivity;
import com.evtalin.activity.NoSaleListActivity;
import com.evtalin.activity.VplazaListActivity;
import com.evtalin.activity.VplazaSaleActivity;
import com.evtalin.db.MHomePageExpendData;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.UMClickUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理所有的点击事件
 */
public class HomeViewClickResponse {
    /**
     * Copied from MainActivity.broadCastReceiver right before each registration, so it follows
     * whatever that field holds at tap time.
     */
    static BroadcastReceiver castReceiver;
    /**
     * Stays null until setOnMallTabSelectedListener is called; while it is null, type-7 taps are
     * ignored.
     */
    private static OnMallTabSelectedListener mallTabSelectedListener;

    /**
     * homePageInner must be non-null, because its getters are read for analytics before any branch
     * runs.
     */
    public static void viewClickCallBackDoWork(Context context, int viewType, String content, MHomePageInner homePageInner) {
        //友盟点击
        umAgentByUmLabelOrTitleOrName(context, homePageInner.getUm_label(), homePageInner.getTitle(), homePageInner.getName());
        // View types 1, 6, 7 and any unmatched type defer to the item's own type. Types 3 and 4
        // pass the sale id, while 5 and 8 pass the expand value directly.
        switch (viewType) {
            case 1:
            case 6:
            case 7:
                innerClickResponse(context, content, homePageInner);
                break;
            case 2:
                expendGo(context, homePageInner);
                break;
            case 3:
                Intent vplazaSaleIntent = new Intent(context, VplazaSaleActivity.class);
                vplazaSaleIntent.putExtra("vplaza_sale_activity_id", homePageInner.getSale_id());
                context.startActivity(vplazaSaleIntent);
                break;
            case 4:
                Intent noSaleContentIntent = new Intent(context, NoSaleContentActivity.class);
                noSaleContentIntent.putExtra("no_sale_content_title_activity", content);
                noSaleContentIntent.putExtra("no_sale_content_sale_id_activity", homePageInner.getSale_id());
                context.startActivity(noSaleContentIntent);
                break;
            case 5:
                /**调转商品详情*/
                Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
                goodsDetailIntent.putExtra("goods_detail_activity",
                        homePageInner.getExpand());
                context.startActivity(goodsDetailIntent);
                break;
            case 8:
                Intent noSaleContentIntent2 = new Intent(context, NoSaleContentActivity.class);
                noSaleContentIntent2.putExtra("no_sale_content_title_activity", content);
                noSaleContentIntent2.putExtra("no_sale_content_sale_id_activity", homePageInner.getExpand());
                context.startActivity(noSaleContentIntent2);
                break;
            default:
                innerClickResponse(context, content, homePageInner);
                break;
        }
    }

    private static void innerClickResponse(Context context, String content, MHomePageInner homePageInner) {
        // A missing or empty type means the item has no action, so the tap only counts for
        // analytics.
        if (homePageInner == null || TextUtils.isEmpty(homePageInner.getType())) {
            return;
        }
        // A non-numeric type throws NumberFormatException here.
        int clickUrlWay = Integer.valueOf(homePageInner.getType());
        switch (clickUrlWay) {
            case 1:      //web页
                Intent bannerIntent = new Intent(context, BannerWebActivity.class);
                bannerIntent.putExtra("banner_web_activity_url", homePageInner.getExpand());
                context.startActivity(bannerIntent);
                break;
            case 2:    //切换到商城
                // Types 2 and 3 take the same path: register the main screen's receiver first,
                // then broadcast the type itself as the page value, such as "3" for the cart.
                castReceiver = MainActivity.broadCastReceiver;
                registerBoradcastReceiver(context);
                sendBoradcast(context, homePageInner.getType());

                break;
            case 3:    //切换到购物车
                castReceiver = MainActivity.broadCastReceiver;
                registerBoradcastReceiver(context);
                sendBoradcast(context, homePageInner.getType());
                break;
            case 4://打开微拍场
                Intent vplazaSaleIntent = new Intent(context, VplazaSaleActivity.class);
                vplazaSaleIntent.putExtra("vplaza_sale_activity_id", homePageInner.getExpand());
                context.startActivity(vplazaSaleIntent);
                break;
            case 5://打开品牌页
                expendGo(context, homePageInner);
                break;
            case 6://打开商品详情
                /**调转商品详情*/
                Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
                goodsDetailIntent.putExtra("goods_detail_activity",
                        homePageInner.getExpand());
                context.startActivity(goodsDetailIntent);
                break;
            case 7://商城Tab 会场
                // Both guards matter. Without a listener nothing receives the choice, and an empty
                // expand would make Integer.valueOf throw. A non-numeric expand still throws.
                if (mallTabSelectedListener != null && !TextUtils.isEmpty(homePageInner.getExpand())) {
                    mallTabSelectedListener.onResponse(Integer.valueOf(homePageInner.getExpand()));
                }
                break;
            case 8:  //跳转微拍团
                Intent noSaleContentIntent = new Intent(context, NoSaleContentActivity.class);
                noSaleContentIntent.putExtra("no_sale_content_title_activity", content);
                noSaleContentIntent.putExtra("no_sale_content_sale_id_activity", homePageInner.getExpand());
                context.startActivity(noSaleContentIntent);
                break;
            case 9:
                /**跳转品牌或分类*/
                List<MZFilter> filters = new ArrayList<MZFilter>();
                Intent intentSearchResult = new Intent(context, NewSearchResultActivity.class);
                intentSearchResult.putExtra("search_result_categray_open_id",
                        homePageInner.getExpand());
                intentSearchResult.putParcelableArrayListExtra(
                        "search_result_categray_activity", (ArrayList<MZFilter>) filters);
                context.startActivity(intentSearchResult);
                break;
            case 10:            /**团购列表*/
                Intent intentVplazaList = new Intent(context, VplazaListActivity.class);
                intentVplazaList.putExtra("extra_sale_open_id_actibity", homePageInner.getExpand());
                context.startActivity(intentVplazaList);
                break;
            case 11:                /**商品列表*/
                Intent intentNoSaleList = new Intent(context, NoSaleListActivity.class);
                intentNoSaleList.putExtra("no_sale_open_id_activity", homePageInner.getExpand());
                context.startActivity(intentNoSaleList);
                break;
            default:
                break;
        }
    }


    /**
     * 跳转到品牌页
     */
    private static void expendGo(Context mContext, MHomePageInner homePageInner) {
        try {
            // Expand holds URL-encoded JSON, so it is decoded as UTF-8 before being parsed into
            // its category, brand and effect parts.
            String expend = URLDecoder.decode(homePageInner.getExpand(), "UTF-8");
            MHomePageExpendData expendData = JsonConvert.jsonToObject(expend, MHomePageExpendData.class);
            // Filters are added in the fixed order category, brand, effect, each only when its
            // part is present. If none is present, the search screen still opens with an empty
            // list.
            List<MZFilter> zFilters = new ArrayList<MZFilter>();
            //分类
            if (expendData.getCat() != null) {
                MHomePageExpendData.Cat category = expendData.getCat();
                // The first argument numbers the filter group, giving 1, 2 and 3 across the three
                // blocks. The trailing 1 is the same for every group.
                MZFilter zfilter = new MZFilter("1", "品类",
                        category.getCat(), "cat", category.getCat_name(), 1);
                zFilters.add(zfilter);
            }
            //品牌
            if (expendData.getBrand() != null) {
                MHomePageExpendData.Brand brand = expendData.getBrand();
                MZFilter zfilter = new MZFilter("2", "品牌",
                        brand.getBrand(), "brand", brand.getBrand_name(), 1);
                zFilters.add(zfilter);
            }
            //功效
            if (expendData.getEffect() != null) {
                MHomePageExpendData.Effect effect = expendData.getEffect();
                MZFilter zfilter = new MZFilter("3", "功效",
                        effect.getEffect(), "effect", effect.getEffect_name(), 1);
                zFilters.add(zfilter);
            }
            // Unlike type 9 in innerClickResponse, no open id is set; the filters alone define the
            // search.
            Intent intentSearchResult = new Intent(mContext, NewSearchResultActivity.class);
            intentSearchResult.putParcelableArrayListExtra("search_result_categray_activity",
                    (ArrayList<MZFilter>) zFilters);
            mContext.startActivity(intentSearchResult);

        } catch (UnsupportedEncodingException e) {
            // On this exception no screen opens. UTF-8 is a standard charset, so the decode does
            // not raise it in practice.
            e.printStackTrace();
        }
    }

    /**
     * 广播
     */
    public static void registerBoradcastReceiver(Context mContext) {
        // The action must match the one sendBoradcast uses, or the receiver never hears the tab
        // switch.
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("banner_fragment");
        mContext.registerReceiver(castReceiver, myIntentFilter);
    }

    public static void sendBoradcast(Context mContext, String mallPageValue) {
        Intent mIntent = new Intent("banner_fragment");
        // The receiver reads the page value from this extra. vplazaListFragment sends "2", and
        // innerClickResponse sends the item type.
        mIntent.putExtra("banner_fragment_id", mallPageValue);
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Same register-then-send order as type 2 in innerClickResponse, with the value fixed at "2",
     * so the receiver is registered before the broadcast goes out.
     */
    public static void vplazaListFragment(Context mContext) {
        castReceiver = MainActivity.broadCastReceiver;
        registerBoradcastReceiver(mContext);
        sendBoradcast(mContext, "2");
    }

    /**
     * Reports umClickValue under the current home page position, then opens the group-buy list
     * selected by saleTag rather than by an open id.
     */
    public static void vplpzaListActivity(Context mContext, String saleTag, String umClickValue) {
        //友盟点击赋值
        UMClickUtils.umClickAgentHome(mContext, MainApplication.getInstant().getHomePegePosition(), umClickValue);
        Intent intent = new Intent(mContext, VplazaListActivity.class);
        intent.putExtra("extra_sale_tag_actibity", saleTag);
        mContext.startActivity(intent);
    }

    public interface OnMallTabSelectedListener {
        /**
         * Receives the mall tab index parsed from the item's expand value.
         */
        void onResponse(int category);
    }

    public static void setOnMallTabSelectedListener(OnMallTabSelectedListener listener) {
        mallTabSelectedListener = listener;
    }

    private static void umAgentByUmLabelOrTitleOrName(Context context, String umlabel, String title, String name) {
        // Only the first non-empty value of label, title and name is reported; with an empty label
        // and title "A", "A" is reported. If all three are empty, nothing is reported.
        if (!TextUtils.isEmpty(umlabel)) {
            UMClickUtils.umClickAgentHome(context, MainApplication.getInstant().getHomePegePosition(), umlabel);
        } else if (!TextUtils.isEmpty(title)) {
            UMClickUtils.umClickAgentHome(context, MainApplication.getInstant().getHomePegePosition(), title);
        } else if (!TextUtils.isEmpty(name)) {
            UMClickUtils.umClickAgentHome(context, MainApplication.getInstant().getHomePegePosition(), name);
        }


    }

}
