/*
 * Keeps the owning activity's apply and reset buttons enabled only while the watched text is
 * non-empty; the check runs after each edit, so clearing the field disables both and typing one
 * character re-enables them.
 */
package com.rentanex.soundup.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class CallSoundTextWatcher implements TextWatcher {
	final CallSoundActivity activity;

	CallSoundTextWatcher(CallSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		boolean hasText = editable.toString().length() > 0;
		activity.applyButton.setEnabled(hasText);
		activity.resetButton.setEnabled(hasText);
	}
}
