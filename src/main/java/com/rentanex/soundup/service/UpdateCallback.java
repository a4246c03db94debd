/*
 * Receives the result of the version check started by CheckUpdateService. Code 0 means a new
 * version. When auto-update is on, its version, memo and URL go to UpdateActivity. Every other
 * code counts as up to date and is toasted only outside background mode, and the service stops
 * itself in both branches.
 */
package com.rentanex.soundup.service;

import android.content.Intent;

import com.haier.UpdateInfo;
import com.haier.UpdateListener;
import com.haier.UpdateManager;
import com.rentanex.soundup.activity.UpdateActivity;

/**
 * Update callback
 * 
 */
final class UpdateCallback implements UpdateListener {

	final CheckUpdateService service;
	private final boolean autoUpdate;

	UpdateCallback(CheckUpdateService service, boolean autoUpdate) {
		this.service = service;
		this.autoUpdate = autoUpdate;
	}

	@Override
	public final void onUpdateResult(int resultCode) {
		switch (resultCode) {
		case 0:
			if (autoUpdate) {
				UpdateManager updateMgr =
						UpdateManager.getInstance(service);
				UpdateInfo info = updateMgr.getUpdateInfo();

				Intent intent =
						new Intent(service, UpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("softVer", info.version);
				// The memo's "(br/)" markers become HTML breaks, so "a(br/)b" turns into
				// "a<br/>b".
				intent.putExtra("memo",
						info.memo.replace("(br/)", "<br/>"));
				intent.putExtra("softUrl", info.url);
				service.startActivity(intent);
			}
			// Stopping here ends the service started for this check.
			service.stopSelf();
			break;
		default:
			if (!service.background) {
				service.handler.obtainMessage(0, "已是最新版本！")
						.sendToTarget();
			}
			service.stopSelf();
			break;
		}
	}
}
