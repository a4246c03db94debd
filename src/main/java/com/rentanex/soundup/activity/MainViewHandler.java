/*
 * Refreshes the update button and label on the main screen whenever any message arrives, whatever
 * its content. Both are shown when UpdateManager reports an update and removed from the layout
 * otherwise.
 */
package com.rentanex.soundup.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.haier.UpdateManager;
import com.rentanex.soundup.R;

final class MainViewHandler extends Handler {

	final MainActivity activity;

	MainViewHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception from the update check or the view lookups is swallowed, ending the refresh
		// quietly.
		try {
			UpdateManager updateMgr = UpdateManager.getInstance(activity);
			boolean hasUpdate = updateMgr.hasUpdate();
			if (hasUpdate) {
				activity.findViewById(R.id.updateBtn).setVisibility(
						View.VISIBLE);
				activity.findViewById(R.id.updateText)
						.setVisibility(View.VISIBLE);
			} else {
				activity.findViewById(R.id.updateBtn).setVisibility(View.GONE);
				activity.findViewById(R.id.updateText).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
