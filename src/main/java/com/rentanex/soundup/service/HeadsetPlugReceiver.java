/*
 * Records whether a headset is plugged in from the "state" extra, nonzero meaning plugged. It then
 * has the service recompute its DSP state; update errors are logged, not thrown.
 */
package com.rentanex.soundup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HeadsetPlugReceiver extends BroadcastReceiver {

	final HeadsetService service;

	HeadsetPlugReceiver(HeadsetService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int plugged = intent.getIntExtra("state", 0);
		service.headsetPlugged = plugged != 0;
		Log.i(HeadsetService.TAG, "Headset plugged: "
				+ service.headsetPlugged);
		try {
			service.updateDsp();
		} catch (Exception e) {
			Log.e(HeadsetService.TAG, "Can not update DSP.", e);
		}
	}
}
