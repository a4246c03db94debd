/*
 * Robolectric tests that drive HeadsetService only through broadcasts, the phone's call state and
 * the app's own activities, then read back the AudioEffect the service keeps for each audio
 * session in its audioEffects map. Settings reach the service either through the SoundActivity
 * controls or by writing the per-output preference files directly. Each step is followed by idle()
 * so that queued broadcasts and listeners run before the effect's parameters are checked.
 */
package com.rentanex.soundup.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.telephony.TelephonyManager;

import com.rentanex.soundup.R;
import com.rentanex.soundup.activity.MainActivity;
import com.rentanex.soundup.activity.SoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.rentanex.soundup.Host.click;
import static com.rentanex.soundup.Host.idle;
import static com.rentanex.soundup.Host.userMoves;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadsetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HeadsetService service;

	@Before
	public void startService() {
		// A fresh service for every test, only created: no start command is sent, so everything
		// checked comes from what the created service listens to.
		service = Robolectric.buildService(HeadsetService.class).create().get();
	}

	/**
	 * Opens a control session the way a player announces one, then returns the effect the service
	 * keyed by that session id; without idle() the broadcast would still be queued when the lookup
	 * runs.
	 */
	private AudioEffect openSession(int session) {
		app.sendBroadcast(new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
				.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, session));
		idle();
		return service.audioEffects.get(session);
	}

	/**
	 * Writes the settings the service reads for one output into the preference file named after
	 * the package plus the output name (mode 0 is MODE_PRIVATE); commit() writes before returning,
	 * so a session opened right after already sees them.
	 */
	private void store(String output, boolean enable, int level) {
		app.getSharedPreferences(app.getPackageName() + "." + output, 0).edit()
				.putBoolean("dsp.enable", enable).putInt("dsp.vol.level", level).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	private static int param(AudioEffect effect, int id) {
		// getParameter fills this one-element array with the int stored under the parameter id.
		int[] value = new int[1];
		effect.getParameter(id, value);
		return value[0];
	}

	@Test
	public void sessionsGetTheDspEffectWithTheStoredSettings() throws Exception {
		// With nothing stored yet, the new session's effect starts disabled.
		AudioEffect effect = openSession(7);
		assertFalse(effect.getEnabled());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.button_speaker);
		// The speaker button starts SoundActivity, and its recorded intent is used to build that
		// settings screen.
		SoundActivity sound = Robolectric.buildActivity(SoundActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		click(sound, R.id.sound_enable_dsp);
		userMoves(sound, R.id.sound_volume, 50);
		userMoves(sound, R.id.sound_bass, 4);
		userMoves(sound, R.id.sound_headphone, 1);
		click(sound, R.id.sound_enable_custom_preset);
		userMoves(sound, R.id.sound_band2, 100);

		assertTrue(effect.getEnabled());
		// The effect holds values the app derived from the controls, not the raw control
		// positions: volume moved to 50 reads back as 10, bass 4 as mode 40, and headphone 1 as
		// mode 10.
		assertEquals(10, param(effect, HeadsetService.PARAM_VOL_LEVEL));
		assertEquals(1, param(effect, HeadsetService.PARAM_BASS_ENABLE));
		assertEquals(40, param(effect, HeadsetService.PARAM_BASS_MODE));
		assertEquals(1, param(effect, HeadsetService.PARAM_HEADPHONE_ENABLE));
		assertEquals(10, param(effect, HeadsetService.PARAM_HEADPHONE_MODE));
		assertEquals(1, param(effect, HeadsetService.PARAM_TONE_ENABLE));
		// Band 2 moved to 100 lands in the slot at PARAM_TONE_EQ + 1 as 650, while the next slot
		// keeps 0, so only the moved band changed.
		assertEquals(650, param(effect, HeadsetService.PARAM_TONE_EQ + 1));
		assertEquals(0, param(effect, HeadsetService.PARAM_TONE_EQ + 2));

		send(new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)
				.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 7));
		// Closing the session drops it from the map and releases the effect, after which any call
		// on it throws IllegalStateException.
		assertNull(service.audioEffects.get(7));
		assertThrows(IllegalStateException.class, effect::getEnabled);
	}

	@Test
	public void theOutputSoundGoesToChoosesTheSettings() {
		// Each output gets its own enable flag and level, so the level read back shows which file
		// the service chose: 1 for speaker, 2 for headset, 3 for bluetooth.
		store("speaker", false, 1);
		store("headset", true, 2);
		store("bluetooth", true, 3);
		AudioEffect effect = openSession(3);
		assertFalse(effect.getEnabled());
		// With no headset or Bluetooth route reported, the speaker settings apply: disabled, level
		// 1.
		assertEquals(1, param(effect, HeadsetService.PARAM_VOL_LEVEL));

		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
		// The route change is followed by the app's UPDATE broadcast, after which the Bluetooth
		// settings (enabled, level 3) are in effect.
		send(new Intent("com.rentanex.soundup.UPDATE"));
		assertTrue(effect.getEnabled());
		assertEquals(3, param(effect, HeadsetService.PARAM_VOL_LEVEL));

		// A plugged headset (state 1) wins over Bluetooth; unplugging (state 0) returns to the
		// Bluetooth settings, since A2DP is still on.
		send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertEquals(2, param(effect, HeadsetService.PARAM_VOL_LEVEL));
		send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(3, param(effect, HeadsetService.PARAM_VOL_LEVEL));
	}

	@Test
	public void aCallTurnsDspOffUntilIdle() {
		// The speaker settings are enabled, so the effect is on before the call.
		store("speaker", true, 5);
		AudioEffect effect = openSession(9);
		assertTrue(effect.getEnabled());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook turns the effect off and idle turns it back on; idle() lets the call-state
		// listener run before each check.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		assertFalse(effect.getEnabled());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertTrue(effect.getEnabled());
	}
}
