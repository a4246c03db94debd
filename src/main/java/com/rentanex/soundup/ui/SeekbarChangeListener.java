/*
 * One callback, fired by SeekbarPreference for user moves only.
 */
package com.rentanex.soundup.ui;

/**
 * Told when the user moves a SeekbarPreference; seekBarId is the preference's own view id.
 */
public interface SeekbarChangeListener {
	void onSeekChanged(int seekBarId, int value);
}
