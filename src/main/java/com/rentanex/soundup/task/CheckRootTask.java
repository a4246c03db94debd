/*
 * Runs a_2.f() on a worker thread behind a non-cancelable progress dialog and sends its boolean to
 * the handler as what=0, with arg1 1 for true and 0 for false.
 */
package com.rentanex.soundup.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.stericson.RootTools.a_2;

/**
 * 检测是否已获取root权限任务
 * 
 * 
 */
public final class CheckRootTask extends AsyncTask<Object, Integer, Boolean> {
	private Handler handler;
	private Context context;
	private ProgressDialog progressDialog;

	public CheckRootTask(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setTitle("请稍候"); // 设置标题
		this.progressDialog.setMessage("正在检测ROOT权限，如果首次使用，请按照提示授予ROOT");
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return checkRoot();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		handler.obtainMessage(0, result ? 1 : 0, 0).sendToTarget();
	}

	/**
	 * Static, so it reads no task fields; only a_2.f() and the timing shape the result.
	 */
	private static Boolean checkRoot() {
		long now = System.currentTimeMillis();
		boolean ret = a_2.f();
		// 让进度框至少显示1秒
		long after = System.currentTimeMillis();
		// Unlike the other tasks, this one always pads to at least one second, since it has no
		// message switch; e.g. a 200 ms check sleeps 800 ms.
		if (after - now < 1000) {
			try {
				Thread.sleep(1000 - (after - now));
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
