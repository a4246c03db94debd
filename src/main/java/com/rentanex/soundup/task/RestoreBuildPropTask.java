/*
 * Puts <sd>/download/build.prop back into /system on a worker thread and reports what=2 with arg1
 * 1 or 0. It requires a non-empty backup, calls a_2.a("/system","RW"), then passes the backup and
 * target paths with false to a_2.a. After that it runs chown and chmod strings, resets the saved
 * steps, and ends with a_2.a("/system","RO").
 */
package com.rentanex.soundup.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.stericson.RootTools.a_2;
import com.stericson.RootTools.c.b;
import com.rentanex.soundup.util.StorageUtil;

import java.io.File;

/**
 * 恢复build.prop任务
 * 
 */
public final class RestoreBuildPropTask extends
		AsyncTask<Object, Integer, Boolean> {
	private Handler handler;
	private Context context;
	private ProgressDialog progressDialog;
	private String message;

	public RestoreBuildPropTask(Context context, Handler handler, String message) {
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
	protected Boolean doInBackground(Object... params) {
		return performRestore();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		handler.obtainMessage(2, result ? 1 : 0, 0).sendToTarget();
	}

	private Boolean performRestore() {
		long now = System.currentTimeMillis();
		boolean ret = true;

		String sdPath = StorageUtil.getSdcardPath();
		if (sdPath == null) {
			ret = false;
		} else {
			File backup = new File(sdPath + File.separator + "download"
					+ File.separator + "build.prop");
			// A missing or zero-length backup fails before /system is touched; e.g. an empty file
			// returns false.
			if (!backup.exists() || backup.length() == 0) {
				ret = false;
			} else {
				if (!a_2.a("/system", "RW")) {
					ret = false;
				} else {
					ret = a_2.a(sdPath + File.separator + "download"
							+ File.separator + "build.prop",
							"/system/build.prop", false);
					b command = new b(
							"chown root.root /system/build.prop",
							"chmod 644 /system/build.prop");
					// The saved steps become -1 only when the a_2.a call returned true, so the
					// activity then shows the system default.
					if (ret) {
						PreferenceManager
								.getDefaultSharedPreferences(context).edit()
								.putInt("ro.config.vc_call_vol_steps", -1)
								.commit();
					}
					// The ownership and mode strings run even if a_2.a returned false, and an
					// exception here turns a true result into false.
					try {
						a_2.e().a(command).b();
					} catch (Exception e) {
						ret = false;
					}

					// Reached whether or not the command threw, so the RO call follows every
					// successful RW call.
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
		}
		return ret;
	}
}
