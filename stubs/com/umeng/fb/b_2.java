package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

/**
 * Stand-in for the outside feedback service, which can't be had here. The conversation is a plain
 * dialog, and what the user sends is kept in the app's own storage (the "feedback" preference
 * file, key "sent", one message a line), with no network.
 */
public final class b_2 {

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
	}

	/** Records how replies would be announced. */
	public static void a(Context context, a_2 replyNotice) {
		store(context).edit().putString("reply_notice", replyNotice.name()).commit();
	}

	/** Opens the feedback conversation. */
	public static void a(final Context context) {
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String message = input.getText().toString().trim();
						if (message.length() > 0) {
							SharedPreferences prefs = store(context);
							String sent = prefs.getString("sent", "");
							prefs.edit().putString("sent", sent + message + "\n").commit();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
