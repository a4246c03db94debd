/*
 * Dialog click handler that ignores which button fired and asks the owning CallSoundActivity to
 * show its reboot confirmation.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

final class ApplyClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;

	ApplyClickListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showRebootConfirm();
	}
}
