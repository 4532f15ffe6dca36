package com.evtalin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evtalin.db.MCategoryTag;

/**
 * Choosing an effect in the effect panel: the tab shows the effect (deletable) and the search
 * restarts at page 1 with its id.
 */
class EffectItemClickListener implements AdapterView.OnItemClickListener {

	private final CategorySearchResultActivity activity;

	EffectItemClickListener(CategorySearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MCategoryTag tag = (MCategoryTag) parent.getItemAtPosition(position);
		activity.effectId = tag.getTag_id();
		activity.effectTabText.setText(tag.getTag_name());
		activity.showFilterCleared(1);
		activity.pageNumber = 1;
		activity.loadSearchResult();
	}
}
