package com.stericson.RootTools;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the outside root tools library, acting on a stand-in rooted phone: the folder that
 * the system property soundup.phone.root names is the phone's file system, so /system/build.prop
 * is that folder's system/build.prop. With no folder set there is no rooted phone, and root is
 * given only when the phone has su (system/bin/su or system/xbin/su). The phone's /system is
 * read-only until remounted RW. Paths on the host's external storage stay the host's; every other
 * path is the phone's. A reboot is recorded in the phone's reboot.log and leaves /system read-only.
 */
public final class a_2 {
	private static boolean systemWritable = false;

	private static File phone() {
		String root = System.getProperty("soundup.phone.root");
		return root == null ? null : new File(root);
	}

	/** Whether root access is given. */
	public static boolean f() {
		File phone = phone();
		return phone != null && (new File(phone, "system/bin/su").exists()
				|| new File(phone, "system/xbin/su").exists());
	}

	/** Remounts a mount point "RW" or "RO"; only /system is a mount point of the phone. */
	public static boolean a(String mountPoint, String mode) {
		if (!f() || !"/system".equals(mountPoint)) {
			return false;
		}
		systemWritable = "RW".equalsIgnoreCase(mode);
		return true;
	}

	/** Copies a file as root; remountAsRw makes /system writable for the copy. */
	public static boolean a(String src, String dst, boolean remountAsRw) {
		if (!f()) {
			return false;
		}
		boolean wasWritable = systemWritable;
		if (remountAsRw) {
			systemWritable = true;
		}
		try {
			Files.copy(file(src).toPath(), writableFile(dst).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			systemWritable = wasWritable;
		}
	}

	/** The root shell. */
	public static Shell e() throws IOException {
		if (!f()) {
			throw new IOException("root access denied");
		}
		return new Shell();
	}

	static File file(String path) {
		String sd = Environment.getExternalStorageDirectory().getPath();
		return path.startsWith(sd + File.separator) ? new File(path) : new File(phone(), path);
	}

	/** The file for a write; one in /system fails while it is read-only. */
	static File writableFile(String path) throws IOException {
		if (path.startsWith("/system/") && !systemWritable) {
			throw new IOException(path + ": read-only file system");
		}
		return file(path);
	}

	static void reboot() throws IOException {
		systemWritable = false;
		FileWriter log = new FileWriter(new File(phone(), "reboot.log"), true);
		try {
			log.write("reboot\n");
		} finally {
			log.close();
		}
	}
}
