package com.evtalin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evtalin.db.MCategoryBrand;

/**
 * Choosing a brand in the brand panel: the tab shows the brand (deletable) and the search restarts
 * at page 1 with its id.
 */
class BrandItemClickListener implements AdapterView.OnItemClickListener {

	private final CategorySearchResultActivity activity;

	BrandItemClickListener(CategorySearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MCategoryBrand brand = (MCategoryBrand) parent.getItemAtPosition(position);
		activity.brandId = brand.getBrand_id();
		activity.brandTabText.setText(brand.getBrand_name());
		activity.showFilterCleared(0);
		activity.pageNumber = 1;
		activity.loadSearchResult();
	}
}
