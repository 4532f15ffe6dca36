/*
 * Builds the intent for the category search from the tapped brand. The title is its name, the
 * brand id is its id, the category id is empty and the brand flag is true. The classify screen's
 * loaded response is wrapped in a fresh MCategodyData and serialized to JSON with fastjson.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evtalin.db.MCategodyData;
import com.evtalin.db.MCategoryBrand;

/**
 * A tap on a brand opens the category search fixed to that brand, handing over the loaded
 * classes, brands and effects for its filter panels.
 */
class PinnedItemClickListener implements AdapterView.OnItemClickListener {

	private final HomePageClassifyActivity activity;

	PinnedItemClickListener(HomePageClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The brand is read through the list rather than from the activity's brands field, so
		// position follows the rows in the order the list shows them.
		MCategoryBrand brand = (MCategoryBrand) parent.getItemAtPosition(position);
		MCategodyData categodyData = new MCategodyData();
		categodyData.setResponse(activity.categoryResponse);

		Intent intent = new Intent(activity, CategorySearchResultActivity.class);
		intent.putExtra("category_search_result_activity_title", brand.getBrand_name());
		intent.putExtra("category_search_result_activity_title_brand_id", brand.getBrand_id());
		intent.putExtra("category_search_result_activity_title_catogery_id", "");
		intent.putExtra("category_search_result_activity_brand_boolen", true);
		intent.putExtra("category_search_result_activity", JSON.toJSONString(categodyData));
		activity.startActivity(intent);
	}
}
