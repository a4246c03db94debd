/*
 * Tests MainActivity through its buttons and the broadcasts it listens to. Each output button
 * shows its name and a state read from the matching preference file or device flag. A button whose
 * device is missing escalates its toast hints instead of opening SoundActivity. Launch starts
 * HeadsetService and then CheckUpdateService with bg true, while the about screen's check starts
 * it with bg false.
 */
package com.rentanex.soundup.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentanex.soundup.R;
import com.rentanex.soundup.service.CheckUpdateService;
import com.rentanex.soundup.service.HeadsetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.rentanex.soundup.Host.click;
import static com.rentanex.soundup.Host.clickDialog;
import static com.rentanex.soundup.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsEachOutputAndStartsTheServices() {
		// Only the speaker file has dsp.enable, so only speaker shows as enabled, while the other
		// buttons report a missing device.
		app.getSharedPreferences(app.getPackageName() + ".speaker", 0).edit()
				.putBoolean("dsp.enable", true).commit();
		MainActivity main = launch();
		assertEquals("扬声器\n(已启用)", text(main, R.id.button_speaker));
		assertEquals("耳机\n(未插入耳机)", text(main, R.id.button_headset));
		assertEquals("蓝牙\n(未发现蓝牙耳机)", text(main, R.id.button_bluetooth));
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Order matters: HeadsetService is started before CheckUpdateService.
		assertEquals(HeadsetService.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(CheckUpdateService.class.getName(), started.get(1).getComponent().getClassName());
		assertTrue(started.get(1).getBooleanExtra("bg", false));
	}

	@Test
	public void missingDeviceHintsEscalateAndStartOverForTheOtherDevice() {
		MainActivity main = launch();
		String last = "没耳机，没耳机，还是没耳机···别点了~";
		// There are three different hints, and the last one repeats once reached. Bluetooth then
		// starts again at its own first hint, and no screen opens.
		for (String hint : new String[] { "暂时没有发现耳机，请重新插入耳机",
				"亲~耍我呢？说好的耳机呢？耳机呢？", last, last }) {
			click(main, R.id.button_headset);
			assertEquals(hint, ShadowToast.getTextOfLatestToast());
		}
		click(main, R.id.button_bluetooth);
		assertEquals("暂时没有发现蓝牙设备，请重新插入蓝牙设备", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void headsetAndBluetoothFollowTheirBroadcasts() {
		MainActivity main = launch();
		// state 1 is a plugged headset. Both devices now show as present but disabled, since their
		// files have no dsp.enable.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		// Broadcasts are delivered on the main looper, so the test idles before reading the
		// buttons.
		idle();
		assertEquals("耳机\n(已禁用)", text(main, R.id.button_headset));
		assertEquals("蓝牙\n(已禁用)", text(main, R.id.button_bluetooth));
		click(main, R.id.button_headset);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SoundActivity.class.getName(), open.getComponent().getClassName());
		// SoundActivity learns which output to edit from the mode extra, which is the tapped
		// button's id.
		assertEquals(R.id.button_headset, open.getIntExtra("mode", 0));

		// After the disconnect, bluetooth goes back to its missing-device text and taps open
		// nothing.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		idle();
		assertEquals("蓝牙\n(未发现蓝牙耳机)", text(main, R.id.button_bluetooth));
		click(main, R.id.button_bluetooth);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bothFeedbackEntriesOpenTheConversation() {
		MainActivity main = launch();
		click(main, R.id.menu_feedback);
		// The dialog's view is the text box. Whatever is sent is stored in the feedback file with
		// a newline after it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("通话声音变大了");
		clickDialog("发送");
		assertEquals("通话声音变大了\n",
				app.getSharedPreferences("feedback", 0).getString("sent", ""));
		click(main, R.id.button_feedback);
		// The button opens a fresh dialog rather than reusing the first one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void shareOffersAChooser() {
		MainActivity main = launch();
		click(main, R.id.button_right);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent, whose text names the app.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("音量扩大器"));
	}

	@Test
	public void aboutShowsTheDescriptionAndItsButtonsWork() {
		MainActivity main = launch();
		click(main, R.id.menu_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		String desc = ((TextView) about.findViewById(R.id.desc)).getText().toString();
		assertTrue(desc.contains("用音量扩大器即可控制"));
		click(about, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
		click(about, R.id.btn_check_update);
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The newest started service is the about screen's check, asked for in the foreground with
		// bg false.
		assertFalse(started.get(started.size() - 1).getBooleanExtra("bg", true));
		click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
	}
}
