package com.evtalin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Bottom menu of the main screen with five tabs (0 home, 1 classify, 2 today's sale, 3 cart,
 * 4 mine). A tap selects the tab and reports its index; the cart tab carries a count badge and
 * any tab can carry an unread dot.
 */
public class ButtomMenu extends LinearLayout {

	private static final String[] MENU_NAMES = { "首页", "分类", "今日特卖", "购物车", "我的" };
	private static final int CAR_POSITION = 3;

	private GradientDrawable[] iconShapes;
	private View[] icons;
	private TextView[] names;
	private BadgeView carBadge;
	private BadgeView[] dots;
	private ButtomMenuSelectedCallBack selectedCallBack;

	public ButtomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		float dp = context.getResources().getDisplayMetrics().density;
		iconShapes = new GradientDrawable[MENU_NAMES.length];
		icons = new View[MENU_NAMES.length];
		names = new TextView[MENU_NAMES.length];
		dots = new BadgeView[MENU_NAMES.length];
		for (int i = 0; i < MENU_NAMES.length; i++) {
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, (int) (5 * dp), 0, (int) (5 * dp));

			iconShapes[i] = new GradientDrawable();
			iconShapes[i].setShape(GradientDrawable.OVAL);
			icons[i] = new View(context);
			icons[i].setBackgroundDrawable(iconShapes[i]);
			tab.addView(icons[i], new LayoutParams((int) (24 * dp), (int) (24 * dp)));

			names[i] = new TextView(context);
			names[i].setText(MENU_NAMES[i]);
			names[i].setTextSize(12);
			tab.addView(names[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPositionMenu(position);
					if (selectedCallBack != null) {
						selectedCallBack.selectedItem(position);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		carBadge = new BadgeView(context, icons[CAR_POSITION]);
		carBadge.setTextSize(10);
		carBadge.setBadgeBackgroundColor(getResources().getColor(R.color.circle_ff0000));
		selectedPositionMenu(0);
	}

	/**
	 * Marks the tab as selected without calling back.
	 */
	public void selectedPositionMenu(int position) {
		for (int i = 0; i < MENU_NAMES.length; i++) {
			int color = getResources().getColor(i == position ? R.color.text_red : R.color.color_grey_939393);
			iconShapes[i].setColor(color);
			names[i].setTextColor(color);
		}
	}

	/**
	 * Shows the number of goods in the cart on the cart tab; zero or less hides it.
	 */
	public void setCarBadge(int count) {
		if (count > 0) {
			carBadge.setTextNum(count);
			carBadge.show();
		} else {
			carBadge.hide();
		}
	}

	/**
	 * Shows a red dot on the tab at position while count is above zero.
	 */
	public void setMenuDot(int count, int position) {
		if (dots[position] == null) {
			float dp = getResources().getDisplayMetrics().density;
			dots[position] = new BadgeView(getContext(), icons[position]);
			dots[position].setPadding(0, 0, 0, 0);
			dots[position].setWidth((int) (8 * dp));
			dots[position].setHeight((int) (8 * dp));
			dots[position].setBadgeBackgroundColor(getResources().getColor(R.color.circle_ff0000));
		}
		if (count > 0) {
			dots[position].show();
		} else {
			dots[position].hide();
		}
	}

	public void setSelectedCallBack(ButtomMenuSelectedCallBack selectedCallBack) {
		this.selectedCallBack = selectedCallBack;
	}

	public interface ButtomMenuSelectedCallBack {
		void selectedItem(int position);
	}
}
