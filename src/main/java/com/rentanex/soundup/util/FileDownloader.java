/*
 * Makes one blocking HTTP GET that streams into a temporary .part file and moves it to the real
 * name only once the body is complete.
 */
package com.rentanex.soundup.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP.
 */
public final class FileDownloader {

	/**
	 * Fetches url into dir/fileName, creating dir. Returns whether the whole file arrived; a failed
	 * or partial download leaves no file behind. allowMobile false means the caller found a mobile
	 * connection that may not be used, so nothing is fetched.
	 */
	public static boolean download(String url, String dir, String fileName,
			boolean allowMobile) {
		if (!allowMobile) {
			return false;
		}
		File folder = new File(dir);
		// The result of mkdirs is ignored; a folder that cannot be made shows up as a failure to
		// open the .part file, which the catch turns into false.
		folder.mkdirs();
		File file = new File(folder, fileName);
		File part = new File(folder, fileName + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long expected = conn.getContentLength();
			long received = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					received += n;
				}
			} finally {
				out.close();
				in.close();
			}
			// A length of -1 means the server sent none, so any byte count is accepted. With 1000
			// bytes announced and 900 read, the result is false.
			if (expected >= 0 && received != expected) {
				return false;
			}
			// An older file of the same name is removed first, since renameTo may not replace it.
			file.delete();
			return part.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every path. After a successful rename the .part file no longer exists, so
			// this only cleans up after failures.
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
