/*
 * Tests CallSoundActivity, which edits the call volume steps line of build.prop, against a fake
 * phone kept in a temporary folder. Root is faked by an empty system/xbin/su file, and deleting
 * that file makes root commands fail. The soundup.phone.root property names the fake root for the
 * code under test. AsyncTasks run inline and the SD card starts mounted, so backups, writes and
 * dialogs are in place before each assertion.
 */
package com.rentanex.soundup.activity;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentanex.soundup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.rentanex.soundup.Host.click;
import static com.rentanex.soundup.Host.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallSoundActivityTest {
	/**
	 * The content build.prop starts with; tests compare against it to prove the file was left
	 * alone or put back.
	 */
	private static final String ORIGINAL = "ro.product.model=X1\nro.config.vc_call_vol_steps=7\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File phone;
	private File buildProp;

	@Before
	public void rootedPhoneWithSdCard() throws Exception {
		phone = tmp.newFolder("phone");
		new File(phone, "system/xbin").mkdirs();
		new File(phone, "system/xbin/su").createNewFile();
		buildProp = new File(phone, "system/build.prop");
		Files.writeString(buildProp.toPath(), ORIGINAL);
		// Cleared in noPhone so the next test does not see a folder that has been deleted.
		System.setProperty("soundup.phone.root", phone.getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs AsyncTask work on the calling thread, so its result is in place as soon as the
		// click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void noPhone() {
		System.clearProperty("soundup.phone.root");
	}

	/** Opens the screen from the main screen and answers the warning with 我已ROOT. */
	private static CallSoundActivity openAsRooted() {
		// Opening goes through MainActivity's call button, so the intent is the one the app itself
		// sends.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.button_call);
		CallSoundActivity call = Robolectric.buildActivity(CallSoundActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		clickDialog("我已ROOT");
		return call;
	}

	private static String text(CallSoundActivity call, int id) {
		return ((TextView) call.findViewById(id)).getText().toString();
	}

	private static String summary(CallSoundActivity call, int id) {
		return ((TextView) ((ViewGroup) call.findViewById(id)).getChildAt(1)).getText().toString();
	}

	private static File backup() {
		return new File(Environment.getExternalStorageDirectory(), "download/build.prop");
	}

	private String buildProp() throws Exception {
		return Files.readString(buildProp.toPath());
	}

	private static void setSteps(CallSoundActivity call, String steps) {
		call.stepsInput.setText(steps);
		// The update button is what checks the text; each test answers the confirm dialog it may
		// open.
		click(call, R.id.btn_update);
	}

	@Test
	public void withoutRootTheReminderOffersToGoBack() {
		// su is removed before opening, so the root check fails and its dialog offers to go back.
		new File(phone, "system/xbin/su").delete();
		CallSoundActivity call = openAsRooted();
		clickDialog("返回");
		assertTrue(call.isFinishing());
	}

	@Test
	public void firstLoadBacksUpBuildProp() throws Exception {
		CallSoundActivity call = openAsRooted();
		assertFalse(call.isFinishing());
		assertEquals("当前设置的值为：系统默认值", text(call, R.id.current_value));
		// Opening alone copies build.prop to the SD card unchanged; after that, backing up is off
		// and restoring is on.
		assertEquals(ORIGINAL, Files.readString(backup().toPath()));
		assertEquals("已备份", summary(call, R.id.pref_backup));
		assertEquals("从" + backup().getAbsolutePath() + "还原", summary(call, R.id.pref_restore));
		assertFalse(call.backupPref.isEnabled());
		assertTrue(call.restorePref.isEnabled());
	}

	@Test
	public void withoutSdCardNothingIsBackedUp() {
		// With the card removed no backup is made, and tapping the row only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CallSoundActivity call = openAsRooted();
		assertEquals("无法检测SD卡", summary(call, R.id.pref_backup));
		click(call, R.id.pref_backup);
		assertEquals("暂时无法备份，请稍候再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(backup().exists());
	}

	@Test
	public void restorePutsTheBackupBack() throws Exception {
		CallSoundActivity call = openAsRooted();
		setSteps(call, "30");
		clickDialog("确定");
		// The steps are written first so that restoring has something to undo.
		assertTrue(buildProp().contains("=30"));
		click(call, R.id.pref_restore);
		clickDialog("确定恢复");
		// Restoring brings back the exact original text, and the shown value returns to the
		// default.
		assertEquals(ORIGINAL, buildProp());
		assertEquals("还原Build.prop文件成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("当前设置的值为：系统默认值", text(call, R.id.current_value));
		clickDialog("重启");
	}

	@Test
	public void stepsReplaceTheLineAndOfferAReboot() throws Exception {
		CallSoundActivity call = openAsRooted();
		setSteps(call, "6");
		clickDialog("确定");
		// Only the steps line changes; the other lines and their order stay as they were.
		assertEquals("ro.product.model=X1\nro.config.vc_call_vol_steps=6\n", buildProp());
		assertEquals("当前设置的值为：6", text(call, R.id.current_value));
		// The value is also kept in the default shared preferences under the property's own name.
		assertEquals(6, PreferenceManager.getDefaultSharedPreferences(call)
				.getInt("ro.config.vc_call_vol_steps", 0));
		// After a write the input is cleared and both buttons are off.
		assertEquals("", call.stepsInput.getText().toString());
		assertFalse(call.applyButton.isEnabled());
		assertFalse(call.resetButton.isEnabled());
		clickDialog("重启");
		clickDialog("确定");
		// A reboot shows up as reboot.log in the fake root.
		assertTrue(new File(phone, "reboot.log").exists());
	}

	@Test
	public void onlySixToOneHundredIsWritten() throws Exception {
		CallSoundActivity call = openAsRooted();
		String before = buildProp();
		// 5 and 101 fall just outside 6..100 and abc is not a number; each is refused with the
		// same toast, and build.prop stays as before.
		for (String wrong : new String[] { "5", "101", "abc" }) {
			setSteps(call, wrong);
			assertEquals("请输入6~100内的整数！", ShadowToast.getTextOfLatestToast());
			assertEquals(before, buildProp());
		}
		setSteps(call, "100");
		clickDialog("确定");
		assertTrue(buildProp().endsWith("ro.config.vc_call_vol_steps=100\n"));
	}

	@Test
	public void rebootButtonRebootsAndAFailedRebootIsToasted() {
		CallSoundActivity call = openAsRooted();
		click(call, R.id.btn_reboot);
		clickDialog("确定");
		assertTrue(new File(phone, "reboot.log").exists());

		// Without su the second reboot cannot run, and a toast says so.
		new File(phone, "system/xbin/su").delete();
		click(call, R.id.btn_reboot);
		clickDialog("确定");
		assertEquals("出现错误，未能重启手机，请尝试手动重启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRemountWritesNothing() throws Exception {
		new File(phone, "system/xbin/su").delete();
		CallSoundActivity call = openAsRooted();
		// Continuing without root lets the user reach the write, which must fail with a toast and
		// leave build.prop untouched.
		clickDialog("仍然继续");
		setSteps(call, "50");
		clickDialog("确定");
		assertEquals("暂时无法修改，请稍候再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(ORIGINAL, buildProp());
	}
}
