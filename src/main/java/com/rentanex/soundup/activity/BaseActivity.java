package com.rentanex.soundup.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {
	@Override
	protected void onResume() {
		com.umeng.a.a.b(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);
		super.onPause();
	}

	protected final void showToast(String msg) {
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
}
