/*
 * Routes results posted to the call-volume screen by msg.what: 0 finishes the initial load, 1
 * reports a backup, 2 a restore and 3 a steps change. Message 0 reads the stored steps from
 * default preferences. On the first load ever, it starts a backup task that posts to
 * activity.handler. Later loads only refresh the backup state.
 */
package com.rentanex.soundup.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.rentanex.soundup.task.BackupBuildPropTask;

@SuppressLint("HandlerLeak")
final class CallSoundHandler extends Handler {

	final CallSoundActivity activity;

	CallSoundHandler(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			// An arg1 of 0 on the load message leads to the no-root dialog, but loading still goes
			// on below.
			if (msg.arg1 == 0)
				CallSoundActivity.showNoRootDialog(activity);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// -1 means no value has been stored yet; showCurrentSteps gets false here and true
			// after a successful restore or change.
			activity.currentSteps =
					prefs.getInt("ro.config.vc_call_vol_steps", -1);
			CallSoundActivity.showCurrentSteps(activity, false);

			boolean firstLoad = prefs.getBoolean("first_incall", true);
			if (firstLoad) {
				// The flag is committed before the task starts, so the backup is launched at most
				// once even if the task later fails.
				prefs.edit().putBoolean("first_incall", false).commit();

				// 备份 Build.prop 文件
				new BackupBuildPropTask(activity, activity.handler, null)
						.execute();
			} else {
				CallSoundActivity.refreshBackupState(activity);
			}

		} else if (msg.what == 1) {
			CallSoundActivity.refreshBackupState(activity);
			// The backup state is refreshed either way; only arg1 0 adds the retry-later toast.
			if (msg.arg1 == 0)
				activity.showToast("暂时无法备份，请稍候再试！");
		} else if (msg.what == 2) {
			String notifyMsg =
					msg.arg1 == 0 ? "暂时无法还原，请稍候再试！" : "还原Build.prop文件成功！";
			activity.showToast(notifyMsg);
			// The toast is shown on both outcomes, but only success prompts a reboot and re-shows
			// the steps.
			if (msg.arg1 == 1) {
				// 提示成功
				CallSoundActivity.showRebootDialog(activity);
				CallSoundActivity.showCurrentSteps(activity, true);
			}
		} else if (msg.what == 3) {
			if (msg.arg1 == 1) {
				// 提示成功
				CallSoundActivity.showRebootDialog(activity);
				CallSoundActivity.showCurrentSteps(activity, true);
				// The input is cleared only on success, so a failed entry stays for editing.
				activity.stepsInput.setText("");
			} else
				activity.showToast("暂时无法修改，请稍候再试！");
		}
	}
}
