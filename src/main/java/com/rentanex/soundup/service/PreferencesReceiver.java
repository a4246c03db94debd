/*
 * Treats any broadcast it is registered for as a settings change and has the service recompute its
 * DSP state. The intent itself is never read, and failures are only logged.
 */
package com.rentanex.soundup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PreferencesReceiver extends BroadcastReceiver {

	final HeadsetService service;

	PreferencesReceiver(HeadsetService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i(HeadsetService.TAG, "Preferences updated.");
		try {
			service.updateDsp();
		} catch (Exception e) {
			Log.e(HeadsetService.TAG, "Can not update DSP.", e);
		}
	}
}
