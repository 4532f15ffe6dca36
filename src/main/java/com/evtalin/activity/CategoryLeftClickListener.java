package com.evtalin.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a top-level class highlights it and shows its children in the right column.
 */
class CategoryLeftClickListener implements AdapterView.OnItemClickListener {

	private final HomePageClassifyActivity activity;

	CategoryLeftClickListener(HomePageClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.leftAdapter.selectedPosition(position);
		activity.childClasses = activity.classes.get(position).getChild();
		activity.rightAdapter.addItems(activity.childClasses);
	}
}
