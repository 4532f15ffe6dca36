/*
 * Opens the screen that matches a banner's open-way code, passing the banner's data string as the
 * only payload. Code 1 treats it as a web URL, 2 as a goods detail key, and 3 as a search-result
 * open id. Any other code does nothing.
 */
package com.evtalin.views.manage;

import android.content.Context;
import android.content.Intent;

import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.db.filter.MZFilter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBannerClickResponse {

    public static void bannerOpenWay(Context mContext, int openWay, String activityData) {
        switch (openWay) {
            case 1:
                Intent bannerIntent = new Intent(mContext, BannerWebActivity.class);
                bannerIntent.putExtra("banner_web_activity_url", activityData);
                mContext.startActivity(bannerIntent);
                break;
            case 2:
                /**调转商品详情*/
                Intent goodsDetailIntent = new Intent(mContext, GoodsDetailActivity.class);
                goodsDetailIntent.putExtra("goods_detail_activity",
                        activityData);
                mContext.startActivity(goodsDetailIntent);
                break;
            case 3:
                /**跳转品牌或分类*/
                List<MZFilter> filters = new ArrayList<MZFilter>();
                Intent intentSearchResult = new Intent(mContext, NewSearchResultActivity.class);
                intentSearchResult.putExtra("search_result_categray_open_id",
                        activityData);
                intentSearchResult.putParcelableArrayListExtra(
                        "search_result_categray_activity", (ArrayList<MZFilter>) filters);
                mContext.startActivity(intentSearchResult);
                break;
        }
    }
}
