/*
 * One callback, fired by CheckPreference after each user toggle.
 */
package com.rentanex.soundup.ui;

/**
 * Told when the user toggles a CheckPreference; checkBoxId is the preference's own view id.
 */
public interface CheckChangeListener {
	void onCheckChanged(int checkBoxId, boolean checked);
}
