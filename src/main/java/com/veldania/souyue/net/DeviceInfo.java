/*
 * Collects app, device, network and location values from system services and preferences. Each
 * method looks its value up again on every call; only the four static strings are fixed. Those
 * statics are set once, when the class loads, so MainApplication must already be created by then.
 * The version, IMSI, network type and location lookups turn their failures into empty strings or
 * zeros instead of exceptions.
 */
package com.veldania.souyue.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.R;
import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * What the API calls send about the app, the device and its place.
 */
public class DeviceInfo {
	public static String appName = MainApplication.getInstance().getString(R.string.app_name);
	public static String deviceName = Build.MODEL;
	public static String osName = "android";
	public static String osVersion = Build.VERSION.RELEASE;

	public static String getAppVersion() {
		Context context = MainApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getIMSI() {
		try {
			// Reading the subscriber id needs the phone-state permission; without it the
			// SecurityException is caught and "" is returned.
			return telephony().getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getNetworkOperatorName() {
		return telephony().getNetworkOperatorName();
	}

	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active connection gives ""; otherwise the result is a type name such as "WIFI" or
		// "MOBILE".
		return info == null ? "" : info.getTypeName();
	}

	/** {longitude, latitude}, 0 where unset */
	public static double[] getLocation() {
		return new double[] { toDouble(SYSharedPreferences.getInstance().getString("KEY_LNG", "")),
				toDouble(SYSharedPreferences.getInstance().getString("KEY_LAT", "")) };
	}

	/**
	 * A missing key reads as "" and, like any other non-numeric text, parses to 0; "116.4" gives
	 * 116.4.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
