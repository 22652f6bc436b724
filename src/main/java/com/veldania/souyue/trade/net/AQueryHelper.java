/*
 * Issues the load through AQuery and names the reply method by a string, which must match
 * ILoadData's onloadOrHistoryDataCallback.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;

import java.io.File;

public class AQueryHelper {

	/**
	 * @param refresh false: the cached copy of the url answers when there is one
	 */
	public static void loadOrHistoryData(AQuery aQuery, String url, ILoadData callback, boolean refresh) {
		aQuery.ajax(url, File.class, callback, "onloadOrHistoryDataCallback", refresh);
	}
}
