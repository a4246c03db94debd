/*
 * Passes the string reboot to b and runs it through a_2.e() on a worker thread behind a progress
 * dialog. There is no handler: on failure it dismisses the dialog and shows a toast, and on
 * success it leaves the dialog showing.
 */
package com.rentanex.soundup.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.stericson.RootTools.a_2;
import com.stericson.RootTools.c.b;

/**
 * 重启手机任务
 * 
 * 
 */
public final class RebootPhoneTask extends AsyncTask<Object, Integer, Boolean> {
	private Context context;
	private ProgressDialog progressDialog;

	public RebootPhoneTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setTitle("请稍候"); // 设置标题
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMessage("正在重启手机，请稍候...");
		this.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return reboot();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			Toast.makeText(context, "出现错误，未能重启手机，请尝试手动重启！", Toast.LENGTH_LONG)
					.show();
		}
	}

	private static Boolean reboot() {
		try {
			final b command = new b("reboot");
			a_2.e().a(command).b();
		} catch (Exception ignore) {
			// Any exception from building or running the command becomes false, which triggers the
			// toast in onPostExecute.
			return false;
		}
		return true;
	}
}
