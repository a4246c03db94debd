package com.haier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for the outside update service, whose server can't be had here. It asks the server
 * whose address the system property soundup.update.url gives (unset: no server, the check fails)
 * for a small plain file in properties form: version, memo and url of the newest version.
 */
public final class UpdateManager {
	public static final int UPDATE = 0;
	public static final int NO_UPDATE = 1;
	public static final int FAILED = 2;

	private static UpdateManager instance;

	private volatile boolean checked = false;
	private volatile UpdateInfo updateInfo;

	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Asks the server in the background, then tells the listener on the main thread.
	 */
	public void checkUpdate(final Context context, final UpdateListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final int result = fetch(context);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onUpdateResult(result);
					}
				});
			}
		}.start();
	}

	/**
	 * The same check, whose result is shown to the user here; silent shows only a newer version.
	 */
	public void checkUpdate(final Context context, final boolean silent) {
		checkUpdate(context, new UpdateListener() {
			@Override
			public void onUpdateResult(int resultCode) {
				if (silent && resultCode != UPDATE) {
					return;
				}
				String msg = resultCode == UPDATE ? "发现新版本:" + updateInfo.version
						: resultCode == NO_UPDATE ? "已是最新版本！" : "检查更新失败，请稍候再试！";
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public boolean hasUpdate() {
		return updateInfo != null;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	/** Whether a finished check already holds a result. */
	public boolean o() {
		return checked;
	}

	/** Drops the result of the last check. */
	public void d() {
		checked = false;
		updateInfo = null;
	}

	private int fetch(Context context) {
		String server = System.getProperty("soundup.update.url");
		if (server == null) {
			return FAILED;
		}
		try {
			Properties answer = new Properties();
			InputStream in = new URL(server).openStream();
			try {
				answer.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
			String installed = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			UpdateInfo info = new UpdateInfo();
			info.version = answer.getProperty("version");
			info.memo = answer.getProperty("memo", "");
			info.url = answer.getProperty("url");
			boolean newer = compareVersions(info.version, installed) > 0;
			updateInfo = newer ? info : null;
			checked = true;
			return newer ? UPDATE : NO_UPDATE;
		} catch (Exception e) {
			return FAILED;
		}
	}

	/**
	 * Compares dotted versions part by part as numbers; a missing part counts as 0.
	 */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
