/*
 * Screen for setting the call volume step count in /system/build.prop. On creation it wires the
 * buttons and two MorePreference rows, then shows a warning dialog whose choices go to
 * ResetClickListener, ExitClickListener and FinishCancelListener. Slow work runs in task classes
 * that report back through the shared handler. The static helpers take the activity as an
 * argument, so other classes in the package can refresh the shown steps, the backup state or the
 * dialogs. The update button checks input against 6..100 before a confirmation passes the number
 * to BuildPropUpdateClickListener.
 */
package com.rentanex.soundup.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentanex.soundup.R;
import com.rentanex.soundup.task.BackupBuildPropTask;
import com.rentanex.soundup.task.CheckRootTask;
import com.rentanex.soundup.ui.MorePreference;
import com.rentanex.soundup.util.StorageUtil;

import java.io.File;

public class CallSoundActivity extends BaseActivity implements View.OnClickListener {
	EditText stepsInput;
	Button applyButton;
	Button resetButton;
	MorePreference backupPref;
	MorePreference restorePref;
	/**
	 * Every task started here gets this handler, so results arrive as messages to
	 * CallSoundHandler: CheckRootTask sends what=0 and BackupBuildPropTask what=1, each with arg1
	 * set to 1 on success.
	 */
	Handler handler = new CallSoundHandler(this);
	/**
	 * Holds the last loaded step count; -1 means none saved and is shown as the system default.
	 */
	int currentSteps = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_sound_navbar);
		backupPref = (MorePreference) findViewById(R.id.pref_backup);
		restorePref = (MorePreference) findViewById(R.id.pref_restore);
		backupPref.setTitleAndSummary("备份Build.prop", "");
		restorePref.setTitleAndSummary("还原Build.prop", "");
		findViewById(R.id.btn_reboot).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		backupPref.setOnClickListener(this);
		restorePref.setOnClickListener(this);

		applyButton = (Button) findViewById(R.id.btn_update);
		applyButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.btn_reset);
		resetButton.setOnClickListener(this);

		stepsInput = (EditText) findViewById(R.id.desc);
		stepsInput.addTextChangedListener(new CallSoundTextWatcher(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("敬告-请仔细阅读");
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append("1.本功能需要使用root权限编辑修改系统文件；\n");
		msgBuilder.append("2.编辑修改前，必须进行备份，避免不必要的文件丢失/损坏；\n");
		msgBuilder.append("3.编修改完成后，需要重新启动手机设备（需要使用root权限）才能应用音量扩大。\n");
		msgBuilder.append("\n");
		msgBuilder.append("警告！\n使用Root权限可能会造成系统的不稳定，请慎重考虑是否使用！");
		builder.setMessage(msgBuilder.toString());
		builder.setPositiveButton("我已ROOT", new ResetClickListener(this));
		builder.setNegativeButton("无ROOT,取消", new ExitClickListener(this));
		builder.setOnCancelListener(new FinishCancelListener(this));
		builder.show();
	}

	/**
	 * 显示当前设置的音量级别，reload为true时先从配置中重新读取
	 */
	static void showCurrentSteps(CallSoundActivity activity, boolean reload) {
		// With reload, the value is read from the same preference key that ChangeVolumeStepsTask
		// writes and RestoreBuildPropTask resets to -1; otherwise the cached field is shown, e.g.
		// 20 shows as 20 and -1 as the system default.
		if (reload) {
			activity.currentSteps = PreferenceManager
					.getDefaultSharedPreferences(activity)
					.getInt("ro.config.vc_call_vol_steps", -1);
		}
		((TextView) activity.findViewById(R.id.current_value))
				.setText("当前设置的值为："
						+ (activity.currentSteps == -1 ? "系统默认值" : String
								.valueOf(activity.currentSteps)));
	}

	/**
	 * 根据SD卡上是否已有备份，刷新备份/还原项的状态
	 */
	static void refreshBackupState(CallSoundActivity activity) {
		// Starts in the no-backup state and flips both rows only when the file is found, so
		// exactly one of the two rows ends enabled.
		activity.restorePref.setEnabled(false);
		activity.restorePref.setSummary("请先备份");
		activity.backupPref.setEnabled(true);
		String sdPath = StorageUtil.getSdcardPath();
		if (sdPath == null) {
			activity.backupPref.setSummary("<font color='red'>无法检测SD卡</font>");
		} else {
			// This is the same path that BackupBuildPropTask writes and RestoreBuildPropTask
			// reads.
			File backup = new File(sdPath + File.separator + "download"
					+ File.separator + "build.prop");
			if (backup.exists()) {
				activity.backupPref.setSummary("已备份");
				activity.restorePref.setSummary("从" + backup.getAbsolutePath()
						+ "还原");
				activity.restorePref.setEnabled(true);
				activity.backupPref.setEnabled(false);
			} else {
				activity.backupPref
						.setSummary("<font color='red'>未备份（强烈建议备份后再进行修改！）</font>");
			}
		}
	}

	static void checkRoot(CallSoundActivity activity) {
		// The result comes back on the activity's handler as what=0.
		new CheckRootTask(activity, activity.handler).execute();
	}

	static void showNoRootDialog(CallSoundActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提醒");
		builder.setMessage("系统检测到您没有ROOT或者未授予ROOT权限，“通话音量设置“可能无法工作，如果您确定已经授予权限，请按继续");
		// With no listener, continuing only closes the dialog.
		builder.setPositiveButton("仍然继续", null);
		builder.setNegativeButton("返回", new FinishClickListener(activity));
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.btn_reboot: {
			showRebootConfirm();
			break;
		}
		case R.id.pref_backup:
			// A non-null message makes the task show a progress dialog and wait at least one
			// second.
			new BackupBuildPropTask(this, handler, "正在备份Build.prop文件，请稍候...")
					.execute();
			break;
		case R.id.pref_restore: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提醒");
			builder.setMessage("是否确定从备份Build.prop恢复?");
			builder.setPositiveButton("确定恢复",
					new BuildPropRestoreClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		}
		case R.id.btn_reset:
			stepsInput.setText("");
			break;
		case R.id.btn_update: {
			int steps = 0;
			try {
				// Empty or non-numeric text leaves steps at 0, which fails the range check below.
				steps = Integer.parseInt(stepsInput.getText().toString());
			} catch (Exception e) {
			}

			// This is the same inclusive range that ChangeVolumeStepsTask enforces; e.g. 5 or 101
			// shakes the field and stops here.
			if (steps < 6 || steps > 100) {
				showToast("请输入6~100内的整数！");
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				stepsInput.startAnimation(shake);
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提醒");
			builder.setMessage("是否确定修改Build.prop文件?");
			builder.setPositiveButton("确定",
					new BuildPropUpdateClickListener(this, steps));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
		default:
			break;
		}
	}

	/**
	 * Offered after a successful build.prop edit; only the reboot choice acts, through
	 * ApplyClickListener.
	 */
	static void showRebootDialog(CallSoundActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提醒");
		builder.setMessage("修改Build.prop文件成功，是否重启手机？");
		builder.setPositiveButton("重启", new ApplyClickListener(activity));
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Shown from the reboot button; ConfirmClickListener receives the positive choice.
	 */
	final void showRebootConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提醒");
		builder.setMessage("您即将重启手机，请保存好您的资料后按确定！");
		builder.setPositiveButton("确定", new ConfirmClickListener(this));
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
