/*
 * A row with a title over a seek bar that reports user moves through SeekbarChangeListener.
 */
package com.rentanex.soundup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A title over a 0..100 seek bar. Only the user's moves tell the listener; setProgress does not.
 */
public class SeekbarPreference extends BasePreference implements SeekBar.OnSeekBarChangeListener {
	private final SeekBar seekBar;
	private SeekbarChangeListener listener;

	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs, VERTICAL);
		seekBar = new SeekBar(context);
		// The bar clamps progress to 0..100, so callers map their own ranges onto it.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(this);
		addView(seekBar);
	}

	public void setup(String title, int progress, SeekbarChangeListener listener) {
		titleView.setText(title);
		// Set before the listener is stored; this change does not come from the user, so it would
		// not be reported anyway.
		seekBar.setProgress(progress);
		this.listener = listener;
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// fromUser filters out setProgress and setup calls, so restoring saved positions never
		// reaches the listener.
		if (fromUser && listener != null) {
			listener.onSeekChanged(getId(), progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
