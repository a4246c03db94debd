/*
 * Handles any click by asking UpdateManager to check for updates for the main activity; the
 * clicked view is ignored and false is passed through unchanged.
 */
package com.rentanex.soundup.activity;

import android.view.View;

import com.haier.UpdateManager;

final class MainClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 检查更新
		UpdateManager.getInstance(activity).checkUpdate(activity, false);
	}
}
