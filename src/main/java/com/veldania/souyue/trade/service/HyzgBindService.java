/*
 * When an intent is handled, looks up the logged-in user's stored igid and vsuid and, if either is
 * empty or igid is not positive, requests the SY_JOIN_HYZG URL with the user's id, name and email,
 * passing itself as the load callback. The callback reads the cached response file and stores the
 * returned igid and vsuid for the current user only when both the HTTP status and the JSON "code"
 * are 200; other outcomes are only logged.
 */
package com.veldania.souyue.trade.service;

import android.app.IntentService;
import android.content.Intent;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HyzgBindService extends IntentService implements ILoadData {
	private AQuery aQuery;
	public static final String ENCODE_UTF = "UTF-8";

	public HyzgBindService() {
		super("HyzgBindService");
	}

	public HyzgBindService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here so it exists before onHandleIntent runs.
		aQuery = new AQuery(this);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		loadOrHistoryData();

	}

	@Override
	public void loadOrHistoryData() {
		Map<String, String> params = new HashMap<String, String>();
		User user = SYUserManager.getInstance().getUser();
		// No user, or a userId of zero or less, means no request is sent.
		if (user != null && user.userId() > 0) {
			String igid = TradeSharedPreferences.getInstance().getIgid(String.valueOf(user.userId()));
			String vsuid = TradeSharedPreferences.getInstance().getVsuid(String.valueOf(user.userId()));
			if (isDownloadUser(igid, vsuid)) {
				params.put("syuid", String.valueOf(user.userId()));
				params.put("syuname", user.name());
				params.put("syemail", user.email());
				AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.buildUrl(TradeUrlConfig.SY_JOIN_HYZG, params), this, false);
			}
		}

	}

	/**
	 * 未下载用户参与过会议资格，和未登录过行业模拟资格用户
	 */
	private boolean isDownloadUser(String igid,String vsuid ) {
		// A request is needed when either stored value is empty or igid does not parse to a
		// positive number, even if vsuid is present.
		return StringUtils.isEmpty(igid)||StringUtils.isEmpty(vsuid)|| StringUtils.parseNum(igid) <= 0 ;
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cache, AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				String json = TradeFileUtils.readDataFromFile(cache);
				JSONObject jsonObject = new JSONObject(json);
				// getString throws if "code" is missing; that exception is caught below and
				// logged.
				String errorCode = jsonObject.getString("code");
				if ("200".equals(errorCode)) {

					String igid = jsonObject.getString("igid");
					if (StringUtils.isNotEmpty(igid)) {
						TradeSharedPreferences.getInstance().saveIgid(SYUserManager.getInstance().getUserId(), igid);
					}
					String vsuid = jsonObject.getString("vsuid");
					// Unlike igid, vsuid must also be positive to be saved, so a non-positive igid
					// can be stored and still trigger another request next time.
					if (StringUtils.isNotEmpty(vsuid)&& StringUtils.parseNum(vsuid) > 0) {
						TradeSharedPreferences.getInstance().saveVsuid(SYUserManager.getInstance().getUserId(), vsuid);
					}
				} else {
					LogDebugUtil.e("JSON", json);
				
				}

			} catch (Exception e) {
				LogDebugUtil.e("JSON", e.getMessage());
			}

		} else {
			// A non-200 HTTP status stores nothing.
			LogDebugUtil.e("JSON", String.valueOf(status.getCode()));
		}
	}

}
