package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics service, which can't be had here: each call is only logged.
 */
public final class a {
	private static final String TAG = "Analytics";

	/** An activity pauses. */
	public static void a(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** An activity resumes. */
	public static void b(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** The app starts. */
	public static void c(Context context) {
		Log.i(TAG, "start " + context.getPackageName());
	}
}
