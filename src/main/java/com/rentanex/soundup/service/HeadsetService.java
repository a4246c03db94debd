/*
 * Runs in the background and keeps one AudioEffect per audio session in audioEffects, keyed by
 * session id. onCreate registers receivers for session open and close broadcasts, headset plugs
 * and the app's own UPDATE broadcast, and it also listens to the call state. onDestroy undoes all
 * of these and releases every effect still held. The flags headsetPlugged and phoneCallActive are
 * shared with those helpers, and updateDsp reads them to pick the preference file and to switch
 * DSP off during a call.
 */
package com.rentanex.soundup.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * DSP service: puts the phone's DSP effect on every audio session a player opens, and applies the
 * current output's stored settings to all of them.
 */
public class HeadsetService extends Service {
	static final String TAG = "SoundUp";
	/** The type is left open: the implementation UUID alone picks the phone's DSP effect. */
	static final UUID EFFECT_TYPE = AudioEffect.EFFECT_TYPE_NULL;
	static final UUID EFFECT_UUID = UUID
			.fromString("5b9d1c0a-3f6e-4c8a-9d21-7e0f4a6b2c31");

	// Parameter ids of the DSP effect
	static final int PARAM_VOL_LEVEL = 1;
	static final int PARAM_BASS_ENABLE = 2;
	static final int PARAM_BASS_MODE = 3;
	static final int PARAM_HEADPHONE_ENABLE = 4;
	static final int PARAM_HEADPHONE_MODE = 5;
	static final int PARAM_TONE_ENABLE = 6;
	/** Band i (0..4) takes id PARAM_TONE_EQ + i, its gain in hundredths of a dB. */
	static final int PARAM_TONE_EQ = 10;

	/**
	 * Keyed by audio session id; whatever is still here at onDestroy is released there.
	 */
	final Map<Integer, AudioEffect> audioEffects = new HashMap<Integer, AudioEffect>();
	boolean headsetPlugged = false;
	boolean phoneCallActive = false;

	private EffectSessionReceiver sessionReceiver;
	private HeadsetPlugReceiver headsetReceiver;
	private PreferencesReceiver preferencesReceiver;
	private PhoneCallListener callListener;

	@Override
	public void onCreate() {
		super.onCreate();
		sessionReceiver = new EffectSessionReceiver(this);
		IntentFilter sessionFilter = new IntentFilter(
				AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
		sessionFilter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
		registerReceiver(sessionReceiver, sessionFilter);

		headsetReceiver = new HeadsetPlugReceiver(this);
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		preferencesReceiver = new PreferencesReceiver(this);
		registerReceiver(preferencesReceiver, new IntentFilter(
				"com.rentanex.soundup.UPDATE"));

		callListener = new PhoneCallListener(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// The receivers go first, so no broadcast can add an effect after the map is emptied
		// below.
		unregisterReceiver(sessionReceiver);
		unregisterReceiver(headsetReceiver);
		unregisterReceiver(preferencesReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				callListener, PhoneStateListener.LISTEN_NONE);
		for (AudioEffect effect : audioEffects.values()) {
			effect.release();
		}
		audioEffects.clear();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The preference file of the output that sound goes to now, as SoundActivity names it.
	 */
	final String currentOutput() {
		// A plugged headset wins even while A2DP is on; only without one does A2DP choose between
		// "bluetooth" and "speaker".
		if (headsetPlugged) {
			return "headset";
		}
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		return am.isBluetoothA2dpOn() ? "bluetooth" : "speaker";
	}

	/**
	 * Applies the current output's stored settings to every open effect. DSP is off during a call.
	 */
	final void updateDsp() {
		// The file name is the package name plus the output, e.g. packageName.headset. Any value
		// missing from it falls back to the defaults below, so an output that was never set up
		// runs with DSP off.
		SharedPreferences prefs = getSharedPreferences(getPackageName() + "."
				+ currentOutput(), MODE_PRIVATE);
		// A call forces the effects off but leaves the stored switch alone, so DSP comes back on
		// the first updateDsp after phoneCallActive is cleared.
		boolean enable = prefs.getBoolean("dsp.enable", false) && !phoneCallActive;
		// The default holds five zeros, one per band. Fewer stored entries set only that many
		// bands, and entries past the fifth are ignored.
		String[] eq = prefs.getString("dsp.tone.eq.custom", "0;0;0;0;0").split(";");
		for (AudioEffect effect : audioEffects.values()) {
			effect.setEnabled(enable);
			effect.setParameter(PARAM_VOL_LEVEL, prefs.getInt("dsp.vol.level", 0));
			effect.setParameter(PARAM_BASS_ENABLE,
					prefs.getBoolean("dsp.bass.enable", false) ? 1 : 0);
			effect.setParameter(PARAM_BASS_MODE,
					Integer.parseInt(prefs.getString("dsp.bass.mode", "0")));
			effect.setParameter(PARAM_HEADPHONE_ENABLE,
					prefs.getBoolean("dsp.headphone.enable", false) ? 1 : 0);
			effect.setParameter(PARAM_HEADPHONE_MODE,
					Integer.parseInt(prefs.getString("dsp.headphone.mode", "0")));
			effect.setParameter(PARAM_TONE_ENABLE,
					prefs.getBoolean("dsp.tone.enable", false) ? 1 : 0);
			// Gains are sent in hundredths of a dB: "-1.5" becomes -150 for its band, and "4.5" on
			// band 0 is sent as id 10 with value 450. An entry that is not a number makes
			// parseFloat throw out of updateDsp.
			for (int i = 0; i < eq.length && i < 5; i++) {
				effect.setParameter(PARAM_TONE_EQ + i,
						Math.round(Float.parseFloat(eq[i]) * 100));
			}
		}
	}
}
