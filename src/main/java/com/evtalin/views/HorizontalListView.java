/*
 * Holds one horizontal LinearLayout inside the scroll view and fills it with every view the
 * adapter returns. setAdapter moves the data observer from the old adapter to the new one, so a
 * later change or invalidation rebuilds the whole row.
 */
package com.evtalin.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of the adapter's views, rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout llItems;
	private ListAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		llItems = new LinearLayout(context);
		llItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(llItems);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	private void fillItems() {
		// Clearing first keeps a rebuild from appending duplicates; a null adapter leaves the row
		// empty.
		llItems.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// The convert view is null, so each rebuild asks the adapter for fresh views and keeps
			// all of them in the layout at once, not only the visible ones.
			llItems.addView(adapter.getView(i, null, llItems));
		}
	}
}
