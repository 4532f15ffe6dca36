package com.evtalin.views;

import android.content.Context;

/**
 * Divider between the rows of a RecyclerView; orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
