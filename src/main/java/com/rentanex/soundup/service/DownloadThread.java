/*
 * Downloads an update APK into a "download" folder under the given storage directory and then
 * opens the package installer on it. Progress and failure messages go as toasts through the
 * service's handler. Before installing, the archive must carry this app's package name and
 * signatures equal to the installed copy's; otherwise the file is deleted.
 */
package com.rentanex.soundup.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rentanex.soundup.util.FileDownloader;

import java.io.File;
import java.util.Arrays;

/**
 * Download files thread
 * 
 */
final class DownloadThread extends Thread {

	final CheckUpdateService service;
	private final String storageDir;
	private final String url;
	private final boolean allowMobile;

	DownloadThread(CheckUpdateService service, String dir, String url,
			boolean allowMobile) {
		this.service = service;
		this.storageDir = dir;
		this.url = url;
		this.allowMobile = allowMobile;
	}

	@Override
	public final void run() {
		String dir = storageDir + File.separator + "download";
		// Posted before the blocking download so the user sees it while the transfer runs.
		service.handler
				.obtainMessage(0, "后台正在下载更新包,下载完成后会提示您更新最新版！")
				.sendToTarget();
		// allowMobile is passed to the downloader unchanged; a false result ends the thread after
		// a failure toast.
		boolean result =
				FileDownloader.download(url, dir, "soundup.apk",
						allowMobile);
		if (!result) {
			service.handler
					.obtainMessage(0,
							"对不起，暂时无法下载，请检查您的网络，或更新服务器正忙，请稍候再试！")
					.sendToTarget();
			return;
		}
		File apk = new File(dir, "soundup.apk");
		// A mismatching file is removed so nothing is left at the install path.
		if (!matchesInstalledPackage(apk)) {
			apk.delete();
			service.handler
					.obtainMessage(0,
							"对不起，暂时无法下载，请检查您的网络，或更新服务器正忙，请稍候再试！")
					.sendToTarget();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a service context, which has
		// no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		service.startActivity(intent);
	}

	/**
	 * Any lookup exception, a null package info, a different package name or a missing or empty
	 * archive signature list counts as no match.
	 */
	private boolean matchesInstalledPackage(File apk) {
		try {
			PackageManager pm = service.getPackageManager();
			String packageName = service.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null
					|| !packageName.equals(archive.packageName)
					|| archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			// Arrays.equals compares each Signature in order, so both count and order must agree.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
