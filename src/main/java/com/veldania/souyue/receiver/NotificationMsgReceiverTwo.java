/*
 * Keeps the last push client id from a broadcast in a static field, so it lives only in memory and
 * is lost when the process ends.
 */
package com.veldania.souyue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push client id and keeps it for HttpInternal.updateClientId.
 */
public class NotificationMsgReceiverTwo extends BroadcastReceiver {
	public static final String ACTION_CLIENT_ID = "com.veldania.souyue.action.PUSH_CLIENT_ID";
	public static final String EXTRA_CLIENT_ID = "clientId";

	private static String clientId;

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra(EXTRA_CLIENT_ID);
		// A broadcast without the extra leaves the earlier id in place; before any such broadcast
		// arrives, getClientId returns null.
		if (id != null) {
			clientId = id;
		}
	}

	public static String getClientId() {
		return clientId;
	}
}
