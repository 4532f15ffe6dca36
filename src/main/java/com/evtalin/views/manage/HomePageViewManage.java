/*
 * Builds one view per home-page module, in model order, by parsing each model's type string and
 * passing it to CustomViewFactory. A null list gives an empty result. An unknown type leaves null
 * in its slot, so indexes still match the models.
 */
package com.evtalin.views.manage;

import android.content.Context;

import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewManage {

    /**
     * 获取View数据
     */

    public static List<ICustomView> getCustomerViews(Context mContext, List<MHomePageModel> homePageModels) {
        int length = homePageModels == null ? 0 : homePageModels.size();
        List<ICustomView> homePageCustomViews = new ArrayList<ICustomView>();
        for (int k = 0; k < length; k++) {
            // A non-numeric type string makes Integer.valueOf throw NumberFormatException, and the
            // whole list is lost.
            int viewType = Integer.valueOf(homePageModels.get(k).getMdl_type());
            ICustomView customView = CustomViewFactory.createCustomView(mContext, viewType);
            homePageCustomViews.add(customView);
        }
        return homePageCustomViews;
    }
}
