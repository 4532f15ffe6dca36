/*
 * Parses the class/brand reply. On code "0" with a response, it stores the response and its
 * classes, brands and tags on the classify activity. It then fills the left column with all
 * classes, the right column with the first class's children and the pinned list with the brands.
 * Parse failures and error codes are reported by toast, as in the other category callbacks.
 */
package com.evtalin.activity;

import android.content.Context;

import com.evtalin.R;
import com.evtalin.db.MCategodyData;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;

/**
 * Answer to the class/brand list of the classify screen: fills the category columns (first class
 * selected) and the pinned brand list.
 */
class ClassBrandListCallback extends OnNetListener<String> {

	private final HomePageClassifyActivity activity;

	ClassBrandListCallback(HomePageClassifyActivity activity, Context context, String loadTxt, boolean cancle) {
		super(context, loadTxt, cancle);
		this.activity = activity;
	}

	@Override
	public void onResponse(String result) {
		super.onResponse(result);
		MCategodyData categodyData = JsonConvert.jsonToObject(result, MCategodyData.class);
		if (categodyData == null) {
			Utils.toastMessage(activity, activity.getString(R.string.network_service_error));
		} else if (!categodyData.getCode().equals("0")) {
			Utils.toastMessage(activity, categodyData.getMessage());
		} else if (categodyData.getResponse() != null) {
			activity.categoryResponse = categodyData.getResponse();
			activity.classes = activity.categoryResponse.getClasses();
			activity.brands = activity.categoryResponse.getBrand();
			activity.tags = activity.categoryResponse.getTag();

			activity.leftAdapter.addItems(activity.classes);
			// With no classes the right column is left untouched, since there is no first class to
			// take children from.
			if (activity.classes != null && activity.classes.size() > 0) {
				activity.childClasses = activity.classes.get(0).getChild();
				activity.rightAdapter.addItems(activity.childClasses);
			}
			if (activity.brands != null) {
				// refreshPinnedList runs before the brands are handed to the pinned adapter, and
				// neither runs when the reply has no brand list.
				activity.refreshPinnedList();
				activity.pinnedAdapter.addBrandItems(activity.brands);
			}
		}
	}
}
