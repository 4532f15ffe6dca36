/*
 * Builds a red rounded label and wraps the target in a new FrameLayout, which takes the target's
 * slot and layout params in its parent. The target fills the container and the badge sits on top
 * of it. The chosen corner and the margins are kept in fields, and applyPosition turns them into
 * FrameLayout gravity and margins; each setter calls it. show and hide only toggle visibility.
 */
package com.evtalin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small rounded count label laid over a corner of a target view. The target is moved into a
 * FrameLayout that takes its place and layout params; the badge starts hidden.
 */
public class BadgeView extends TextView {

	private GradientDrawable badgeBackground;
	private int badgePosition = 2;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		badgeBackground = new GradientDrawable();
		badgeBackground.setCornerRadius(8 * density);
		badgeBackground.setColor(Color.RED);
		setBackgroundDrawable(badgeBackground);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);

		// The target must already sit in a ViewGroup parent; its index and params are kept so the
		// container appears exactly where the target was.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This must run after the badge is added to the container, because applyPosition casts
		// getLayoutParams to FrameLayout.LayoutParams.
		applyPosition();
	}

	/**
	 * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
	 */
	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
		applyPosition();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
		applyPosition();
	}

	public void setBadgeBackgroundColor(int color) {
		badgeBackground.setColor(color);
	}

	public void setTextNum(int num) {
		setText(String.valueOf(num));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			break;
		// Any value other than 1, 3, 4 and 5, including the default 2, places the badge top right.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// The same horizontal margin goes on left and right and the same vertical margin on top
		// and bottom, so only the sides facing the chosen corner visibly move the badge.
		lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
		setLayoutParams(lp);
	}
}
