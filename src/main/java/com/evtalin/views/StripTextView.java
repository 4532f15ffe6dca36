/*
 * Draws a single horizontal line across a TextView's full width after its text is rendered. The
 * line's color and stroke width come from resources.
 */
package com.evtalin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtalin.R;

public class StripTextView extends TextView {
	/**
	 * Created by every constructor through initPainter and reused on each draw.
	 */
	Paint paint = null;

	public StripTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initPainter();
	}

	public StripTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 initPainter();
	}

	public StripTextView(Context context) {
		super(context);
		 initPainter();
	}

	private void initPainter(){
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.text_line_color));
		// getDimensionPixelSize turns the dimension into a whole pixel width for the stroke.
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp01));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first, so the line is painted on top of it.
		super.onDraw(canvas);

		 // strike-through line across the vertical middle
		 if(getWidth() > 0 && getHeight() > 0){
             // Integer division. For example, height 40 with top padding 4 and bottom padding 6
             // puts the line at y 19.
             canvas.drawLine(0, (getHeight() - getPaddingBottom() + getPaddingTop())/2, getWidth(), (getHeight() - getPaddingBottom() + getPaddingTop())/2, paint);
         }
	}
}
