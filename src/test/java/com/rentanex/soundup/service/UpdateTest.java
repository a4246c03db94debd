/*
 * Robolectric tests of the update flow, with a local HTTP server in place of the update server: it
 * answers /update.txt with a properties file and /soundup.apk with a few bytes, and the update
 * manager reads the server address from a system property. MainActivity and UpdateActivity only
 * ask for CheckUpdateService to start, so the tests run that service by hand from the recorded
 * start intent. They then wait for the UpdateActivity offer, a toast or the install intent.
 * Results arrive asynchronously, so they are awaited with waitFor rather than asserted at once,
 * and each test first clears the result the shared update manager kept.
 */
package com.rentanex.soundup.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.haier.g;
import com.rentanex.soundup.R;
import com.rentanex.soundup.activity.MainActivity;
import com.rentanex.soundup.activity.UpdateActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.rentanex.soundup.Host.click;
import static com.rentanex.soundup.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The toast a failed download ends with, whether the file was missing or not accepted.
	 */
	private static final String FAILED = "对不起，暂时无法下载，请检查您的网络，或更新服务器正忙，请稍候再试！";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;
	/**
	 * Set on the test thread and read on the server's thread, hence volatile; it stays empty until
	 * serve() is called.
	 */
	private volatile String answer = "";
	private final byte[] apk = "APK".getBytes(StandardCharsets.UTF_8);

	@Before
	public void serveUpdates() throws Exception {
		// Port 0 takes any free port, so tests never clash over a fixed one; the port actually
		// bound is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only the two known paths have a body; any other path gets 404 with length -1, which
			// means no body is sent.
			byte[] body = path.equals("/update.txt") ? answer.getBytes(StandardCharsets.UTF_8)
					: path.equals("/soundup.apk") ? apk : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The update manager asks this address; clearing it in stopServer makes later checks fail
		// instead of reaching a stopped server.
		System.setProperty("soundup.update.url", base + "/update.txt");
		// The update manager is a static singleton, so without this its last result would carry
		// over from an earlier test.
		g.a(app).d();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("soundup.update.url");
	}

	private void serve(String version) {
		// The memo's (br/) marks a line break, which UpdateActivity shows as a newline, as the
		// first test checks.
		answer = "version=" + version + "\nmemo=修复问题(br/)更大音量\nurl=" + base + "/soundup.apk\n";
	}

	/** Runs the last service start asked for, as the host does. */
	private CheckUpdateService runLastStartedService() {
		// Start requests are only recorded, not run; the loop keeps the last one, and the service
		// is built with that intent and given one start command with flags 0 and start id 1.
		Intent intent = null;
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			intent = started;
		}
		return Robolectric.buildService(CheckUpdateService.class, intent).create()
				.startCommand(0, 1).get();
	}

	private Intent waitForStartedActivity() throws Exception {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the one-element array carries the
		// intent found inside the lambda out to the caller.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent offer(String url) {
		return new Intent().putExtra("softVer", "1.1").putExtra("memo", "m").putExtra("softUrl", url);
	}

	private static File apkFile() {
		// Where the download is expected to be saved on external storage.
		return new File(Environment.getExternalStorageDirectory(), "download/soundup.apk");
	}

	@Test
	public void launchOpensTheOfferOfANewerVersion() throws Exception {
		serve("1.1");
		// Setting up MainActivity asks for the background check, and the offer appears only after
		// that service has run.
		Robolectric.buildActivity(MainActivity.class).setup();
		runLastStartedService();
		Intent offer = waitForStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		// The activity prefixes the version and turns the memo's (br/) into a line break.
		assertEquals("有新版本:1.1", ((TextView) update.findViewById(R.id.version)).getText().toString());
		assertEquals("修复问题\n更大音量",
				((TextView) update.findViewById(R.id.text_main)).getText().toString());
		assertEquals(base + "/soundup.apk",
				((TextView) update.findViewById(R.id.url)).getText().toString());
	}

	@Test
	public void onlyAHigherVersionCountsAsNewer() throws Exception {
		// The installed version compares equal to 1.0, with parts compared as numbers and missing
		// parts counted as 0: the launch check stays silent on 1.0, the menu check reports 0.9.9
		// and 1.0.0 as up to date, and only 1.0.1 counts as newer.
		serve("1.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CheckUpdateService background = runLastStartedService();
		// Stopping itself marks the end of the background check, and by then no toast may have
		// appeared.
		waitFor(() -> shadowOf(background).isStoppedBySelf());
		assertEquals(0, ShadowToast.shownToastCount());
		for (String version : new String[] { "0.9.9", "1.0.0" }) {
			serve(version);
			// Reset so that the wait needs a new toast, not the one with the same text left from
			// the previous round.
			ShadowToast.reset();
			click(main, R.id.menu_check_update);
			runLastStartedService();
			waitForToast("已是最新版本！");
		}
		serve("1.0.1");
		click(main, R.id.menu_check_update);
		runLastStartedService();
		assertEquals("1.0.1", waitForStartedActivity().getStringExtra("softVer"));
	}

	@Test
	public void updateButtonShowsWhileAnUpdateIsKnown() throws Exception {
		serve("2.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before any check has found an update, the button is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.updateBtn).getVisibility());
		runLastStartedService();
		waitForStartedActivity();
		// A new MainActivity reads the result the singleton kept from the finished check.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.updateBtn).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.updateText).getVisibility());
		click(again, R.id.updateBtn);
		// The button runs a visible check, whose toast names the newer version.
		waitForToast("发现新版本:2.0");
	}

	@Test
	public void downloadFetchesTheApkAndOffersItForInstall() throws Exception {
		// The package manager is told that the file at the download path is this app's package,
		// signed like the installed copy, and the installed package gets the same signatures;
		// without this, a download is not accepted, as the next test shows.
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("0a0b") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile().getPath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = archive.signatures;

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
				offer(base + "/soundup.apk")).setup().get();
		// External storage is not yet reported mounted, so the click only warns and the offer
		// stays open.
		click(update, R.id.button_right);
		assertEquals("更新包需要保存至SD卡,请检查您的SD卡是否准备就绪!", ShadowToast.getTextOfLatestToast());
		assertFalse(update.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(update, R.id.button_right);
		// Once storage is mounted, the click closes the offer and asks for the download service,
		// which is then run by hand.
		assertTrue(update.isFinishing());
		runLastStartedService();
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apkFile().getPath(), install.getData().getPath());
		// The saved file holds exactly the bytes the server sent.
		assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
	}

	@Test
	public void aFailedOrForeignDownloadLeavesNoFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The url extra makes the service download instead of check, and this path answers 404.
		app.startService(new Intent(app, CheckUpdateService.class).putExtra("url", base + "/gone.apk"));
		runLastStartedService();
		waitForToast(FAILED);
		assertFalse(apkFile().exists());
		// Neither the final file nor a .part file is left behind.
		assertFalse(new File(apkFile().getPath() + ".part").exists());

		// This download succeeds, but no archive info is registered for the path, so the file is
		// not accepted as this app's package and none is kept.
		app.startService(new Intent(app, CheckUpdateService.class).putExtra("url", base + "/soundup.apk"));
		ShadowToast.reset();
		runLastStartedService();
		waitForToast(FAILED);
		assertFalse(apkFile().exists());
	}

	@Test
	public void anOfferWithoutMemoOpensWithAnEmptyMemo() {
		// Without a memo extra the offer still opens and shows an empty memo.
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
				new Intent().putExtra("softVer", "1.1").putExtra("softUrl", "u")).setup().get();
		assertFalse(update.isFinishing());
		assertEquals("", ((TextView) update.findViewById(R.id.text_main)).getText().toString());
	}

	@Test
	public void postponeAndBackStoreTheReminderTime() {
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer("u")).setup().get();
		((CheckBox) update.findViewById(R.id.remind_checkbox)).setChecked(true);
		long before = System.currentTimeMillis();
		click(update, R.id.update_postpone);
		assertTrue(update.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getLong("params_last_check_update", -1) >= before);

		UpdateActivity back = Robolectric.buildActivity(UpdateActivity.class, offer("u")).setup().get();
		// Back on a fresh offer stores 0 under the same key, replacing the time just saved.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app)
				.getLong("params_last_check_update", -1));
	}
}
