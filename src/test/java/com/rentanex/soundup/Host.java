/*
 * Static helpers the Robolectric tests use to act as the user and to let queued main-thread work
 * run. Every action ends with idle(), so the screen has reacted by the time the test asserts.
 */
package com.rentanex.soundup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the user and the host: taps, seek bar moves, dialog buttons, waiting.
 */
public final class Host {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, for work on other threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives other threads up to ten seconds, idling the main looper before each check and
		// sleeping 20 ms between checks so posted results get delivered.
		long end = System.currentTimeMillis() + 10000;
		for (idle(); !condition.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Taps a view as the user can: it must be shown and enabled. */
	public static void click(Activity activity, int id) {
		// checkedPerformClick fails the test if the view is hidden or disabled, unlike a plain
		// performClick.
		shadowOf((View) activity.findViewById(id)).checkedPerformClick();
		idle();
	}

	/** Moves a SeekbarPreference's bar as the user does. */
	public static void userMoves(Activity activity, int id, int value) throws Exception {
		// Child 1 is the bar, since BasePreference puts the title at child 0.
		SeekBar bar = (SeekBar) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
		Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class,
				boolean.class, boolean.class);
		set.setAccessible(true);
		// Calling the hidden setter with fromUser true is what makes SeekbarPreference pass the
		// move on; setProgress would report fromUser false.
		set.invoke(bar, value, true, false);
		idle();
	}

	/** Taps the button with this text on the newest shown dialog that has one. */
	public static void clickDialog(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first and only among AlertDialogs still showing, trying the positive
		// button before the negative one.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialogs.get(i)).getButton(which);
					if (button != null && text.contentEquals(button.getText())) {
						button.performClick();
						idle();
						return;
					}
				}
			}
		}
		throw new AssertionError("no dialog button " + text);
	}
}
