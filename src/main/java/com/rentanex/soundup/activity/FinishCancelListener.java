/*
 * Finishes the owning CallSoundActivity when its dialog is cancelled, so cancelling the dialog
 * also closes the screen.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
	final CallSoundActivity activity;

	FinishCancelListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
