/*
 * Applies an equalizer preset chosen in a dialog: the clicked index picks an entry of the
 * eq_presets array. Index and entry are committed together, then the preference display, the live
 * equalizer and the update broadcast follow in that order.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

import com.rentanex.soundup.R;

final class PresetClickListener implements DialogInterface.OnClickListener {

	final SoundActivity activity;

	PresetClickListener(SoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String[] presets =
				activity.getResources().getStringArray(R.array.eq_presets);
		// which must lie within the array, or this throws before anything is saved.
		String selectedPreset = presets[which];
		activity.prefs.edit().putInt("dsp.tone.eq.custom.preset", which)
				.putString("dsp.tone.eq.custom", selectedPreset).commit();
		activity.presetPref.setValue(activity.getPresetName(which));
		activity.applyEqualizer(selectedPreset);
		activity.sendUpdateBroadcast();
	}
}
