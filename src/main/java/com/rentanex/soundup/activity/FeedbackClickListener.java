/*
 * Hands a tap on to b_2.a, passing along the MainActivity it was built with.
 */
package com.rentanex.soundup.activity;

import android.view.View;

import com.umeng.fb.b_2;

final class FeedbackClickListener implements View.OnClickListener {

	final MainActivity activity;

	FeedbackClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		b_2.a(activity);
	}
}
