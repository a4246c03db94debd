/*
 * Shows an about screen whose text embeds the app name, and routes three buttons through one click
 * listener: back closes the screen, while share and check-update hand the activity to ShareUtil.
 */
package com.rentanex.soundup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentanex.soundup.R;
import com.rentanex.soundup.util.ShareUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_navbar);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_check_update).setOnClickListener(this);

		// The app name comes from resources at runtime, so the text follows whatever
		// R.string.app_name holds.
		String desc = "手机打电话声音小？刷新系统后声音变小？ 现在有福音了！用"
				+ getString(R.string.app_name)
				+ "即可控制，且不会爆音，声音想调节多大就调节多大！\n想让声音变多大，请用音量扩大器自行调节；调节完毕后，请一定记得用手机的音量键把音量再加上去。\nPS:通话音量调节需要使用到root权限，如果手机没有获取到root权限，此功能将无法正常使用！";
		((TextView) findViewById(R.id.desc)).setText(desc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.btn_share: {
			ShareUtil.shareApp(this);
			break;
		}
		case R.id.btn_check_update: {
			ShareUtil.checkUpdate(this);
		}
		default:
			break;
		}
	}
}
