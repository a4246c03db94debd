package com.haier;

/**
 * Stand-in for the outside update service: told the result of a check, 0 when a newer version is
 * offered.
 */
public interface UpdateListener {
	void onUpdateResult(int resultCode);
}
