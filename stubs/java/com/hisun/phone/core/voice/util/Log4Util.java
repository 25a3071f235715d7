// Plain stand-in for the IM/VoIP cloud SDK, which can't be had: its log helper, passed on to android.util.Log.
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
