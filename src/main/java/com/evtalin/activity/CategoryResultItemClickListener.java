package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evtalin.db.MSearchResultInner;

/**
 * A tap on a category search result opens its goods detail.
 */
class CategoryResultItemClickListener implements AdapterView.OnItemClickListener {

	private final CategorySearchResultActivity activity;

	CategoryResultItemClickListener(CategorySearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's loading footer has no item.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof MSearchResultInner) {
			Intent intent = new Intent(activity, GoodsDetailActivity.class);
			intent.putExtra("goods_detail_activity", ((MSearchResultInner) item).getGoods_id());
			activity.startActivity(intent);
		}
	}
}
