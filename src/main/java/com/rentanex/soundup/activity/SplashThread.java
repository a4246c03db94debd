/*
 * Waits five seconds, then sends empty message 0 to the main activity's handler; an interrupt
 * skips the send.
 */
package com.rentanex.soundup.activity;

final class SplashThread extends Thread {

	final MainActivity activity;

	SplashThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			sleep(5000);
			activity.handler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
	}
}
