/*
 * Sends all app logging through android.util.Log at error level under a single tag, so every
 * message can be filtered together.
 */
package com.zenmetro.uitls;

import android.util.Log;

/**
 * Log wrapper: every message goes to the error level under one tag.
 */
public class AppLog {
	private static final String TAG = "zenmetro";

	/** A null message is logged as "null" (Log itself rejects null). */
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
