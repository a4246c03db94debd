/*
 * Helpers called with a caller's Context. One opens a chooser to share a plain-text
 * recommendation, one starts CheckUpdateService in foreground mode, and one returns a prefix of
 * this app's first signing signature.
 */
package com.rentanex.soundup.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.rentanex.soundup.R;
import com.rentanex.soundup.service.CheckUpdateService;

/**
 * Share application, update check and signature methods
 * 
 */
public final class ShareUtil {

	public static void shareApp(Context context) {
		String appName = context.getString(R.string.app_name);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享:" + appName);
		sendIntent.putExtra(Intent.EXTRA_TEXT,  "我正在使用效果非常棒的手机音量音质加强软件: "+ appName + "，聊电话能扩大声音、听音乐还能当作EQ均衡器！推荐你也使用。下载地址: http://downloads.example/apps/soundup.apk");
		// The chooser offers every app that accepts text/plain sends.
		context.startActivity(Intent.createChooser(sendIntent, "分享:"+appName));
	}

	public static void checkUpdate(Context context) {
		Intent intent = new Intent(context, CheckUpdateService.class);
		// bg false makes the service toast even when already up to date.
		intent.putExtra("bg", false);
		context.startService(intent);
	}
	
	/**
	 * Returns the first 64 characters of the first signature's hex text. The result is null when
	 * there is no signature, when the text is shorter than 64 characters or when the lookup
	 * throws.
	 */
	public static String getSignatureHash(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs = info.signatures;
			if (sigs.length > 0) {
				String sig = sigs[0].toCharsString();
				if (sig.length() >= 64) {
					return sig.substring(0, 64);
				}
			}
		}catch (Exception e) {
		}
		return null;
	}
}
