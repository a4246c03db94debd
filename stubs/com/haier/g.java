package com.haier;

import android.content.Context;

/**
 * Stand-in for the outside update service: the update manager under its short name.
 */
public final class g {
	public static UpdateManager a(Context context) {
		return UpdateManager.getInstance(context);
	}
}
