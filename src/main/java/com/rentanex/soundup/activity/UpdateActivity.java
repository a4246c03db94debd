/*
 * Shows an update prompt built from the softVer, memo and softUrl extras, and closes at once when
 * the version is blank. Choosing download first requires an SD card path, then records the
 * reminder choice and hands the URL to CheckUpdateService. Postponing or pressing back only
 * records the choice and closes. The choice is saved under the same params_last_check_update key
 * that MainActivity compares against 602000000 ms.
 */
package com.rentanex.soundup.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rentanex.soundup.R;
import com.rentanex.soundup.service.CheckUpdateService;
import com.rentanex.soundup.util.StorageUtil;
import com.rentanex.soundup.util.TextUtil;

public class UpdateActivity extends BaseActivity implements OnClickListener {

	private String downloadUrl;
	private CheckBox remindCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_update);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String softVer = intent.getStringExtra("softVer");
		String memo = intent.getStringExtra("memo");
		this.downloadUrl = intent.getStringExtra("softUrl");

		boolean blank = false;
		// Only softVer is checked here; the memo may be null and is shown as empty text instead.
		for (String string : new String[] { softVer }) {
			if (TextUtil.isBlank(string)) {
				blank = true;
				break;
			}
		}
		if (blank) {
			finish();
			return;
		}

		TextView titleView = (TextView) findViewById(R.id.version);
		titleView.setText("有新版本:" + softVer);
		TextView memoView = (TextView) findViewById(R.id.text_main);
		remindCheckBox = (CheckBox) findViewById(R.id.remind_checkbox);
		memoView.setMovementMethod(new ScrollingMovementMethod());
		// The memo is rendered as HTML in a scrollable view, so long release notes can be scrolled
		// inside the dialog.
		memoView.setText(Html.fromHtml(memo == null ? "" : memo));

		TextView urlView = (TextView) findViewById(R.id.url);
		urlView.setText(downloadUrl);

		findViewById(R.id.button_right).setOnClickListener(this);
		findViewById(R.id.update_postpone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			// The download needs an SD card, so the dialog stays open for another try.
			if (StorageUtil.getSdcardPath() == null) {
				Toast.makeText(this, "更新包需要保存至SD卡,请检查您的SD卡是否准备就绪!",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Checked saves the current time, so a MainActivity start within 602000000 ms passes
			// update=false; unchecked saves 0, which makes the next start pass update=true.
			saveCheckTime(remindCheckBox.isChecked() ? System
					.currentTimeMillis() : 0);

			Intent intent = new Intent(this, CheckUpdateService.class);
			intent.putExtra("url", downloadUrl);
			startService(intent);
			finish();
			break;
		case R.id.update_postpone:
			dismissUpdate();
		}
	}

	private void dismissUpdate() {
		saveCheckTime(remindCheckBox.isChecked() ? System.currentTimeMillis()
				: 0);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a back press; the super call still
		// runs afterwards, so the default back handling applies as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dismissUpdate();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Commits synchronously, so the value is on disk before finish runs.
	 */
	private void saveCheckTime(long millis) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor defaultEditor = sp.edit();
		defaultEditor.putLong("params_last_check_update", millis);
		defaultEditor.commit();
	}
}
