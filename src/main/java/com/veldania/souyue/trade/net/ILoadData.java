/*
 * loadOrHistoryData starts a load; AQueryHelper names onloadOrHistoryDataCallback by string, so
 * its name must not change.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

/**
 * A page or service that loads its data through AQueryHelper: the reply comes back as the cache
 * file of the url.
 */
public interface ILoadData {

	void loadOrHistoryData();

	void onloadOrHistoryDataCallback(String url, File cache, AjaxStatus status);
}
