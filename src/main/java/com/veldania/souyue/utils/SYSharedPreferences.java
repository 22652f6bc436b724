/*
 * Reads strings from the app's default preferences, looked up again on each call, so
 * MainApplication must be created first; only reading is offered.
 */
package com.veldania.souyue.utils;

import android.preference.PreferenceManager;

import com.veldania.souyue.MainApplication;

public class SYSharedPreferences {
	private static final SYSharedPreferences INSTANCE = new SYSharedPreferences();

	public static SYSharedPreferences getInstance() {
		return INSTANCE;
	}

	public String getString(String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance()).getString(key, defValue);
	}
}
