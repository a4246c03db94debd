/*
 * Mirrors the headset plug broadcast into MainActivity: a missing or zero "state" extra means
 * unplugged, any other value plugged, and the headset label is refreshed after each broadcast.
 */
package com.rentanex.soundup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainStateReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainStateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int plugged = intent.getIntExtra("state", 0);
		if (plugged == 0) {
			activity.headsetPlugged = false;
		} else {
			activity.headsetPlugged = true;
		}
		activity.updateHeadsetText();
	}
}
