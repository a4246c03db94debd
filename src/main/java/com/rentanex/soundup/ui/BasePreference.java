/*
 * Base for the preference rows. The title is added first as child 0, so each subclass's control,
 * added after super(), lands at child 1, which the tests read by index. setEnabled passes the
 * state down to every child.
 */
package com.rentanex.soundup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A preference row: a title first, then the row's own control. Disabling the row greys every
 * child, and a disabled row takes no taps.
 */
abstract class BasePreference extends LinearLayout {
	final TextView titleView;

	BasePreference(Context context, AttributeSet attrs, int orientation) {
		super(context, attrs);
		setOrientation(orientation);
		titleView = new TextView(context);
		addView(titleView);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}
}
