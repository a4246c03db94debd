package com.rentanex.soundup.activity;

import android.content.DialogInterface;

import com.rentanex.soundup.task.ChangeVolumeStepsTask;

/**
 * The steps value fixed at construction becomes the task's single Integer argument, and progress
 * goes to the activity's handler.
 */
final class BuildPropUpdateClickListener implements android.content.DialogInterface.OnClickListener {
	final CallSoundActivity activity;
	private final int steps;

	BuildPropUpdateClickListener(CallSoundActivity activity, int steps) {
		this.activity = activity;
		this.steps = steps;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new ChangeVolumeStepsTask(activity, activity.handler, "正在更新Build.prop文件，请稍候...").execute(steps);
	}
}
