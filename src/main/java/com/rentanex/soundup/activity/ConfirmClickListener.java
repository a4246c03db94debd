/*
 * On any button press of its dialog, creates and executes a new RebootPhoneTask bound to the
 * owning activity, ignoring the dialog and button arguments.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

import com.rentanex.soundup.task.RebootPhoneTask;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;

	ConfirmClickListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new RebootPhoneTask(activity).execute();
	}
}
