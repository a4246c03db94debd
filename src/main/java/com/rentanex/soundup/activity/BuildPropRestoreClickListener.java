/*
 * Dialog click handler that starts a new RestoreBuildPropTask on every click, passing the owning
 * activity, its handler and a progress message to show while it runs.
 */
package com.rentanex.soundup.activity;

import android.content.DialogInterface;

import com.rentanex.soundup.task.RestoreBuildPropTask;

final class BuildPropRestoreClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;

	BuildPropRestoreClickListener(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new RestoreBuildPropTask(activity, activity.handler, "正在还原Build.prop文件，请稍候...").execute();
	}
}
