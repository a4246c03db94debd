/*
 * Shows the String carried in a message's obj as a long toast in the service's context; messages
 * without an object only reach the base handler. Worker threads post here so the toast runs on
 * this handler's thread.
 */
package com.rentanex.soundup.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Toast handler
 * 
 */

@SuppressLint("HandlerLeak")
final class ToastHandler extends Handler {

	final CheckUpdateService service;

	ToastHandler(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A non-String obj would throw ClassCastException here.
		String content = (String) msg.obj;
		if (null != content) {
			Toast.makeText(service, content, Toast.LENGTH_LONG).show();
		}
		super.handleMessage(msg);
	}
}
