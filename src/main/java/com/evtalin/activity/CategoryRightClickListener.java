/*
 * Builds the intent for the category search from the tapped sub-class. The title is its name, the
 * category id is its id and the brand id is empty. The classify screen's loaded response is
 * wrapped in a fresh MCategodyData and serialized to JSON with fastjson.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evtalin.db.MCategodyData;
import com.evtalin.db.MCategoryInnerChild;

/**
 * A tap on a sub-class opens the category search for it, handing over the loaded classes,
 * brands and effects for its filter panels.
 */
class CategoryRightClickListener implements AdapterView.OnItemClickListener {

	private final HomePageClassifyActivity activity;

	CategoryRightClickListener(HomePageClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// childClasses is the list the right column shows, so position indexes it directly. It is
		// set when a top-level class is tapped and when the class list first loads.
		MCategoryInnerChild child = activity.childClasses.get(position);
		MCategodyData categodyData = new MCategodyData();
		categodyData.setResponse(activity.categoryResponse);

		Intent intent = new Intent(activity, CategorySearchResultActivity.class);
		intent.putExtra("category_search_result_activity_title", child.getCat_name());
		intent.putExtra("category_search_result_activity_title_catogery_id", child.getCat_id());
		intent.putExtra("category_search_result_activity_title_brand_id", "");
		intent.putExtra("category_search_result_activity", JSON.toJSONString(categodyData));
		activity.startActivity(intent);
	}
}
