/*
 * Starts an activity with a slide animation; overridePendingTransition must follow startActivity
 * directly to affect that launch.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Intent;

public class IntentHelper {

	public static void startActivityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
