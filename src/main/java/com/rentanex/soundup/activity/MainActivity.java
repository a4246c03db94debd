/*
 * Shows the home screen with one button per audio output, each labelled from that output's
 * preferences file, and routes clicks to the sound editor, call sound screen, about, feedback,
 * update check and share actions. onCreate registers headset-plug and Bluetooth ACL receivers,
 * which onDestroy unregisters, and starts the headset service. When the network is available it
 * also starts a background update check, asking for an update prompt once more than 602000000 ms
 * have passed since the saved check time. Headset and Bluetooth presses with no device show
 * escalating toasts tracked by promptStep and lastDeviceType.
 */
package com.rentanex.soundup.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.rentanex.soundup.R;
import com.rentanex.soundup.service.CheckUpdateService;
import com.rentanex.soundup.service.HeadsetService;
import com.rentanex.soundup.util.NetworkUtil;
import com.rentanex.soundup.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.a_2;
import com.umeng.fb.b_2;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements OnClickListener {
	private MainStateReceiver headsetReceiver;
	private BluetoothStateReceiver bluetoothReceiver;
	private Button speakerButton;
	private Button headsetButton;
	private Button bluetoothButton;
	/**
	 * Read by the headset button and updateHeadsetText; it starts false and is not assigned
	 * anywhere else in this class.
	 */
	boolean headsetPlugged = false;
	/**
	 * Recomputed in every onResume from the bonded-device count, so a paired but currently
	 * disconnected device still counts as present.
	 */
	boolean bluetoothConnected = false;

	Handler handler = new MainViewHandler(this);

	/**
	 * 0 means no hint shown yet, 1 after the first hint, 2 after the second; showDeviceHint never
	 * raises it above 2, and each successful open resets it.
	 */
	private int promptStep = 0;
	private boolean lastDeviceType = true; // true for headset, false for bluetooth

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setCatchUncaughtExceptions(true);
		setContentView(R.layout.activity_main);

		speakerButton = (Button) findViewById(R.id.button_speaker);
		speakerButton.setOnClickListener(this);

		headsetButton = (Button) findViewById(R.id.button_headset);
		headsetButton.setOnClickListener(this);

		bluetoothButton = (Button) findViewById(R.id.button_bluetooth);
		bluetoothButton.setOnClickListener(this);

		findViewById(R.id.button_call).setOnClickListener(this);
		findViewById(R.id.menu_about).setOnClickListener(this);
		findViewById(R.id.button_feedback).setOnClickListener(this);
		findViewById(R.id.button_right).setOnClickListener(this);
		findViewById(R.id.menu_check_update).setOnClickListener(this);
		findViewById(R.id.updateBtn).setOnClickListener(
				new MainClickListener(this));

		// Register broadcast receivers
		headsetReceiver = new MainStateReceiver(this);
		registerReceiver(headsetReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));

		bluetoothReceiver = new BluetoothStateReceiver(this);
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bluetoothReceiver, filter);

		// Start service
		startService(new Intent(this, HeadsetService.class));

		// UMENG: Feedback
		b_2.a(this, a_2.AlertDialog);

		findViewById(R.id.menu_feedback).setOnClickListener(
				new FeedbackClickListener(this));

		long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(this)
				.getLong("params_last_check_update", -1);

		// lastCheckTime defaults to -1, and UpdateActivity can save 0, so on a first run or after
		// an unchecked reminder the difference is far above 602000000 and update=true is sent.
		boolean promptCheckUpdate = System.currentTimeMillis() - lastCheckTime > 602000000L;

		// When offline, message 0 is always sent; when online, it is sent only if the
		// g.a(this).o() call returns true, and the update service and SplashThread start either
		// way.
		if (!NetworkUtil.isNetworkAvailable(this, false)) {
			handler.sendEmptyMessage(0);
		} else {
			if (com.haier.g.a(this).o()) {
				handler.sendEmptyMessage(0);
			}

			Intent intent = new Intent(this, CheckUpdateService.class);
			intent.putExtra("bg", true);
			intent.putExtra("update", promptCheckUpdate);
			startService(intent);

			new SplashThread(this).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the same file SoundActivity writes in speaker mode, so a change made there shows
		// up when the user returns here.
		SharedPreferences prefs = getSharedPreferences(getPackageName()
				+ ".speaker", MODE_PRIVATE);
		if (prefs.getBoolean("dsp.enable", false)) {
			speakerButton.setText(getString(R.string.speaker) + "\n" + "(已启用)");
		} else {
			speakerButton.setText(getString(R.string.speaker) + "\n" + "(已禁用)");
		}

		updateHeadsetText();

		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		// devices without Bluetooth have no default adapter
		bluetoothConnected = ba != null && ba.getBondedDevices().size() > 0;
		updateBluetoothText();
	}

	@Override
	protected void onDestroy() {
		com.haier.g.a(this).d();
		// These calls pair with the two registerReceiver calls in onCreate; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(headsetReceiver);
		unregisterReceiver(bluetoothReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_speaker:
			// Opening the editor resets the hint sequence, so the next missing-device press starts
			// again from the first message.
			promptStep = 0;
			openSoundSettings(v.getId());
			break;
		case R.id.button_headset:
			if (headsetPlugged) {
				promptStep = 0;
				openSoundSettings(v.getId());
			} else {
				showDeviceHint(true);
			}
			break;
		case R.id.button_bluetooth:
			if (bluetoothConnected) {
				promptStep = 0;
				openSoundSettings(v.getId());
			} else {
				showDeviceHint(false);
			}
			break;
		case R.id.button_call:
			startActivity(new Intent(this, CallSoundActivity.class));
			promptStep = 0;
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.button_feedback:
			b_2.a(this);
			break;
		case R.id.menu_check_update:
			ShareUtil.checkUpdate(this);
			break;
		case R.id.button_right:
			ShareUtil.shareApp(this);
		}
	}

	/**
	 * Example: a headset press at step 0 shows the first hint and sets step 1; a second headset
	 * press shows the teasing hint and sets step 2; later headset presses repeat the last hint. A
	 * Bluetooth press in between finds a different lastDeviceType, resets the step to 0 and loops
	 * once more to show the first Bluetooth hint, so the loop runs at most twice.
	 */
	private void showDeviceHint(boolean isHeadset) {
		String device = isHeadset ? "耳机" : "蓝牙设备";
		for (;;) {
			if (promptStep == 0) {
				showToast("暂时没有发现" + device + "，请重新插入" + device);
				lastDeviceType = isHeadset;
				promptStep++;
				break;
			} else if (lastDeviceType == isHeadset) {
				if (promptStep == 1) {
					showToast("亲~耍我呢？说好的" + device + "呢？" + device + "呢？");
					promptStep++;
					lastDeviceType = isHeadset;
				} else {
					showToast("没" + device + "，没" + device + "，还是没" + device
							+ "···别点了~");
					lastDeviceType = isHeadset;
				}
				break;
			}
			// Reached only when the device type changed since the last hint; resetting makes the
			// next pass take the first branch.
			promptStep = 0;
			lastDeviceType = isHeadset;
		}
	}

	/**
	 * The clicked button's view id becomes the mode; SoundActivity switches on the same ids and
	 * treats any other value as the speaker.
	 */
	private void openSoundSettings(int mode) {
		Intent intent = new Intent(this, SoundActivity.class);
		intent.putExtra("mode", mode);
		startActivity(intent);
	}

	/**
	 * The plugged flag chooses between the not-plugged label and the headset file's dsp.enable
	 * flag, the same file SoundActivity edits in headset mode.
	 */
	final void updateHeadsetText() {
		if (!headsetPlugged) {
			headsetButton.setText(getString(R.string.headset) + "\n" + "(未插入耳机)");
		} else {
			SharedPreferences prefs = getSharedPreferences(getPackageName()
					+ ".headset", MODE_PRIVATE);
			if (prefs.getBoolean("dsp.enable", false)) {
				headsetButton
						.setText(getString(R.string.headset) + "\n" + "(已启用)");
			} else {
				headsetButton
						.setText(getString(R.string.headset) + "\n" + "(已禁用)");
			}
		}
	}

	/**
	 * Uses bluetoothConnected as set in onResume, then shows the Bluetooth file's dsp.enable state
	 * the way updateHeadsetText does for the headset.
	 */
	final void updateBluetoothText() {
		if (!bluetoothConnected) {
			bluetoothButton.setText(getString(R.string.bluetooth) + "\n"
					+ "(未发现蓝牙耳机)");
		} else {
			SharedPreferences prefs = getSharedPreferences(getPackageName()
					+ ".bluetooth", MODE_PRIVATE);
			if (prefs.getBoolean("dsp.enable", false)) {
				bluetoothButton.setText(getString(R.string.bluetooth) + "\n"
						+ "(已启用)");
			} else {
				bluetoothButton.setText(getString(R.string.bluetooth) + "\n"
						+ "(已禁用)");
			}
		}
	}
}
