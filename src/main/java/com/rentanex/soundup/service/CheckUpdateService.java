/*
 * Service that either checks for a new version through UpdateManager or downloads an APK from a
 * given URL on a worker thread. The "bg", "update" and "url" extras choose the mode, and a URL
 * forces foreground behaviour. User messages go as toasts through the shared handler, which
 * DownloadThread and UpdateCallback also post to.
 */
package com.rentanex.soundup.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.haier.UpdateListener;
import com.haier.UpdateManager;
import com.rentanex.soundup.util.NetworkUtil;
import com.rentanex.soundup.util.StorageUtil;
import com.rentanex.soundup.util.TextUtil;

/**
 * Check update service
 * 
 */
public class CheckUpdateService extends Service {

	/**
	 * Read by UpdateCallback: while true, the up-to-date toast is suppressed.
	 */
	boolean background = true;
	// 接收多线程Handler
	Handler handler = new ToastHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing here
		return null;
	}

	/**
	 * Checks for a new version, or downloads the update from the given URL.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no extras, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		background = intent.getBooleanExtra("bg", true);
		boolean autoUpdate = intent.getBooleanExtra("update", true);
		String updateUrl = intent.getStringExtra("url");
		if (null != updateUrl) {
			background = false;
		}

		// The connectivity check is told whether this run is in the foreground; without a
		// connection nothing further is started.
		boolean allow = NetworkUtil.isConnected(this, !background);
		if (!allow) {
			return super.onStartCommand(intent, flags, startId);
		}
		// isBlank treats null and whitespace-only URLs alike. An empty url extra still falls back
		// to the version check, with background already cleared.
		if (TextUtil.isBlank(updateUrl)) {
			// 检查是否有新版本
			UpdateManager updateMgr = UpdateManager.getInstance(this);

			UpdateListener callback =
					new UpdateCallback(this, autoUpdate);
			// The callback stops the service once the result arrives.
			updateMgr.checkUpdate(this, callback);

		} else {
			// 使用自定义更新URL
			String dir = StorageUtil.getSdcardPath();
			boolean allowMobile = NetworkUtil.isMobileAllowed(this);
			// Without writable external storage there is nowhere to save the APK, so no download
			// thread is started.
			if (null != dir) {
				DownloadThread downloadThd =
						new DownloadThread(this, dir, updateUrl, allowMobile);
				downloadThd.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
