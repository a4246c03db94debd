/*
 * Runs the app once under Robolectric as a JUnit test, so it can be started without a device. It
 * reads the launcher intent from the package manager and builds that activity through its full
 * setup. It then drains the queue of services the app started, creating each one and sending it
 * one start command. The only output is printed: first the visible buttons found by walking the
 * view tree, then each service's short class name.
 */
package com.rentanex.soundup;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part under Robolectric and nothing more. It launches the manifest's
 * launcher activity as Android does, starts each service that the activity asked for, and prints
 * the main screen's buttons and the started services. Not part of the test run; run it with
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent, so the launcher activity is not
		// hard-coded here.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch
				.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Started " + main.getSimpleName());
		printButtons(activity.getWindow().getDecorView());
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(service
					.getComponent().getClassName()), service).create().startCommand(0, 1);
			System.out.println("Service started: " + service.getComponent().getShortClassName());
		}
	}

	private static void printButtons(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			// Newlines in labels become spaces so that each button prints on one line.
			System.out.println("[" + ((Button) view).getText().toString().replace('\n', ' ') + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printButtons(group.getChildAt(i));
			}
		}
	}
}
