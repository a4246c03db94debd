/*
 * Tests SoundActivity, which edits one output's DSP settings in that output's preference file and
 * broadcasts com.rentanex.soundup.UPDATE after each change. Controls are enabled only while DSP is
 * on. The five bands replace the preset list only while the custom preset is on. Seek bars keep
 * their own 0..100 positions while the file keeps converted values, so each test reopens the
 * screen to check that the positions come back.
 */
package com.rentanex.soundup.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentanex.soundup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.rentanex.soundup.Host.click;
import static com.rentanex.soundup.Host.userMoves;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
	/**
	 * The five band rows in order, matching the five entries of dsp.tone.eq.custom.
	 */
	private static final int[] BANDS = { R.id.sound_band1, R.id.sound_band2, R.id.sound_band3,
			R.id.sound_band4, R.id.sound_band5 };
	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs(String output) {
		// The same file name HeadsetService builds: the package name, a dot, and the output.
		return app.getSharedPreferences(app.getPackageName() + "." + output, 0);
	}

	private SoundActivity open(int mode) {
		return Robolectric.buildActivity(SoundActivity.class,
				new Intent(app, SoundActivity.class).putExtra("mode", mode)).setup().get();
	}

	private static int progress(SoundActivity activity, int id) {
		// Child 1 of a preference row is its control; the title is child 0.
		return ((SeekBar) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getProgress();
	}

	private static boolean checked(SoundActivity activity, int id) {
		return ((CheckBox) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).isChecked();
	}

	private static boolean enabled(SoundActivity activity, int id) {
		return activity.findViewById(id).isEnabled();
	}

	@Test
	public void speakerSettingsAreStoredBroadcastAndShownAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.button_speaker);
		Intent intent = shadowOf(main).getNextStartedActivity();
		SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
		click(sound, R.id.sound_enable_dsp);
		// Bar 50 is stored as level 10, bass 3 as "30" and headphone 2 as "20", and moving bass
		// also turns bass on.
		userMoves(sound, R.id.sound_volume, 50);
		userMoves(sound, R.id.sound_bass, 3);
		userMoves(sound, R.id.sound_headphone, 2);
		click(sound, R.id.sound_preset);
		// Picking preset item 2 turns tone on and stores its five gains.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		SharedPreferences speaker = prefs("speaker");
		assertTrue(speaker.getBoolean("dsp.enable", false));
		assertTrue(speaker.getBoolean("dsp.tone.enable", false));
		assertEquals(10, speaker.getInt("dsp.vol.level", 0));
		assertEquals("30", speaker.getString("dsp.bass.mode", null));
		assertTrue(speaker.getBoolean("dsp.bass.enable", false));
		assertEquals("20", speaker.getString("dsp.headphone.mode", null));
		assertEquals(2, speaker.getInt("dsp.tone.eq.custom.preset", 0));
		assertEquals("4.5;2.5;-1.5;2.5;4.5", speaker.getString("dsp.tone.eq.custom", null));
		int updates = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			updates += "com.rentanex.soundup.UPDATE".equals(sent.getAction()) ? 1 : 0;
		}
		// One broadcast per user change: enable, volume, bass, headphone and preset.
		assertEquals(5, updates);

		SoundActivity again = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
		assertTrue(checked(again, R.id.sound_enable_dsp));
		assertEquals(50, progress(again, R.id.sound_volume));
		assertEquals(3, progress(again, R.id.sound_bass));
		assertEquals(2, progress(again, R.id.sound_headphone));
		// 4.5 dB on a bar spanning -6.5..6.5 dB sits at 4.5 / 6.5 × 50 + 50 ≈ 84.6, which shows as
		// 84.
		assertEquals(84, progress(again, R.id.sound_band1));
		TextView presetName = (TextView) ((ViewGroup) again.findViewById(R.id.sound_preset))
				.getChildAt(1);
		assertEquals("摇滚", presetName.getText().toString());
	}

	@Test
	public void controlsFollowDspAndCustomEqAcrossReopening() {
		SoundActivity sound = open(R.id.button_headset);
		for (int id : new int[] { R.id.sound_enable_custom_preset, R.id.sound_preset,
				R.id.sound_band1, R.id.sound_volume, R.id.sound_bass, R.id.sound_headphone }) {
			// With DSP off, every listed control is disabled.
			assertFalse(enabled(sound, id));
		}
		click(sound, R.id.sound_enable_dsp);
		assertTrue(enabled(sound, R.id.sound_preset));
		assertTrue(enabled(sound, R.id.sound_volume));
		// Turning DSP on enables the preset list and volume, but the bands stay off until the
		// custom preset is on.
		assertFalse(enabled(sound, R.id.sound_band5));
		click(sound, R.id.sound_enable_custom_preset);
		assertTrue(enabled(sound, R.id.sound_band5));
		assertFalse(enabled(sound, R.id.sound_preset));
		// Turning DSP off and on again restores the custom layout rather than resetting it.
		click(sound, R.id.sound_enable_dsp);
		assertFalse(enabled(sound, R.id.sound_band5));
		click(sound, R.id.sound_enable_dsp);
		assertTrue(enabled(sound, R.id.sound_band5));
		assertFalse(enabled(sound, R.id.sound_preset));

		SoundActivity again = open(R.id.button_headset);
		assertTrue(checked(again, R.id.sound_enable_custom_preset));
		assertTrue(enabled(again, R.id.sound_band1));
		assertFalse(enabled(again, R.id.sound_preset));
		// Headset changes never touch the speaker file.
		assertFalse(prefs("speaker").contains("dsp.enable"));
	}

	@Test
	public void bandPositionsSurviveStoring() throws Exception {
		prefs("speaker").edit().putBoolean("dsp.enable", true)
				.putBoolean("dsp.tone.eq.custom.enable", true).commit();
		SoundActivity sound = open(R.id.button_speaker);
		// Positions map linearly onto -6.5..6.5 dB: 59 gives (59 − 50) / 50 × 6.5 = 1.17, 86 gives
		// 4.68, and 50 is stored as a plain 0.
		int[] moves = { 0, 50, 59, 86, 100 };
		for (int i = 0; i < BANDS.length; i++) {
			userMoves(sound, BANDS[i], moves[i]);
		}
		assertEquals("-6.50;0;1.17;4.68;6.50",
				prefs("speaker").getString("dsp.tone.eq.custom", null));
		SoundActivity again = open(R.id.button_speaker);
		for (int i = 0; i < BANDS.length; i++) {
			// Two decimals are enough for each stored gain to map back to its exact position.
			assertEquals(moves[i], progress(again, BANDS[i]));
		}
	}
}
