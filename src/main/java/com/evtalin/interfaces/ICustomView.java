/*
 * Contract for a home-page view that is initialised, then given click events, a header text and
 * model data.
 */
package com.evtalin.interfaces;

import android.content.Context;

import com.evtalin.db.MHomePageModel;

public interface ICustomView {

    void init(Context context);

    void setItemEvents(ICustomViewEvent event);

    void setHeaderText(String headText);

    void setViewsData(MHomePageModel model);

}
