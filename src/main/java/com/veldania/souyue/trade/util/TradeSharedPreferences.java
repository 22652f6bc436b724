/*
 * Stores per-user strings in the private "trade" preferences, under keys made of a prefix plus the
 * user id; user 42's igid lives under "igid_42".
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/**
 * The trade network's ids of each user: igid and vsuid, keyed by the user's id.
 */
public class TradeSharedPreferences {
	private static final TradeSharedPreferences INSTANCE = new TradeSharedPreferences();

	public static TradeSharedPreferences getInstance() {
		return INSTANCE;
	}

	public String getIgid(String userId) {
		// Returns "" when nothing was saved for that user.
		return prefs().getString("igid_" + userId, "");
	}

	public String getVsuid(String userId) {
		return prefs().getString("vsuid_" + userId, "");
	}

	public void saveIgid(String userId, String igid) {
		// apply updates memory at once and writes to disk in the background.
		prefs().edit().putString("igid_" + userId, igid).apply();
	}

	public void saveVsuid(String userId, String vsuid) {
		prefs().edit().putString("vsuid_" + userId, vsuid).apply();
	}

	private SharedPreferences prefs() {
		return MainApplication.getInstance().getSharedPreferences("trade", Context.MODE_PRIVATE);
	}
}
