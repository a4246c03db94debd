/*
 * Runs the backup step on a worker thread: a_2.a is called with /system/build.prop,
 * <sd>/download/build.prop and true, and its boolean is sent to the handler as what=1 with arg1 1
 * or 0.
 */
package com.rentanex.soundup.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.stericson.RootTools.a_2;
import com.rentanex.soundup.util.StorageUtil;

import java.io.File;

/**
 * 备份build.prop任务
 * 
 */
public final class BackupBuildPropTask extends
		AsyncTask<Object, Integer, Boolean> {
	private Handler handler;
	private Context context;
	private ProgressDialog progressDialog;
	private String message;

	public BackupBuildPropTask(Context context, Handler handler, String message) {
		this.handler = handler;
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		// A null message skips both the dialog and the one-second minimum wait in performBackup.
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
		return performBackup();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		handler.obtainMessage(1, result ? 1 : 0, 0).sendToTarget();
	}

	private Boolean performBackup() {
		long now = System.currentTimeMillis();
		boolean ret = true;

		String sdPath = StorageUtil.getSdcardPath();
		// With no sd card path, a_2.a is never called and the result is false.
		if (sdPath == null) {
			ret = false;
		} else {
			File des = new File(sdPath + File.separator + "download");
			if (!des.exists()) {
				// The download folder is created first so that the target path has a parent.
				des.mkdirs();
			}

			ret = a_2.a("/system/build.prop", sdPath + File.separator
					+ "download" + File.separator + "build.prop", true);

			// 让进度框至少显示1秒
			long after = System.currentTimeMillis();
			// Pads the run to one second from its start, e.g. 300 ms elapsed sleeps 700 ms; an
			// interruption just ends the wait early.
			if (message != null && after - now < 1000) {
				try {
					Thread.sleep(1000 - (after - now));
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
}
