package com.evtalin.adapter;

import android.content.Context;

import com.evtalin.views.pinned.LetterIndexer;

/**
 * Brand list of the classify screen, grouped by pinyin initial under a pinned header: the same
 * rows as HomeBrandAdapter, indexed by letter.
 */
public class PinnedSectionAdapter extends HomeBrandAdapter {

	public PinnedSectionAdapter(LetterIndexer indexer, Context context) {
		super(indexer, context);
	}

}
