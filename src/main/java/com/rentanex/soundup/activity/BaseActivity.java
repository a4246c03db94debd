/*
 * Base for the app's screens: reports each resume and pause to MobclickAgent before the platform
 * callback, and offers a long toast helper.
 */
package com.rentanex.soundup.activity;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected final void showToast(String msg) {
		// A null message shows no toast.
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
}
