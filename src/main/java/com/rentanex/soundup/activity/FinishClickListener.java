/*
 * Closes the owning CallSoundActivity by calling finish on any button click of the dialog it is
 * attached to.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;

	FinishClickListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
