/*
 * Builds and sends the app's HTTP requests through AQuery. Each public method makes one server
 * call and returns the AQuery that carries it. Public methods fill a fresh parameter map and hand
 * it to doGet or doPost: doGet encodes the map into the query string, and doPost sends it as a
 * UTF-8 form body. Both add the app version as "vc" and run the reply through JsonTransformer into
 * HttpJsonResponse. The reply goes to the caller's Http object, to the method named after the
 * request's method name plus "Callback", so calls that share an endpoint can still land in
 * different callbacks. No instance state is kept; the only shared state is the static RANDOM.
 */
package com.veldania.souyue.net;

import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.receiver.NotificationMsgReceiverTwo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ZSEncode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Has no instance fields, so every instance behaves the same and any number of them can be
 * created.
 */
public class HttpInternal {
	/**
	 * Shared random source; only adList draws from it, to build the time parameter.
	 */
	public static Random RANDOM = new Random();

	public HttpInternal() {
	}

	/**
	 * Returns a new object on each call rather than a cached one; with no instance fields, that
	 * costs only the allocation.
	 */
	public static HttpInternal getInstance() {
		return new HttpInternal();
	}

	// ///////////////////////////////////////////////////////////////////////
	// utility methods
	private String getCallbackMethod(String url) {
		// Builds the name of the method on the Http handler that receives the reply; callers pass
		// a method name, so "commentList" gives "commentListCallback".
		return url + "Callback";
	}

	/**
	 * URL-encodes the value's string form as UTF-8, so "a b&c" becomes "a+b%26c"; a null param
	 * gives "".
	 */
	private String encode(Object param) {
		String encoded = "";
		try {
			encoded = param != null && param.toString().trim() != "" ? URLEncoder
					.encode(param.toString(), "UTF-8") : "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If UTF-8 is reported unsupported, the raw string form is used without encoding.
			encoded = param.toString();
		}
		return encoded;
	}

	/**
	 * The doGet overloads fill in defaults step by step: an empty parameter map, refreshCache
	 * false and background null. All of them end in the six-argument form.
	 */
	private AQuery doGet(Http http, String url, String method) {
		return doGet(http, url, method, false);
	}

	private AQuery doGet(Http http, String url, String method,
			boolean refreshCache) {
		return doGet(http, url, method, new HashMap<String, Object>(),
				refreshCache);
	}

	private AQuery doGet(Http http, String url, String method,
			Map<String, Object> params) {
		return doGet(http, url, method, params, false);
	}

	private AQuery doGet(Http http, String url, String method,
			Map<String, Object> params, boolean refreshCache) {
		return doGet(http, url, method, params, refreshCache, null);
	}

	/**
	 * Adds the version and parameters to url, then starts the AQuery call. The first replaceAll
	 * reads "$11" as group 1 followed by a literal 1, so "?vc=3" turns into "?1=3". The old value
	 * then no longer clashes with the vc added here.
	 */
	private AQuery doGet(Http http, String url, String method,
			Map<String, Object> params, boolean refreshCache, String background) {
		// neutralize any "vc=" already in the url; the app version is appended below
		url = url.replaceAll("([\\?|&])vc=", "$11=");

		url += (url.indexOf('?') >= 0) ? '&' : '?';
		// The version pair always ends with "&". With an empty map the URL ends in a bare "&";
		// with parameters, this "&" separates vc from the first one.
		url += ("vc=" + DeviceInfo.getAppVersion()) + "&";

		// size counts down so that "&" goes between pairs but not after the last: {a:1, b:2} gives
		// "a=1&b=2". Pair order follows the HashMap's iteration order, not insertion order.
		int size = params.size();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Keys are appended as given; only values are trimmed and then passed through encode.
			sb.append(entry.getKey())
					.append("=")
					.append(encode(StringUtils.isEmpty(entry.getValue()) ? ""
							: entry.getValue().toString().trim()));
			if (size != 1) {
				sb.append("&");
			}
			size--;
		}
		url += sb.toString();

		// A new AQuery bound to the application context is made for each request, so no setting
		// carries over from one call to the next.
		AQuery aq = new AQuery(MainApplication.getInstance());
		// Only the GET path copies the Http object's cache policy; doPost leaves AQuery's own
		// default.
		aq.cachePolicy = http.cachePolicy;
		// JsonTransformer turns the reply body into the HttpJsonResponse type requested below.
		aq = aq.transformer(JsonTransformer.getInstance());

		// refreshCache and background pass straight through to AQuery, together with the callback
		// name built from method.
		return aq.ajax(url, HttpJsonResponse.class, http,
				getCallbackMethod(method), refreshCache, background);
	}

	private AQuery doPost(Http http, String url, String method,
			Map<String, Object> params) {
		// Same as the five-argument form, with an empty background string.
		return doPost(http, url, method, params, "");
	}

	/**
	 * Sends params as a URL-encoded UTF-8 form body and logs a copy of the request with sensitive
	 * values masked.
	 */
	private AQuery doPost(Http http, String url, String method,
			Map<String, Object> params, String background) {
		List<BasicNameValuePair> formData = new ArrayList<BasicNameValuePair>();
		String idLog = url;
		// Puts vc into the caller's own map, so the map passed in comes back changed; every caller
		// in this class builds a fresh map.
		params.put("vc", DeviceInfo.getAppVersion());
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			BasicNameValuePair item = new BasicNameValuePair(entry.getKey(),
					StringUtils.isEmpty(entry.getValue()) ? ""
							: entry.getValue().toString().trim());
			// The log line mirrors the form, but "token" and "password" values are written as
			// "***", giving for example url + "&name=bob&password=***".
			idLog += "&" + entry.getKey()
					+ "="
					+ ("token".equals(entry.getKey())
							|| "password".equals(entry.getKey()) ? "***"
							: (StringUtils.isEmpty(entry.getValue()) ? "" : entry
									.getValue().toString().trim()));
			formData.add(item);
		}
		UrlEncodedFormEntity entity = null;
		Map<String, Object> HEADER = new HashMap<String, Object>();
		try {
			// AQuery takes a params entry under the key "%entity" as a prebuilt request body and
			// posts it as is; if building the entity fails, the map stays empty.
			entity = new UrlEncodedFormEntity(formData, "UTF-8");
			HEADER.put("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AQuery aq = new AQuery(MainApplication.getInstance());
		aq = aq.transformer(JsonTransformer.getInstance());
		Log.d("httpDo", "post=>true\n" + idLog);
		// POSTs always pass true for refreshCache, whatever the calling method wants.
		return aq.ajax(url, HEADER, HttpJsonResponse.class, http,
				getCallbackMethod(method), true, background);
	}

	/**
	 * Bypasses doGet, so no vc parameter is added; StringTransformer hands the raw body as a
	 * String to readNewsDetailCallback.
	 */
	public AQuery readNewsDetail(Http http, String url, boolean refresh) {
		AQuery aq = new AQuery(MainApplication.getInstance());
		aq = aq.transformer(StringTransformer.getInstance());
		return aq.ajax(url, String.class, http,
				getCallbackMethod("readNewsDetail"), refresh);
	}

	public AQuery commentAdd(Http http, String token, String keyword,
			String url, String voiceUrl, int voiceLength, String content,
			long replyToId, String title, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("url", url);
		params.put("voiceUrl", voiceUrl);
		// A length of zero or less is stored as null rather than "0", and doPost then passes it
		// through its empty-value check.
		params.put("voiceLength", voiceLength <= 0 ? null : String
				.valueOf(voiceLength));
		params.put("content", content);
		// replyToId is always sent as its decimal string, including 0.
		params.put("replyToId", String.valueOf(replyToId));
		params.put("title", title);
		params.put("srpId", srpId);
		return doPost(http,
				"http://api.app.example/d3api2/comment/comment.add.groovy",
				"commentAdd", params);
	}

	/**
	 * commentList, commentListToPullDownRefresh and commentListToLoadMore hit the same endpoint
	 * with the same parameters. Only the callback name differs, so one Http handler can tell a
	 * first load, a refresh and a page append apart.
	 */
	public AQuery commentList(Http http, String url, long lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("lastId", String.valueOf(lastId));
		return doGet(http,
				"http://api.app.example/d3api2/comment/comment.list.groovy",
				"commentList", params, true);
	}

	// 下拉刷新评论
	public AQuery commentListToPullDownRefresh(Http http, String url,
			long lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("lastId", String.valueOf(lastId));
		return doGet(http,
				"http://api.app.example/d3api2/comment/comment.list.groovy",
				"commentListToPullDownRefresh", params, true);
	}

	// 上加载更多评论
	public AQuery commentListToLoadMore(Http http, String url, long lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("lastId", String.valueOf(lastId));
		return doGet(http,
				"http://api.app.example/d3api2/comment/comment.list.groovy",
				"commentListToLoadMore", params, true);
	}

	public AQuery commentListMy(Http http, String token, long lastId,
			Integer commentType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("lastId", String.valueOf(lastId));
		// commentType is stored as an Integer; doGet calls toString on it, so 2 is sent as "2",
		// while a null goes through the empty-value check.
		params.put("commentType", commentType);
		return doGet(
				http,
				"http://api.app.example/d3api2/comment/comment.list.my.groovy",
				"commentListMy", params, true);
	}

	public AQuery replyUnreadListMy(Http http, String token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// The fixed unreadReplies=1 flag is what sets this call apart from any other request to
		// the same user info endpoint.
		params.put("unreadReplies", "1");
		return doGet(http,
				"http://api.app.example/d3api2/user/info.groovy",
				"replyUnreadListMy", params, true);
	}

	/**
	 * The two favoriteAdd overloads either send a known newsId by GET or send full article fields
	 * by POST. Both answer at favoriteAddCallback.
	 */
	public AQuery favoriteAdd(Http http, String token, long newsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("newsId", String.valueOf(newsId));
		return doGet(
				http,
				"http://api.app.example/d3api2/favorite/favorite.add.groovy",
				"favoriteAdd", params, true);
	}

	public AQuery favoriteAdd(Http http, String token, String url,
			String title, String image, String description, long date,
			String source, String keyword, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("url", url);
		params.put("title", title);
		params.put("image", image);
		params.put("description", description);
		// The long date goes out as its decimal string.
		params.put("date", String.valueOf(date));
		params.put("source", source);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		return doPost(
				http,
				"http://api.app.example/d3api2/favorite/favorite.add.groovy",
				"favoriteAdd", params);
	}
	// 用户个人推送消息
	public AQuery userPushMsg(Http http, String token,String keyword,String srpId,
			String url,String title,String pushCont,String pushReason) {
		// Sent by POST, so the token is masked in doPost's log line.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("url", url);
		params.put("title", title);
		params.put("pushCont", pushCont);	
		params.put("pushReason", pushReason);
		return doPost(
				http,
				"http://api.app.example/d3api2/notice/userPushMsg.groovy",
				"userPushMsg", params);
	}

	/*
	 * 事件中心
	 */
	public AQuery noticeUserList(Http http, String token,long lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// A lastId of 0 is sent as an empty value, "lastId=", instead of "0"; any other id is sent
		// as its digits.
		params.put("lastId", lastId==0?"":String.valueOf(lastId));
		return doGet(
				http,
				"http://api.app.example/d3api2/notice/notice.user.list.groovy",
				"noticeUserList", params, true);
	}

	public AQuery rssList(Http http, String token, long cateId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("cateId", String.valueOf(cateId));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/rss.list.groovy",
				"rssList", params, true);
	}
	
	/**
	 * All content fields, including title and content, travel in the query string through doGet,
	 * so the URL grows with the text.
	 */
	public AQuery addSelfCreate(Http http, String token, String keyword,
			String srpId,String md5,String column_name,String column_type,String title,String content,
			String conpic) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("md5", md5);
		params.put("column_name", column_name);
		params.put("column_type", column_type);
		params.put("title", title);
		params.put("content", content);
		params.put("conpic", conpic);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/add.groovy",
				"addSelfCreate", params, true);
	}
	
	/**
	 * Takes the same fields as addSelfCreate plus the id of the entry to change.
	 */
	public AQuery updateSelfCreate(Http http, String token, String keyword,
			String srpId,String md5,String column_name,String column_type,String title,
			String content,String conpic,String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("md5", md5);
		params.put("column_name", column_name);
		params.put("column_type", column_type);
		params.put("title", title);
		params.put("content", content);
		params.put("conpic", conpic);
		params.put("id", id);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/update.groovy",
				"updateSelfCreate", params, true);
	}
	
	/**
	 * Deletes by id with the token; refreshCache is true.
	 */
	public AQuery delSelfCreate(Http http, String token,String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", id);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/delete.groovy",
				"delSelfCreate", params, true);
	}
	
	/**
	 * selfCreateList and selfCreateListToLoadMore pass no refresh flag, so doGet uses false, while
	 * selfCreateListToPullRefresh asks for true. Beyond that, the three differ only in callback
	 * name.
	 */
	public AQuery selfCreateList(Http http, String token, String column_type,
			String lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("column_type", column_type);
		// lastId is already a String and goes out as given.
		params.put("lastId", lastId);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/list.groovy",
				"selfCreateList", params);
	}
	
	public AQuery selfCreateListToPullRefresh(Http http, String token, String column_type,
			String lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("column_type", column_type);
		params.put("lastId", lastId);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/list.groovy",
				"selfCreateListToPullRefresh", params, true);
	}
	
	public AQuery selfCreateListToLoadMore(Http http, String token, String column_type,
			String lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("column_type", column_type);
		params.put("lastId", lastId);
		return doGet(
				http,
				"http://api.app.example/d3api2/selfcreate/list.groovy",
				"selfCreateListToLoadMore", params);
	}
	

	/**
	 * Pages favorites by lastId, sent as its decimal string.
	 */
	public AQuery favoriteList(Http http, String token, long lastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("lastId", String.valueOf(lastId));
		return doGet(
				http,
				"http://api.app.example/d3api2/favorite/favorite.list.groovy",
				"favoriteList", params, true);
	}

	/**
	 * Deletes a favorite identified by its url rather than by a numeric id.
	 */
	public AQuery favoriteDelete(Http http, String token, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("url", url);
		return doGet(
				http,
				"http://api.app.example/d3api2/favorite/favorite.delete.groovy",
				"favoriteDelete", params, true);
	}

	/**
	 * The group name goes out under the key "name".
	 */
	public AQuery groupAdd(Http http, String token, String groupName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("name", groupName);
		return doGet(http,
				"http://api.app.example/d3api2/subscribe/group.add.groovy",
				"groupAdd", params, true);
	}

	public AQuery groupDelete(Http http, String token, List<Object> groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// The ids are joined into one comma string, so [3, 7] becomes "3,7", which encode turns
		// into "3%2C7".
		params.put("id", mkString(groupId));

		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/group.delete.groovy",
				"groupDelete", params, true);
	}

	public AQuery groupList(Http http, String token, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("srpId", srpId);
		return doGet(http,
				"http://api.app.example/d3api2/subscribe/group.list.groovy",
				"groupList", params, true);
	}

	/**
	 * Sends no parameters beyond vc, and refreshCache is false.
	 */
	public AQuery homepage21(Http http) {
		return doGet(http,
				"http://api.app.example/d3api2/homepage-2.1.groovy",
				"homepage21", false);
	}

	public AQuery groupSettingModify(Http http, String token, String groupId,
			String isPushMsg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("groupId", groupId);
		params.put("isPushMsg", isPushMsg);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/group.setting.modify.groovy",
				"groupSettingModify", params, true);
	}

	public AQuery subscribeListMy(Http http, String token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// Adds the device id from DeviceInfo alongside the token.
		params.put("imei", DeviceInfo.getDeviceId());
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.list.my-2.2.groovy",
				"subscribeListMy", params, true);
	}

	public AQuery newsCount(Http http, String token, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("url", url);
		return doGet(http,
				"http://api.app.example/d3api2/webdata/news.count.groovy",
				"newsCount", params, true);
	}

	/**
	 * Sends only the email address, by GET.
	 */
	public AQuery forgotPsw(Http http, String email) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		return doGet(http,
				"http://api.app.example/d3api2/user/forgotPsw.groovy",
				"forgotPsw", params, true);
	}

	// ///////////////////////////////////////////////////////////////////////
	// primary methods

	public AQuery updateClientId(Http http, String method, User userHasLogin) {
		String clientId = NotificationMsgReceiverTwo.getClientId();
		// Returns null and sends nothing while there is no client id; callers must handle a null
		// AQuery.
		if (clientId == null || clientId.length() == 0) {
			return null;
		}
		User u = null;
		// Uses the passed user when one is given, else the stored user; with neither, uid goes out
		// empty.
		if (userHasLogin == null)
			u = SYUserManager.getInstance().getUser();
		else
			u = userHasLogin;
		String uid = "";
		if (u != null) {
			uid = String.valueOf(u.userId());
		}
		Log.d("updateClientId", "method=" + method + ",clientId=" + clientId
				+ ",uid=" + uid);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clientId", clientId);
		params.put("uid", uid);
		params.put("method", method);
		params.put("type", "tuita");
		params.put("v", DeviceInfo.getAppVersion());
		params.put("op", DeviceInfo.getIMSI());
		// Location and region come from shared preferences with "" defaults, so a device that
		// never stored them sends empty values.
		params.put("lat", SYSharedPreferences.getInstance()
				.getString("KEY_LAT", ""));
		params.put("long", SYSharedPreferences.getInstance().getString(
				"KEY_LNG", ""));
		params.put("ct", SYSharedPreferences.getInstance().getString(
				"KEY_CITY", ""));
		params.put("pv", SYSharedPreferences.getInstance().getString(
				"KEY_PROVINCE", ""));

		return doPost(
				http,
				"http://api.app.example/d3api2/updateClientId.groovy",
				"updateClientId", params);
	}

	/**
	 * Uses https, and doPost masks the password in its log line; the device id is added as imei.
	 */
	public AQuery login(Http http, String name, String password, String nick) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("password", password);
		params.put("nick", nick);
		params.put("imei", DeviceInfo.getDeviceId());
		return doPost(http, "https://api.app.example/d3api2/user/login.groovy",
				"login", params);
	}

	/**
	 * Looks an article up by url, keyword and srpId, with refreshCache true.
	 */
	public AQuery newsDetail(Http http, String url, String keyword, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		return doGet(http,
				"http://api.app.example/d3api2/webdata/news.detail.groovy",
				"newsDetail", params, true);
	}

	/**
	 * This overload looks an article up by push id and the current user id. Unlike the url
	 * overload, it passes no refresh flag, so doGet uses false.
	 */
	public AQuery newsDetail(Http http, String keyword, String srpId,
			long pushId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("pushId", String.valueOf(pushId));
		params.put("uid", SYUserManager.getInstance().getUserId());
		return doGet(http,
				"http://api.app.example/d3api2/webdata/news.detail.groovy",
				"newsDetail", params);
	}

	/**
	 * Uses the caller's start offset and passes no refresh flag; the three-argument overload below
	 * fixes start at "0" and asks for refresh.
	 */
	public AQuery searchResultByKeyword(Http http, String keyword,
			String srpId, int start) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("start", String.valueOf(start));
		return doGet(
				http,
				"http://api.app.example/d3api2/webdata/search.result.groovy",
				"searchResult", params);
	}

	public AQuery searchResultByKeyword(Http http, String keyword, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("start", "0");
		return doGet(
				http,
				"http://api.app.example/d3api2/webdata/search.result.groovy",
				"searchResult", params, true);
	}

	public AQuery searchResult(Http http, String url, int start,
			Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start, "searchResult", refreshCache)
				: null;
	}

	/**
	 * lastId is joined to the URL directly, so unlike map values it is not URL-encoded.
	 */
	public AQuery searchResult(Http http, String url, String lastId,
			Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&lastId=" + lastId, "searchResult", refreshCache)
				: null;
	}

	/**
	 * The token is joined into the URL directly, without encode. iWorks, iWorksRefresh and
	 * iWorksMore build the same URL and differ only in callback name.
	 */
	public AQuery iWorks(Http http, String url, long start, String token,
			Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start + "&token=" + token, "iWorks",
				refreshCache) : null;
	}

	public AQuery iWorksRefresh(Http http, String url, long start,
			String token, Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start + "&token=" + token,
				"iWorksRefresh", refreshCache) : null;
	}

	public AQuery iWorksMore(Http http, String url, long start, String token,
			Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start + "&token=" + token, "iWorksMore",
				refreshCache) : null;
	}

	/**
	 * Shares its callback name with the start-based overload further down, so both reply shapes
	 * reach searchResultToLoadMoreCallback.
	 */
	public AQuery searchResultToLoadMore(Http http, String url, String lastId,
			Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&lastId=" + lastId, "searchResultToLoadMore",
				refreshCache) : null;
	}

	public AQuery searchResultToPullDownRefresh(Http http, String url,
			String lastId, Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&lastId=" + lastId,
				"searchResultToPullDownRefresh", refreshCache) : null;
	}

	/**
	 * list is joined to the URL without encoding, like start.
	 */
	public AQuery searchResultToLoadMore(Http http, String url, long start,
			String list, Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start + "&list=" + list,
				"searchResultToLoadMore", refreshCache) : null;
	}

	public AQuery searchResultToPullDownRefresh(Http http, String url,
			long start, Boolean refreshCache) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&start=" + start, "searchResultToPullDownRefresh",
				refreshCache) : null;
	}

	/**
	 * Uses url as given, plus vc, with refreshCache true.
	 */
	public AQuery groupKeywords(Http http, String url) {
		return doGet(http, url, "groupKeywords", true);
	}

	public AQuery sysRecomentsOfMy(Http http, String url) {
		return doGet(http, url, "sysRecomentsOfMy", true);
	}

	/**
	 * Sends only the token.
	 */
	public AQuery subscribeKeywordList(Http http, String token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribeKeywordList.groovy",
				"subscribeKeywordList", params, true);
	}

	// ///////////////////////////////////////////////////////////////////////
	// split methods - share
	public AQuery share(Http http, String token, long newsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("newsId", String.valueOf(newsId));
		return doGet(
				http,
				"http://api.app.example/d3api2/favorite/share.add.groovy",
				"share", params, true);
	}

	public AQuery share(Http http, String token, String url, String title,
			String image, String description, String date, String source,
			String keyword, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("url", url);
		params.put("title", title);
		params.put("image", image);
		params.put("description", description);
		// date is a String here and goes out as given, unlike the long date in favoriteAdd.
		params.put("date", date);
		params.put("source", source);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		return doPost(http,
				"http://api.app.example/d3api2/favorite/share.add.groovy",
				"share", params);
	}

	// ///////////////////////////////////////////////////////////////////////
	// split methods - up
	public AQuery up(Http http, String token, long newsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("newsId", String.valueOf(newsId));
		params.put("imei", DeviceInfo.getDeviceId());
		return doGet(http,
				"http://api.app.example/d3api2/favorite/up.add.groovy", "up",
				params, true);
	}

	public AQuery up(Http http, String token, String url, String title,
			String image, String description, long date, String source,
			String keyword, String srpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("url", url);
		params.put("title", title);
		params.put("image", image);
		params.put("description", description);
		params.put("date", String.valueOf(date));
		params.put("source", source);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("imei", DeviceInfo.getDeviceId());
		return doPost(http,
				"http://api.app.example/d3api2/favorite/up.add.groovy", "up",
				params);
	}

	// ///////////////////////////////////////////////////////////////////////
	// split methods - notice
	public AQuery noticeClean(Http http, String token, long noticeMaxId) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("maxId", String.valueOf(noticeMaxId));
		return doGet(
				http,
				"http://api.app.example/d3api2/notice/notice.clean.groovy",
				"noticeClean", params, true);
	}

	public AQuery noticeList(Http http, String token, long noticeMaxId) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("lastId", String.valueOf(noticeMaxId));
		return doGet(
				http,
				"http://api.app.example/d3api2/notice/notice.list.groovy",
				"noticeList", params, true);
	}

	// ///////////////////////////////////////////////////////////////////////
	// split methods - user
	public AQuery updateProfile(Http http, String token, String url, String nick) {

		Map<String, Object> params = new HashMap<String, Object>();
		// When both nick and url are non-empty, it sends token, image and nick. With only url, it
		// sends token and image. Otherwise it sends token and nick, even if nick is empty.
		if (nick != null && !StringUtils.isEmpty(nick) && url != null
				&& !url.isEmpty()) {
			params.put("token", token);
			params.put("image", url);
			params.put("nick", nick);
		} else if (url != null && !StringUtils.isEmpty(url)) {
			params.put("token", token);
			params.put("image", url);
		} else {
			params.put("token", token);
			params.put("nick", nick);
		}
		return doGet(
				http,
				"http://api.app.example/d3api2/user/updateProfile.groovy",
				"updateProfile", params, true);
	}

	/**
	 * Uses the callback name "login", so social and password logins both answer at loginCallback;
	 * type goes out as its decimal string.
	 */
	public AQuery loginSns(Http http, String uid, String nick, String image,
			int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("nick", nick);
		params.put("image", image);
		params.put("type", String.valueOf(type));
		params.put("imei", DeviceInfo.getDeviceId());
		return doGet(
				http,
				"http://api.app.example/d3api2/user/login.sns.groovy",
				"login", params, true);
	}

	/**
	 * Uses https; doPost masks the password in the log, and the device id is added as imei.
	 */
	public AQuery register(Http http, String name, String password,
			String email, String nick) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("password", password);
		params.put("email", email);
		params.put("imei", DeviceInfo.getDeviceId());
		params.put("nick", nick);
		return doPost(http,
				"https://api.app.example/d3api2/user/register.groovy",
				"register", params);
	}

	/**
	 * The three validate calls share one endpoint and differ in which parameter they send: nick,
	 * name or email.
	 */
	public AQuery registerValidateNick(Http http, String nick) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nick", nick);
		return doGet(http,
				"http://api.app.example/d3api2/user/register.validate.groovy",
				"registerValidateNick", params, true);
	}

	public AQuery registerValidateName(Http http, String name) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		return doGet(http,
				"http://api.app.example/d3api2/user/register.validate.groovy",
				"registerValidateName", params, true);
	}

	/**
	 * The callback name comes from urlId, so urlId "x" answers at "xCallback".
	 */
	public AQuery registerValidateEmail(Http http, String email, String urlId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		return doGet(http,
				"http://api.app.example/d3api2/user/register.validate.groovy",
				urlId, params, true);
	}

	// //////////////////////////////////////////////////
	// report
	public AQuery report(Http http, long id, int reportType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(reportType));
		return doGet(http,
				"http://api.app.example/d3api2/comment/report.groovy",
				"report", params, true);
	}

	// //////////////////////////////////////////////////
	// searchTop
	public AQuery searchTop(Http http) {
		// Sends no parameters beyond vc, and refreshCache is false.
		return doGet(http,
				"http://api.app.example/d3api2/webdata/search.top.groovy",
				"searchTop");
	}

	public AQuery subscribeList(Http http, String token, long groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("groupId", String.valueOf(groupId));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.list.groovy",
				"subscribeList", params, true);
	}
  
	/**
	 * Fixes method=set and sends by POST.
	 */
	public AQuery shortURL(Http http, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "set");
		params.put("url", url);
		return doPost(http, "http://api.app.example/d3api2/shortURL.groovy",
				"shortURL", params);
	}
	
	// joins list items with ","
	private String mkString(List list) {
		// Joins the elements' string forms with ",": ["a","b"] gives "a,b", and an empty list
		// gives "".
		return TextUtils.join(",", list);
	}

	/**
	 * keyword and srpId are joined separately into two comma strings, and idDelete carries the ids
	 * to remove in the same request.
	 */
	public AQuery subscribeAddSrp(Http http, String token,
			List<String> keyword, List<String> srpId,
			List<Object> idDelete, String groupName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "srp");
		params.put("token", token);

		params.put("keyword", mkString(keyword));// 线上订阅word
		params.put("srpId", mkString(srpId));// 线上订阅srp
		
		params.put("groupName", groupName);// 新分组
		params.put("delete", mkString(idDelete));// 删除id
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.add.groovy",
				"subscribeAddSrp", params, true);
	}

	/**
	 * Additions and removals go in one request, as "id" and "delete".
	 */
	public AQuery subscribeAddRss(Http http, String token, List<String> rssIdAdd, List<String> idDelete) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("type", "rss");
		params.put("id", mkString(rssIdAdd));
		params.put("delete", mkString(idDelete));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.add.groovy",
				"subscribeAddRss", params, true);
	}

	/**
	 * A single group id is sent as its decimal string under "id".
	 */
	public AQuery subscribeAddGroup(Http http, String token, long groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "group");
		params.put("token", token);
		params.put("id", String.valueOf(groupId));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.add.groovy",
				"subscribeAddGroup", params, true);
	}

	/**
	 * Both subscribeDelete overloads use the same endpoint; the list form sends "1,2", and the
	 * long form sends "1".
	 */
	public AQuery subscribeDelete(Http http, String token,
			List<Object> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", mkString(ids));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.delete.groovy",
				"subscribeDelete", params, true);
	}

	public AQuery subscribeDelete(Http http, String token, long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", String.valueOf(id));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.delete.groovy",
				"subscribeDelete", params, true);
	}

	
	/**
	 * ids arrive already joined by the caller and are sent as given.
	 */
	public AQuery groupModifyNew(Http http, String token, String ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", ids);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.cate.modify.groovy",
				"groupModifyNew", params, true);
	}
	public AQuery groupModify(Http http, String token, List<Object> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", mkString(ids));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/group.modify.groovy",
				"groupModify", params, true);
	}

	/**
	 * Shares the group.modify endpoint with groupModify but adds type and groupId, and has its own
	 * callback name.
	 */
	public AQuery subscribeModifySub(Http http, String type, String token, List<Object> ids, long groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("token", token);
		params.put("id", mkString(ids));
		params.put("groupId", String.valueOf(groupId));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/group.modify.groovy",
				"subscribeModifySub", params, true);
	}

	/**
	 * The callback name is "subscribeModifySrp", so the reply goes to subscribeModifySrpCallback.
	 */
	public AQuery subscribeModifyWord(Http http, String type, String token,
			String movedkeywords, long groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("token", token);
		params.put("id", movedkeywords);
		params.put("groupId", String.valueOf(groupId));
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.modify.groovy",
				"subscribeModifySrp", params, true);
	}

	/**
	 * srpId goes out under the key "id".
	 */
	public AQuery subscribeCheck(Http http, String token, String keyword, String srpId, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("id", srpId);
		params.put("type", type);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.check3.0.groovy",
				"subscribeCheck", params, true);
	}

	/**
	 * Moves the listed ids into groupId, both sent in one request.
	 */
	public AQuery subscribeMove(Http http, String token, List<Object> ids, long groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", mkString(ids));
		params.put("groupId", String.valueOf(groupId));
		
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.move.groovy",
				"subscribeMove", params, true);
	}

	/**
	 * Passes no refresh flag, so doGet uses false.
	 */
	public AQuery tooltip(Http http, String keyword, String c) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("category", c);
		params.put("keyword", keyword);
		return doGet(http,
				"http://api.app.example/d3api2/webdata/tooltip.groovy",
				"tooltip", params);
	}

	/**
	 * questionId is sent as "q" and kid as "k"; the request goes by POST.
	 */
	public AQuery wendaAnswer(Http http, String token, String userName, String md5, 
			String questionId, String kid,String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("userName", userName);
		params.put("md5", md5);
		params.put("q", questionId);
		params.put("k", kid);
		params.put("content", content);
		return doPost(http,
				"http://api.app.example/d3api2/webdata/wenda.answer.groovy",
				"wendaAnswer", params);
	}

	/**
	 * Sends by POST with kid as "k" next to keyword and srpId.
	 */
	public AQuery wendaAsk(Http http, String token, String userName, String md5, 
			String kid, String keyword, String srpId,String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("userName", userName);
		params.put("md5", md5);
		params.put("k", kid);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("content", content); 
		return doPost(http,
				"http://api.app.example/d3api2/webdata/wenda.ask.groovy",
				"wendaAsk", params);
	}

	public AQuery wendaDetail(Http http, String token, String md5, String q, String replyLastId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("md5", md5);
		// String.valueOf on a String returns it unchanged, except that a null becomes the text
		// "null".
		params.put("q", String.valueOf(q));
		params.put("lastId", String.valueOf(replyLastId));
		return doGet(http,
				"http://api.app.example/d3api2/webdata/wenda.detail.groovy",
				"wendaDetail", params, true);
	}

	public AQuery wendaDown(Http http, String token, String md5, String questionId,
			String answerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("md5", md5);
		params.put("q", questionId);
		// As in wendaDetail, a null answerId is sent as the text "null".
		params.put("a", String.valueOf(answerId));
		return doGet(http,
				"http://api.app.example/d3api2/webdata/wenda.down.groovy",
				"wendaDown", params, true);
	}

	/**
	 * Same q and k keys as wendaAnswer, sent by GET with refresh.
	 */
	public AQuery wendaSameAsk(Http http, String token, String md5, String q, String kid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("md5", md5);
		params.put("q", q);
		params.put("k", kid);
		return doGet(http, 
				"http://api.app.example/d3api2/webdata/wenda.sameAsk.groovy", "wendaSameAsk", params, true);
	}
	/**
	 * Here answerId is put directly, so a null goes through doGet's empty check instead.
	 */
	public AQuery wendaUp(Http http, String token, String md5, String questionId,
			String answerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("md5", md5);
		params.put("q", questionId);
		params.put("a", answerId);
		return doGet(http, "http://api.app.example/d3api2/webdata/wenda.up.groovy", "wendaUp", params, true);
	}
	
	public AQuery cateTree(Http http, String token, int id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// A negative id sends an empty id with refreshCache false; an id of 0 or more sends its
		// digits with refreshCache true. For example, -1 gives "id=" and 5 gives "id=5".
		params.put("id", id >= 0 ? String.valueOf(id) : "");
		return doGet(http,
				"http://api.app.example/d3api2/cate.tree.groovy",
				 "cateTree", params, id >= 0);
	}
	public AQuery adList(Http http, String keyword, String srpid, int page) {
		// sign and time below are both built from this same millis string.
		String key = "YOUR_AD_SIGN_KEY";
		String millis = String.valueOf(System.currentTimeMillis());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appName", DeviceInfo.appName);
		params.put("appVersion", DeviceInfo.getAppVersion());
		params.put("deviceName", DeviceInfo.deviceName);
		params.put("osName", DeviceInfo.osName);
		params.put("osVersion", DeviceInfo.osVersion);
		// Index 0 of getLocation is sent as longitude and index 1 as latitude; the location is
		// read once for each.
		params.put("longitude", String.valueOf(DeviceInfo.getLocation()[0]));
		params.put("latitude", String.valueOf(DeviceInfo.getLocation()[1]));
		params.put("networkOperator", DeviceInfo.getNetworkOperatorName());
		params.put("networkType", DeviceInfo.getNetworkType());
		params.put("imei", DeviceInfo.getDeviceId());
		// The sign is the MD5 hex of millis followed by key. For time, millis 1234567890123 with a
		// random 42 gives "90123" + "42" + "12345" = "901234212345". The random part runs from 0
		// to 99999998 with no fixed width, so the length varies.
		params.put("sign", AQUtility.getMD5Hex(millis + key));
		// last 5 digits of the time, a random number, then the first 5 digits
		params.put("time", new StringBuffer(millis.substring(millis.length() - 5, millis.length())).append(RANDOM.nextInt(99999999)).append(millis.substring(0, 5)).toString());
		
		params.put("kw", keyword);
		params.put("kid", srpid);
		params.put("page", String.valueOf(page));
		
		// app_type is an Integer, so doGet sends it through toString as "1".
		params.put("app_type", 1);//应用类型
		params.put("app_name", TradeUrlConfig.APP_NAME);//当前app的名称
		params.put("sys_type", "1");//客户端系统类型
		params.put("location", "0");
		
		// Goes to a separate host with refreshCache false; doGet still adds vc next to appVersion.
		return doGet(http, "http://ad.app.example/adapi/getAdFromKw",
				"adList", params, false);
	}

	/**
	 * Uses surl as given, plus vc, with refreshCache false.
	 */
	public AQuery adDetail(Http http, String surl) {
		return doGet(http, surl, "adDetail");
	}

	public AQuery rssCateList(Http http) {
		return doGet(http,
				"http://api.app.example/d3api2/subscribe/rss.cate.list.groovy",
				"rssCateList");
	}

	/**
	 * Sends only the device id.
	 */
	public AQuery token(Http http) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", DeviceInfo.getDeviceId());
		return doGet(http, "http://api.app.example/d3api2/user/token.groovy",
				"token", params, true);
	}

	public AQuery cateTree30(Http http) {
		return doGet(http, "http://api.app.example/d3api2/cate.tree3.0.groovy",
				"cateTree30", true);
	}

	/**
	 * The token is read from SYUserManager and put even when null.
	 */
	public AQuery cateTree30S(Http http, String id) {
		String token = SYUserManager.getInstance().getToken();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", id);
		return doGet(http, "http://api.app.example/d3api2/cate.tree3.0.groovy",
				"cateTree30S", params, true);
	}

	// /////////////////////////////////////////////////////////////////////////////////////

	// srp.subscribe3.0
	@SuppressWarnings("rawtypes")
	public AQuery srpSubscribe30(Http http, List add, List del, String tager) {
		// Gson writes each list as a JSON array string, so a list of "a" and "b" becomes
		// ["a","b"]. A null list sends "", and if serializing throws, the remaining keys are left
		// out. tager becomes doPost's background.
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		Gson gson = new Gson();
		try {
			params.put("add", add != null ? gson.toJson(add) : "");
			params.put("del", del != null ? gson.toJson(del) : "");
		} catch (Exception e) {
		}
		return doPost(
				http,
				"http://api.app.example/d3api2/subscribe/srp.subscribe3.0.groovy",
				"srpSubscribe30", params, tager);
	}

	/**
	 * A null token becomes ""; tager is passed to doGet as background.
	 */
	public AQuery entAdd(Http http, String keyword, String entId, String tager) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("entId", entId);
		return doGet(http, "http://api.app.example/d3api2/ent.add.groovy",
				"entAdd", params, true, tager);
	}

	/**
	 * Same endpoint as subscribeCheck, but the token comes from SYUserManager, with null turned
	 * into "".
	 */
	public AQuery subscribeCheck30(Http http, String keyword, String id,
			String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("id", id);
		params.put("type", type);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.check3.0.groovy",
				"subscribeCheck30", params, true);
	}

	/**
	 * Sends title, keyword, srpId and type, with no token.
	 */
	public AQuery homepage30(Http http, String title, String keyword,
			String srpId, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("keyword", keyword);
		params.put("srpId", srpId);
		params.put("type", type);
		return doGet(http, "http://api.app.example/d3api2/homepage3.0.groovy",
				"homepage30", params, true);
	}

	public AQuery homepage30my(Http http) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		// A null token and an empty token both go out as "".
		params.put("token", (token == null || token.length() == 0) ? "" : token);
		params.put("imei", DeviceInfo.getDeviceId());
		return doGet(http,
				"http://api.app.example/d3api2/homepage3.0.my.groovy",
				"homepage30my", params, true);
	}

	/**
	 * A null token becomes "", and only the token is sent.
	 */
	public AQuery subscribeGroupHomepage(Http http) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.group.homepage.groovy",
				"subscribeGroupHomepage", params, true);
	}

	public AQuery subscribeGroupList(Http http, String category) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		params.put("category", category);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.group.list.groovy",
				"subscribeGroupList", params, true);
	}

	public AQuery subscribeGroupList(Http http, long id, String category) {
		Map<String, Object> params = new HashMap<String, Object>();
		String token = SYUserManager.getInstance().getToken();
		token = token != null ? token : "";
		params.put("token", token);
		// id is boxed to a Long, and doGet sends it through toString.
		params.put("id", id);
		params.put("category", category);
		return doGet(
				http,
				"http://api.app.example/d3api2/subscribe/subscribe.group.list.groovy",
				"subscribeGroupList", params, true);
	}

	/**
	 * Uses the subscribe/ent.add path, not the ent.add path that entAdd uses; both lists are
	 * comma-joined.
	 */
	public AQuery subscribeAddEntWord(Http http, String token,List<String> keyword, List<String> id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("keyword", mkString(keyword));
		params.put("entId", mkString(id));
		return doGet(http, "http://api.app.example/d3api2/subscribe/ent.add.groovy",
				"subscribeAddEntWord", params, true);
	}
	// ///////////////////////////////////

	public AQuery getPlazaHome(Http http) {
		// Goes to a separate host with an empty map, so the URL ends "?vc=V&".
		Map<String, Object> params = new HashMap<String, Object>();
		return doGet(
				http,
				"http://cms.portal.example/app/api/square.ashx",
				"getPlazaHome", params, true);
	}

	/**
	 * The caller's map is sent as is; doGet trims and encodes values but does not add to the map.
	 */
	public AQuery getPlazaData(Http http, String url, Map<String, Object> params) {
		return doGet(http, url, "getPlazaData", params, true);
	}

	public AQuery getPlazaSubSRP(Http http, String type, String method) {
		Map<String, Object> params = new HashMap<String, Object>();
		// type is fixed to the Integer 4, and the caller's type goes out as dataType; the callback
		// name comes from method.
		params.put("type", 4);
		params.put("dataType", type);
		params.put("token", SYUserManager.getInstance().getToken());
		return doGet(http, "http://cms.portal.example/app/api/list.ashx",
				method, params, true);
	}

	/**
	 * Sends no parameters beyond vc, with refreshCache true.
	 */
	public AQuery recommentGroup(Http http) {
		return doGet(http,
				"http://cms.portal.example/app/api/group.ashx",
				"recommentGroup", true);
	}

	/**
	 * title is passed as doGet's background, and page is joined to the URL without encoding.
	 */
	public AQuery searchResultByPage(Http http, String url, int page,
			String title) {
		return url != null && url.trim().toLowerCase().startsWith("http") ? doGet(
				http, url + "&page=" + page, "searchResultByPage",
				new HashMap<String, Object>(), true, title) : null;
	}

	/**
	 * Sends only the keyword, with refreshCache true.
	 */
	public AQuery keywordVersion(Http http, String keyword) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		return doGet(http,
				"http://api.app.example/d3api2/webdata/keywordVersion.groovy",
				"keywordVersion", params, true);
	}

	// PV statistics
	public AQuery pv(Http http, String type, String taget, String url) {
		// uid comes from SYUserManager, client is fixed to "android", and the request goes by POST
		// with an empty background.
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = SYUserManager.getInstance().getUserId();
		params.put("type", type);
		params.put("taget", taget);
		params.put("uid", uid);
		params.put("url", url);
		params.put("client", "android");

		return doPost(http, "http://api.app.example/d3api2/pv/pv.groovy",
				"pv", params, "");
	}
	
	// 用户等级积分
	public AQuery integral(Http http){
		// The user name goes through ZSEncode.encodeURI into a URL that already holds "?", so
		// doGet joins vc with "&"; refreshCache is false.
		User user = SYUserManager.getInstance().getUser();
		return doGet(
				http,
				"http://sc.portal.example/index.php?m=ScoreApi&a=getScoreLevel&username=" + ZSEncode.encodeURI(user.userName()),
				"integral");
	}
	
	/**
	 * Sends the fixed client "android" and the caller's size, with refreshCache true.
	 */
	public AQuery splashAd(Http http,String size)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client", "android");
		params.put("size", size);
		return doGet(
				http,
				"http://cms.portal.example/api/sy_advertisement.ashx",
				"splashAd",params,true);
	}

}
