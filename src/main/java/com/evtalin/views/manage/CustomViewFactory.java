/*
 * Turns a numeric module type code from home-page data into a newly built view for that module, so
 * a page can be assembled from type codes alone. Codes 1 to 23 each map to one ICustomView
 * implementation built with the given Context. Any other code yields null, and callers must handle
 * that.
 */
package com.evtalin.views.manage;

import android.content.Context;

import com.evtalin.interfaces.ICustomView;
import com.evtalin.views.homemodel.BannerScrollView;
import com.evtalin.views.homemodel.HPMBigFourImageView;
import com.evtalin.views.homemodel.HPMBigOneImageView;
import com.evtalin.views.homemodel.HPMBigOneTwoImageView;
import com.evtalin.views.homemodel.HPMBigThreeImageView;
import com.evtalin.views.homemodel.HPMBigTwoImageView;
import com.evtalin.views.homemodel.HPMHorizontalGreyLineView;
import com.evtalin.views.homemodel.HPMHorizontalGreySpaceView;
import com.evtalin.views.homemodel.HPMInverOneTwoImageView;
import com.evtalin.views.homemodel.HPMLoadMoreView;
import com.evtalin.views.homemodel.HPMPageGridViewLoadMore;
import com.evtalin.views.homemodel.HPMSmallFourImageView;
import com.evtalin.views.homemodel.HPMSmallOneImageView;
import com.evtalin.views.homemodel.HPMSmallThreeImageView;
import com.evtalin.views.homemodel.HPMSmallTwoImageView;
import com.evtalin.views.homemodel.HPMTitleView;
import com.evtalin.views.homemodel.HeadHairMallListView;
import com.evtalin.views.homemodel.HeadHomePageGridView;
import com.evtalin.views.homemodel.HomeComplexFloorView;
import com.evtalin.views.homemodel.HomeHeadOpenShopListView;
import com.evtalin.views.homemodel.HomePageEarnListView;
import com.evtalin.views.homemodel.HomeSimpleFloorView;
import com.evtalin.views.homemodel.HorizontalGridView;

public class CustomViewFactory {
    /**
     * The class only offers the static factory method and cannot be instantiated from outside.
     */
    private CustomViewFactory() {
    }

    /**
     * Returns a new view on every call, even for a repeated type, so no view is shared between
     * modules; calling twice with 9 gives two separate title views.
     */
    public static ICustomView createCustomView(Context context, int viewType) {
        ICustomView customView;
        // Codes 1 to 8 are whole-module layouts such as the top carousel and the floors. Codes 9
        // to 23 are smaller building blocks: a title, image grids, grey spacers and load-more
        // lists.
        switch (viewType) {
            case 1:     //顶部轮播
                customView = new BannerScrollView(context);
                break;
            case 2:     //商城会场
                customView = new HorizontalGridView(context);
                break;
            case 3:     //营销模版一
                customView = new HeadHairMallListView(context);
                break;
            case 4:        //营销模版二
                customView = new HomePageEarnListView(context);
                break;
            case 5:     //营销模版三
                customView = new HeadHomePageGridView(context);
                break;
            case 6:     //一般楼层
                customView = new HomeSimpleFloorView(context);
                break;
            case 7:     //一般楼层（内容太多）
                customView = new HomeComplexFloorView(context);
                break;
            case 8:     //旧活动楼层
                customView = new HomeHeadOpenShopListView(context);
                break;
            case 9:    //标题
               customView = new HPMTitleView(context);
                break;
            // Codes 10 to 17 pair big and small variants for one to four images. The even code is
            // the big one and the odd code the small one, so 14 is big three and 15 is small
            // three.
            case 10:    //大1图
                customView = new HPMBigOneImageView(context);
                break;
            case 11:     //小1图
                customView = new HPMSmallOneImageView(context);
                break;
            case 12:     //大2图
                customView = new HPMBigTwoImageView(context);
                break;
            case 13:     //小2图
                customView = new HPMSmallTwoImageView(context);
                break;
            case 14:     //大3图
                customView = new HPMBigThreeImageView(context);
                break;
            case 15:     //小3图
                customView = new HPMSmallThreeImageView(context);
                break;
            case 16:    //大4图
                customView = new HPMBigFourImageView(context);
                break;
            case 17:    //小4图
                customView = new HPMSmallFourImageView(context);
                break;
            // Codes 18 and 19 give the one-big-two-small layout in opposite orders.
            case 18:     //大1小2图
                customView = new HPMBigOneTwoImageView(context);
                break;
            case 19:     //小2大1图
                customView = new HPMInverOneTwoImageView(context);
                break;
            case 20:     //横向灰色间距
                customView = new HPMHorizontalGreySpaceView(context);
                break;
            case 21:     //横向灰色分割线
                customView = new HPMHorizontalGreyLineView(context);
                break;
            case 22:     /**商品列表*/
                customView = new HPMLoadMoreView(context);
                break;
            case 23:     /**团购列表*/
                customView = new HPMPageGridViewLoadMore(context);
                break;
            // Unknown codes, including 0 and negatives, return null instead of throwing;
            // HomePageViewManage stores that null as it is.
            default:
                customView = null;
                break;
        }
        return customView;
    }
}
