/*
 * Static checks on ConnectivityManager's active network: whether it is connected, and whether a
 * download may use it when it is mobile data.
 */
package com.rentanex.soundup.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * Network state of the phone.
 */
public final class NetworkUtil {

	/**
	 * Tells whether the active network is connected. With toast true, the user is told when it is
	 * not.
	 */
	public static boolean isNetworkAvailable(Context context, boolean toast) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network at all counts as not connected.
		boolean connected = info != null && info.isConnected();
		if (!connected && toast) {
			Toast.makeText(context, "网络不可用，请检查您的网络设置！", Toast.LENGTH_LONG)
					.show();
		}
		return connected;
	}

	/**
	 * Same as isNetworkAvailable under a second name.
	 */
	public static boolean isConnected(Context context, boolean toast) {
		return isNetworkAvailable(context, toast);
	}

	/**
	 * Whether a download may go over the active network: any network but mobile data, and mobile
	 * data while not roaming.
	 */
	public static boolean isMobileAllowed(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network also returns true here; this method only rules out roaming mobile
		// data, not being offline.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return !tm.isNetworkRoaming();
	}

	/**
	 * May return null when nothing is connected; both callers test for that.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
