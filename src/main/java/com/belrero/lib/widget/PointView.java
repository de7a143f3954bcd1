/*
 * Draws a centered row of indicator dots, one ToggleButton each. setPoints rebuilds the row and
 * setCurrPoint checks exactly one dot. setPointImage affects only dots created afterwards, because
 * each button takes the drawable when setPoints creates it.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.belrero.lib.R;

import java.util.ArrayList;
import java.util.List;

public class PointView extends LinearLayout {
	Context mContext;
	/**
	 * Default dot drawable. Change it before setPoints.
	 */
	int resId = R.drawable.selector_rb_point;
	RadioGroup rgPoints;
	List<ToggleButton> points;

	public PointView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		points = new ArrayList<ToggleButton>();
		setGravity(Gravity.CENTER);
	}

	public void setPointImage(int resId) {
		this.resId = resId;
	}

	public void setPoints(int count) {
		// A zero or negative count leaves the existing dots untouched.
		if (count > 0) {
			points.clear();
			removeAllViews();
			for (int j = 0; j < count; j++) {
				ToggleButton tg = new ToggleButton(mContext);
				tg.setBackgroundResource(resId);
				// The 20 by 20 size and 5 margins are raw pixels, not dp.
				LayoutParams layoutParams = new LayoutParams(20, 20);
				layoutParams.setMargins(5, 0, 5, 0);
				tg.setLayoutParams(layoutParams);
				points.add(tg);
				addView(tg);
			}
		}
	}

	public void setCurrPoint(int index) {
		// An index at or past the count, such as 3 with three dots, changes nothing. A negative
		// index unchecks every dot.
		if (index < points.size()) {
			for (int i = 0; i < points.size(); i++) {
				if (i != index) {
					points.get(i).setChecked(false);
				} else {
					points.get(i).setChecked(true);
				}
			}
		}
	}

}
