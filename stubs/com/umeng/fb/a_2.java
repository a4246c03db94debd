package com.umeng.fb;

/**
 * Stand-in for the outside feedback service: how replies to the user's feedback are announced.
 */
public enum a_2 {
	AlertDialog
}
