package com.rentanex.soundup.activity;

import android.content.DialogInterface;

/**
 * The button starts the activity's root check and does nothing else.
 */
final class ResetClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;

	ResetClickListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CallSoundActivity.checkRoot(activity);
	}
}
