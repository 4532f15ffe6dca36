/*
 * The view's height is split into equal slots, one per name, and each name is drawn centred in its
 * slot, with the touched one in red. onTouchEvent maps the finger's y to a slot and tints the
 * background while pressed. The listener is called only when the slot changes, so sliding reports
 * each new letter once. Lifting or cancelling clears the highlight, and with no names nothing is
 * drawn or handled.
 */
package com.evtalin.views.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtalin.R;

/**
 * Vertical strip of section letters beside a list. Touching or sliding along it reports each
 * letter the finger reaches.
 */
public class BladeView extends View {

	private String[] pinnedNames = new String[0];
	private OnItemClickListener onItemClickListener;
	/**
	 * -1 means no slot is touched; it matches no index, so no name is drawn red.
	 */
	private int touchedIndex = -1;
	private Paint paint;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPinnedNames(String[] pinnedNames) {
		this.pinnedNames = pinnedNames;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pinnedNames.length == 0) {
			return;
		}
		float itemHeight = getHeight() / (float) pinnedNames.length;
		for (int i = 0; i < pinnedNames.length; i++) {
			paint.setColor(i == touchedIndex ? getResources().getColor(R.color.text_red)
					: getResources().getColor(R.color.color_grey_66686a));
			// Centres the text vertically in its slot, since ascent is negative: a slot of 40 with
			// ascent -11 and descent 3 puts the baseline at 40*i + 24.
			float baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(pinnedNames[i], getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pinnedNames.length == 0) {
			return false;
		}
		// Slot index from y as a fraction of the height, e.g. y 250 in a height of 500 with 26
		// names gives 13. Clamping keeps drags above or below the view on the first or last name.
		int index = (int) (event.getY() / getHeight() * pinnedNames.length);
		index = Math.max(0, Math.min(pinnedNames.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#20000000"));
			if (index != touchedIndex) {
				touchedIndex = index;
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(pinnedNames[index]);
				}
				invalidate();
			}
			// Returning true keeps the following move and up events coming to this view.
			return true;
		// Up, cancel and any other action reset the background and the highlight.
		default:
			setBackgroundColor(Color.TRANSPARENT);
			touchedIndex = -1;
			invalidate();
			return true;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(String s);
	}
}
