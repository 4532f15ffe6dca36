package com.evtalin.activity;

import com.evtalin.views.pinned.BladeView;

import java.util.Arrays;

/**
 * A tap on the letter strip scrolls the brand list to that letter's first brand.
 */
class LetterItemClickListener implements BladeView.OnItemClickListener {

	private final HomePageClassifyActivity activity;

	LetterItemClickListener(HomePageClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(String s) {
		// The indexer exists once the brands have loaded.
		if (s != null && activity.indexer != null) {
			int section = Arrays.asList(activity.indexer.getSections()).indexOf(s);
			int position = activity.indexer.getPositionForSection(section);
			if (position != -1) {
				activity.pinnedList.setSelection(position);
			}
		}
	}
}
