/*
 * Writes a new ro.config.vc_call_vol_steps value on a worker thread and reports what=3 with arg1 1
 * or 0 to the handler. After the range check it calls a_2.a("/system","RW"), runs two shell
 * strings through a_2, and stores the value under the preference key the activity reads. It calls
 * a_2.a("/system","RO") on both the success path and the exception path.
 */
package com.rentanex.soundup.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.stericson.RootTools.a_2;
import com.stericson.RootTools.c.b;

/**
 * 修改音量级别任务
 * 
 */
public final class ChangeVolumeStepsTask extends
		AsyncTask<Integer, Integer, Boolean> {
	private Handler handler;
	private Context context;
	private ProgressDialog progressDialog;
	private String message;

	public ChangeVolumeStepsTask(Context context, Handler handler, String message) {
		this.handler = handler;
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		if (message != null) {
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setTitle("请稍候"); // 设置标题
			this.progressDialog.setMessage(message);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return setVolumeSteps(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		handler.obtainMessage(3, result ? 1 : 0, 0).sendToTarget();
	}

	private Boolean setVolumeSteps(Integer... params) {
		long now = System.currentTimeMillis();
		boolean ret = true;

		int vcCallVolSteps = params[0];
		// Repeats the activity's range check, so a value that reaches the task some other way
		// still fails; e.g. 5 returns false.
		if (vcCallVolSteps < 6 || vcCallVolSteps > 100) {
			ret = false;
		} else {
			if (!a_2.a("/system", "RW")) {
				ret = false;
			} else {
				// The sed text removes every existing line for the key before echo appends one, so
				// repeated runs leave a single entry; e.g. 20 writes
				// ro.config.vc_call_vol_steps=20.
				b command = new b(
						"sed -i '/ro.config.vc_call_vol_steps=/d' /system/build.prop",
						"echo ro.config.vc_call_vol_steps=" + vcCallVolSteps
								+ " >> /system/build.prop");
				try {
					a_2.e().a(command).b();
					// The preference is saved only after the command call returns without
					// throwing.
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit()
							.putInt("ro.config.vc_call_vol_steps",
									vcCallVolSteps).commit();
				} catch (Exception e) {
					a_2.a("/system", "RO");
					return false;
				}

				a_2.a("/system", "RO");

				// 让进度框至少显示1秒
				long after = System.currentTimeMillis();
				if (message != null && after - now < 1000) {
					try {
						Thread.sleep(1000 - (after - now));
					} catch (Exception e) {
					}
				}
			}
		}
		return ret;
	}
}
