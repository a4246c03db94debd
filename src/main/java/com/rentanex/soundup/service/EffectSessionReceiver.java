/*
 * Tracks audio sessions announced by media players. An open-session broadcast builds an
 * AudioEffect of the service's effect type for that session and stores it in the service's map. A
 * close broadcast removes and releases it. In both cases the service then recomputes its DSP
 * state.
 */
package com.rentanex.soundup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.UUID;

final class EffectSessionReceiver extends BroadcastReceiver {

	final HeadsetService service;

	EffectSessionReceiver(HeadsetService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 0 when the extra is absent.
		int session =
				intent.getIntExtra(
						AudioEffect.EXTRA_AUDIO_SESSION, 0);

		if (intent.getAction().equals(
				AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)) {
			try {
				// The four-argument constructor is hidden from the SDK, so it is reached by
				// reflection; priority 0 is passed.
				Constructor<?> constructor =
						AudioEffect.class.getConstructor(UUID.class,
								UUID.class, int.class, int.class);
				AudioEffect effect =
						(AudioEffect) constructor.newInstance(
								HeadsetService.EFFECT_TYPE,
								HeadsetService.EFFECT_UUID, 0,
								session);

				// Keyed by session id so the matching close broadcast can find and release it.
				service.audioEffects.put(session, effect);
			} catch (Exception e) {
				Log.i(HeadsetService.TAG,
						"Unable to construct compression audio effect.", e);
				// On failure the DSP update is skipped too.
				return;
			}
		}

		if (intent
				.getAction()
				.equals(
						AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)) {
			// Closing an unknown session yields null and releases nothing.
			AudioEffect effect = service.audioEffects.remove(session);
			if (effect != null) {
				effect.release();
			}
		}
		try {
			service.updateDsp();
		} catch (Exception e) {
			Log.e(HeadsetService.TAG, "Can not update DSP.", e);
		}
	}
}
