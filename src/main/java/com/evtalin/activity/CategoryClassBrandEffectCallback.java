/*
 * Parses the class/brand/effect reply into MCategodyData. On code "0" with a response, it stores
 * the classes, brands and tags on the search activity and pushes brands and tags into its two
 * panel adapters. A reply that does not parse shows the generic network error. Any other code
 * shows the server's message. A null response changes nothing.
 */
package com.evtalin.activity;

import android.content.Context;

import com.evtalin.R;
import com.evtalin.db.MCategodyData;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;

/**
 * Answer to the class/brand/effect request of the category search: fills the brand and effect
 * panels.
 */
class CategoryClassBrandEffectCallback extends OnNetListener<String> {

	private final CategorySearchResultActivity activity;

	CategoryClassBrandEffectCallback(CategorySearchResultActivity activity, Context context, String loadTxt, boolean cancle) {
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
			// The whole response is kept as well as the three lists taken from it.
			activity.categoryResponse = categodyData.getResponse();
			activity.classes = activity.categoryResponse.getClasses();
			activity.brands = activity.categoryResponse.getBrand();
			activity.tags = activity.categoryResponse.getTag();
			// Brands go in through addItems and tags through setData, both from the lists just
			// stored on the activity.
			activity.brandAdapter.addItems(activity.brands);
			activity.effectAdapter.setData(activity.tags);
		}
	}
}
