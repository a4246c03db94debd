/*
 * Finds the external storage path when it is mounted and writable, returning null otherwise. Each
 * successful call also updates the static sdcardPath, which is first set when the class loads. A
 * later null result leaves the stored path as it was.
 */
package com.rentanex.soundup.util;

import android.os.Environment;

/**
 * Storage utility methods(External or SDCard).
 * 
 */
public final class StorageUtil {

	/**
	 * Filled by the first getSdcardPath call at class load; null if storage was unavailable then.
	 */
	public static String sdcardPath = getSdcardPath();

	public static String getSdcardPath() {
		String sdPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				sdPath = Environment.getExternalStorageDirectory().getPath();
				sdcardPath = sdPath;
			}
		}
		return sdPath;
	}
}
