/*
 * Builds the DSP settings screen for one output from its preferences file, converting stored
 * values to slider positions and back. Controls are enabled according to the DSP and custom-EQ
 * switches. The equalizer is kept as one string of up to five semicolon-separated gains:
 * applyEqualizer turns each gain into a 0-100 slider position, and saveBandValue writes one band
 * back into that string. The custom-EQ switch commits without broadcasting, and the preset dialog
 * is handed to PresetClickListener.
 */
package com.rentanex.soundup.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rentanex.soundup.R;
import com.rentanex.soundup.ui.CheckChangeListener;
import com.rentanex.soundup.ui.CheckPreference;
import com.rentanex.soundup.ui.MorePreference;
import com.rentanex.soundup.ui.SeekbarChangeListener;
import com.rentanex.soundup.ui.SeekbarPreference;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Edits one per-device preferences file chosen by the "mode" extra. Every change is committed
 * immediately, and the audio-affecting ones broadcast com.rentanex.soundup.UPDATE.
 */
public class SoundActivity extends BaseActivity implements OnClickListener,
		CheckChangeListener, SeekbarChangeListener {

	SharedPreferences prefs;
	private CheckPreference dspEnablePref;
	private CheckPreference customEqPref;
	private SeekbarPreference band1Pref;
	private SeekbarPreference band2Pref;
	private SeekbarPreference band3Pref;
	private SeekbarPreference band4Pref;
	private SeekbarPreference band5Pref;
	private SeekbarPreference volumePref;
	private SeekbarPreference bassPref;
	private SeekbarPreference headphonePref;

	MorePreference presetPref;

	/**
	 * Writes band gains with exactly two fraction digits, using the default locale's symbols.
	 */
	private NumberFormat eqFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound);

		String packageName = getPackageName();
		String outputName;
		int titleId;
		// A missing extra falls back to the speaker id, and any id that matches neither case also
		// lands in default and edits the speaker file.
		switch (getIntent().getIntExtra("mode", R.id.button_speaker)) {
		case R.id.button_headset:
			outputName = "headset";
			titleId = R.string.headset;
			break;
		case R.id.button_bluetooth:
			outputName = "bluetooth";
			titleId = R.string.bluetooth;
			break;
		default:
			outputName = "speaker";
			titleId = R.string.speaker;
			break;
		}
		// The name must match MainActivity's package name plus ".speaker", ".headset" or
		// ".bluetooth".
		prefs = getSharedPreferences(packageName + "." + outputName, MODE_PRIVATE);
		((TextView) findViewById(R.id.text_main)).setText(titleId);

		// A fresh file reads as DSP off with custom EQ off, which leaves every dependent control
		// disabled below.
		boolean dspEnable = prefs.getBoolean("dsp.enable", false);
		boolean customPreset = prefs.getBoolean("dsp.tone.eq.custom.enable",
				false);

		dspEnablePref = (CheckPreference) findViewById(R.id.sound_enable_dsp);
		dspEnablePref.setup("音量修改", dspEnable, this);

		customEqPref = (CheckPreference) findViewById(R.id.sound_enable_custom_preset);
		customEqPref.setup("自定义EQ设置", customPreset, this);

		// Equalizer
		presetPref = (MorePreference) findViewById(R.id.sound_preset);
		// The stored preset is an index into R.array.EQ, the same array the preset dialog lists,
		// and defaults to the first entry.
		int preset = prefs.getInt("dsp.tone.eq.custom.preset", 0);
		presetPref.setup("EQ预设", getPresetName(preset));
		presetPref.setOnClickListener(this);

		band1Pref = (SeekbarPreference) findViewById(R.id.sound_band1);
		// Every band starts at 0 here; applyEqualizer at the end of onCreate overwrites these
		// positions from the stored string.
		band1Pref.setup("频段1：60赫兹", 0, this);
		band2Pref = (SeekbarPreference) findViewById(R.id.sound_band2);
		band2Pref.setup("频段2：230赫兹", 0, this);
		band3Pref = (SeekbarPreference) findViewById(R.id.sound_band3);
		band3Pref.setup("频段3：910赫兹", 0, this);
		band4Pref = (SeekbarPreference) findViewById(R.id.sound_band4);
		band4Pref.setup("频段4：4千赫兹", 0, this);
		band5Pref = (SeekbarPreference) findViewById(R.id.sound_band5);
		band5Pref.setup("频段5：14千赫兹", 0, this);

		// Volume
		volumePref = (SeekbarPreference) findViewById(R.id.sound_volume);
		// The stored level is one fifth of the slider value, so a stored 9 shows as 45;
		// onSeekChanged stores 47 as 9, so positions drop to a multiple of 5 when the screen is
		// reopened.
		volumePref.setup("音量级别", prefs.getInt("dsp.vol.level", 0) * 5, this);

		// Bass
		bassPref = (SeekbarPreference) findViewById(R.id.sound_bass);
		// Bass and headphone modes are stored as strings holding ten times the slider value, so
		// "30" shows as 3 and moving the slider to 3 writes "30".
		bassPref.setup("低音增强",
				Integer.valueOf(prefs.getString("dsp.bass.mode", "0")) / 10,
				this);

		// Headphone
		headphonePref = (SeekbarPreference) findViewById(R.id.sound_headphone);
		headphonePref.setup("回声/延时等级",
				Integer.valueOf(prefs.getString("dsp.headphone.mode", "0")) / 10,
				this);

		// With DSP off, every dependent control is disabled; with DSP on, the bands follow the
		// custom-EQ switch and the preset picker takes the opposite state, matching what
		// onCheckChanged does.
		if (!dspEnable) {
			customEqPref.setEnabled(dspEnable);
			presetPref.setEnabled(dspEnable);
			band1Pref.setEnabled(dspEnable);
			band2Pref.setEnabled(dspEnable);
			band3Pref.setEnabled(dspEnable);
			band4Pref.setEnabled(dspEnable);
			band5Pref.setEnabled(dspEnable);

			volumePref.setEnabled(dspEnable);
			bassPref.setEnabled(dspEnable);
			headphonePref.setEnabled(dspEnable);
		} else {
			band1Pref.setEnabled(customPreset);
			band2Pref.setEnabled(customPreset);
			band3Pref.setEnabled(customPreset);
			band4Pref.setEnabled(customPreset);
			band5Pref.setEnabled(customPreset);
			presetPref.setEnabled(!customPreset);
		}

		// With the default string every gain is 0, which puts each band slider at 50.
		applyEqualizer(prefs.getString("dsp.tone.eq.custom",
				"0;0;0;0;0"));

		findViewById(R.id.sound_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_back:
			finish();
			break;

		case R.id.sound_preset:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择预设EQ");
			// PresetClickListener receives this activity, and the items come from the same
			// R.array.EQ that getPresetName reads.
			builder.setItems(getResources().getStringArray(R.array.EQ),
					new PresetClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		default:
		}
	}

	@Override
	public final void onCheckChanged(final int checkBoxId, boolean checked) {
		boolean enabled = true;
		switch (checkBoxId) {
		case R.id.sound_enable_dsp:
			// The three enable flags go out in one commit, so they always change together.
			prefs.edit()
					.putBoolean("dsp.enable", checked)
					.putBoolean("dsp.tone.enable", checked)
					.putBoolean("dsp.headphone.enable", checked)
					.commit();

			customEqPref.setEnabled(checked);
			presetPref.setEnabled(checked);

			// Bands become editable only when both DSP and custom EQ are on, and the preset picker
			// is disabled in that case; with DSP on and custom EQ off, the picker is enabled and
			// the bands are not.
			enabled = customEqPref.isChecked();
			if (checked && enabled) {
				presetPref.setEnabled(false);
			}
			band1Pref.setEnabled(enabled && checked);
			band2Pref.setEnabled(enabled && checked);
			band3Pref.setEnabled(enabled && checked);
			band4Pref.setEnabled(enabled && checked);
			band5Pref.setEnabled(enabled && checked);

			volumePref.setEnabled(checked);
			bassPref.setEnabled(checked);
			headphonePref.setEnabled(checked);

			// broadcast
			sendUpdateBroadcast();
			break;
		case R.id.sound_enable_custom_preset:
			// Unlike the DSP switch, this path commits the flag without sending the update
			// broadcast.
			prefs.edit().putBoolean("dsp.tone.eq.custom.enable", checked)
					.commit();

			band1Pref.setEnabled(checked);
			band2Pref.setEnabled(checked);
			band3Pref.setEnabled(checked);
			band4Pref.setEnabled(checked);
			band5Pref.setEnabled(checked);
			presetPref.setEnabled(!checked);
			break;
		}
	}

	final void sendUpdateBroadcast() {
		sendBroadcast(new Intent("com.rentanex.soundup.UPDATE"));
	}

	final String getPresetName(int preset) {
		// The typed array is recycled straight after the single string is read from it.
		TypedArray eqArray = getResources().obtainTypedArray(R.array.EQ);
		String presetName = eqArray.getString(preset);
		eqArray.recycle();
		return presetName;
	}

	@Override
	public final void onSeekChanged(final int seekBarId, int value) {
		boolean enabled = true;
		switch (seekBarId) {
		case R.id.sound_band1:
			saveBandValue(0, value);
			break;
		case R.id.sound_band2:
			saveBandValue(1, value);
			break;
		case R.id.sound_band3:
			saveBandValue(2, value);
			break;
		case R.id.sound_band4:
			saveBandValue(3, value);
			break;
		case R.id.sound_band5:
			saveBandValue(4, value);
			break;

		case R.id.sound_volume:
			prefs.edit().putInt("dsp.vol.level", value / 5).commit();
			sendUpdateBroadcast();
			break;
		case R.id.sound_bass:
			// Any value above 0 counts as bass enabled: 4 stores mode "40" with the enable flag
			// true, and 0 stores "0" with the flag false.
			enabled = value > 0;
			prefs.edit().putString("dsp.bass.mode", String.valueOf(value * 10))
					.putBoolean("dsp.bass.enable", enabled).commit();
			sendUpdateBroadcast();
			break;
		case R.id.sound_headphone:
			prefs.edit()
					.putString("dsp.headphone.mode", String.valueOf(value * 10))
					.commit();
			sendUpdateBroadcast();
			break;
		}
	}

	/**
	 * Each part is parsed as a float gain, multiplied by 100 and rounded, then shifted by 650 and
	 * divided by 13, so -6.5 maps to 0, 0 maps to 50 and 6.5 maps to 100. Integer division
	 * truncates, so "1" becomes 750 / 13 = 57. Parts after the fifth are ignored, a null string
	 * leaves the sliders unchanged, and a part that is not a number makes Float.valueOf throw
	 * NumberFormatException.
	 */
	final void applyEqualizer(String equalizerValue) {
		if (equalizerValue != null) {
			String[] eqValues = equalizerValue.split(";");
			int len = eqValues.length;
			short bandValue;
			for (short i = 0; i < len && i < 5; i++) {
				bandValue = (short) Math.round(Float.valueOf(eqValues[i]) * 100);
				bandValue = (short) ((bandValue + 650) / 13); // 转为 0 - 100;
				switch (i) {
				case 0:
					band1Pref.setProgress(bandValue);
					break;
				case 1:
					band2Pref.setProgress(bandValue);
					break;
				case 2:
					band3Pref.setProgress(bandValue);
					break;
				case 3:
					band4Pref.setProgress(bandValue);
					break;
				case 4:
					band5Pref.setProgress(bandValue);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the stored string part by part and replaces only the part at bandIndex with (value
	 * * 13 - 650) / 100, the inverse of applyEqualizer: slider 33 gives -2.21, which reads back as
	 * 33. Only as many parts as the stored string already holds, up to five, are written.
	 */
	private void saveBandValue(int bandIndex, int value) {
		String[] eqValues = prefs.getString("dsp.tone.eq.custom",
				"0;0;0;0;0").split(";");
		int len = eqValues.length;
		StringBuffer sb = new StringBuffer();
		for (short i = 0; i < len && i < 5; i++) {
			if (bandIndex != i) {
				sb.append(eqValues[i]).append(";");
			} else {
				sb.append(eqFormat.format((value * 13 - 650) / 100f))
						.append(";");
			}
		}
		// Drops the separator appended after the last part.
		sb.deleteCharAt(sb.length() - 1);
		prefs.edit().putString("dsp.tone.eq.custom", sb.toString())
				.commit();

		sendUpdateBroadcast();
	}
}
