/*
 * Logs at error level; String.valueOf turns a null message into "null".
 */
package com.veldania.souyue.utils;

import android.util.Log;

public class LogDebugUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
