/*
 * Marks a phone call active while the line is off-hook and inactive in every other call state. It
 * then asks the service to recompute its DSP state, logging any failure.
 */
package com.rentanex.soundup.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

final class PhoneCallListener extends PhoneStateListener {

	final HeadsetService service;

	PhoneCallListener(HeadsetService service) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i(HeadsetService.TAG,
					"After phone call off-hook: disable DSP.");
			service.phoneCallActive = true;
			break;
		// Ringing falls here too, so the flag stays false until the call is answered.
		default:
			Log.i(HeadsetService.TAG, "Phone status idle: enable DSP.");
			service.phoneCallActive = false;
		}
		try {
			service.updateDsp();
		} catch (Exception e) {
			Log.e(HeadsetService.TAG, "Can not update DSP.", e);
		}
	}
}
