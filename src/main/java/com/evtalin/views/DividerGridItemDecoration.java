/*
 * getItemOffsets reserves a gap of size pixels on the right and bottom of every item. onDraw then
 * paints grey rectangles into those gaps, beneath the items. Both read the same size field, so the
 * lines match the gaps.
 */
package com.evtalin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtalin.R;

/**
 * Thin grey lines right of and below every cell of a RecyclerView grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private Paint paint;
	private int size;

	public DividerGridItemDecoration(Context context) {
		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.color_grey_ebebeb));
		// One dp in whole pixels but never under 1, e.g. density 2.75 gives 2 and density 0.75
		// gives 1.
		size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, size, size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getLeft() - params.leftMargin;
			int top = child.getTop() - params.topMargin;
			int right = child.getRight() + params.rightMargin;
			int bottom = child.getBottom() + params.bottomMargin;
			// The bottom bar reaches size past the right edge, so it also fills the corner where
			// the two bars meet.
			c.drawRect(left, bottom, right + size, bottom + size, paint);
			c.drawRect(right, top, right + size, bottom, paint);
		}
	}
}
