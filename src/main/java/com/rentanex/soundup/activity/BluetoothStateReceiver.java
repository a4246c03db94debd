/*
 * Keeps MainActivity's bluetoothConnected flag in step with ACL connect and disconnect broadcasts,
 * and has the activity redraw its bluetooth text after every broadcast it receives.
 */
package com.rentanex.soundup.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {

	final MainActivity activity;

	BluetoothStateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any other action leaves the flag as it was but still refreshes the text.
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
			activity.bluetoothConnected = true;
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			activity.bluetoothConnected = false;
		}
		activity.updateBluetoothText();
	}
}
