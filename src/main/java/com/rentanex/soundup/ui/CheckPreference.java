/*
 * A row with a title and a check box whose toggles are reported through CheckChangeListener.
 */
package com.rentanex.soundup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * A title with a check box. A tap on the row toggles it and tells the listener.
 */
public class CheckPreference extends BasePreference implements View.OnClickListener {
	private final CheckBox checkBox;
	private CheckChangeListener listener;

	public CheckPreference(Context context, AttributeSet attrs) {
		super(context, attrs, HORIZONTAL);
		// A width of 0 with weight 1 lets the title take all spare width, which pushes the box to
		// the row's end.
		titleView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		checkBox = new CheckBox(context);
		// The row takes the tap, so the box itself does not.
		checkBox.setClickable(false);
		addView(checkBox);
		setOnClickListener(this);
	}

	/**
	 * Shows the title and state without telling the listener.
	 */
	public void setup(String title, boolean checked, CheckChangeListener listener) {
		titleView.setText(title);
		checkBox.setChecked(checked);
		this.listener = listener;
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void onClick(View v) {
		// The box flips first, so the listener gets the new state: a box that was off reports
		// true.
		checkBox.toggle();
		// Before setup has stored a listener, a tap still toggles the box, just without telling
		// anyone.
		if (listener != null) {
			listener.onCheckChanged(getId(), checkBox.isChecked());
		}
	}
}
