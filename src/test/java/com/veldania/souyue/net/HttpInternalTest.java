/*
 * Tests how HttpInternal builds requests, against a stub server that sends back the method, path,
 * parameters and TLS flag it received. Caller gets each reply through a callback named after the
 * API method, and params waits for that reply and reads the parameters out of it. The tests cover
 * the client version being added, query values kept, lists joined, the password masked in the log,
 * settings and the stored user filled in, the ad signature, and URLs refused before any request is
 * made.
 */
package com.veldania.souyue.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.google.gson.JsonObject;
import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.receiver.NotificationMsgReceiverTwo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class HttpInternalTest extends AppTestCase {

	/** A caller of the API: keeps each reply under its method's name. */
	public static class Caller extends Http {
		/**
		 * A later reply for the same method replaces the earlier one.
		 */
		final Map<String, Object> replies = new HashMap<String, Object>();

		public void groupKeywordsCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("groupKeywords", res);
		}

		public void groupDeleteCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("groupDelete", res);
		}

		public void loginCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("login", res);
		}

		public void readNewsDetailCallback(String url, String res, AjaxStatus status) {
			replies.put("readNewsDetail", res);
		}

		public void updateClientIdCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("updateClientId", res);
		}

		public void adListCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("adList", res);
		}

		public void integralCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("integral", res);
		}

		public void srpSubscribe30Callback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("srpSubscribe30", res);
		}

		public void entAddCallback(String url, HttpJsonResponse res, AjaxStatus status) {
			replies.put("entAdd", res);
		}

		/** The parameters that the server saw for that method's call. */
		JsonObject params(String method) {
			waitFor(() -> replies.containsKey(method));
			return ((HttpJsonResponse) replies.get(method)).getBody().getAsJsonObject("params");
		}
	}

	private final HttpInternal http = HttpInternal.getInstance();
	private final Caller caller = new Caller();

	@Test
	public void getSendsTheVersionAndNeutralisesOneInTheUrl() {
		// The URL already carries its own vc=9 and a raw space in k.
		http.groupKeywords(caller, "http://api.app.example/d3api2/group/keywords.groovy?vc=9&k=a b");
		JsonObject params = caller.params("groupKeywords");
		assertEquals("3.0", params.get("vc").getAsString());
		// The caller's vc comes through under the key 1, vc holds the client's 3.0, and the raw
		// space arrives intact.
		assertEquals("9", params.get("1").getAsString());
		assertEquals("a b", params.get("k").getAsString());
		JsonObject body = ((HttpJsonResponse) caller.replies.get("groupKeywords")).getBody();
		assertEquals("GET", body.get("method").getAsString());
		assertEquals("/d3api2/group/keywords.groovy", body.get("path").getAsString());

		// Mixed ids are joined with commas, so 1, 22 and "x y" give "1,22,x y".
		http.groupDelete(caller, "tok", Arrays.<Object>asList(1, 22, "x y"));
		params = caller.params("groupDelete");
		assertEquals("1,22,x y", params.get("id").getAsString());
		assertEquals("tok", params.get("token").getAsString());
	}

	@Test
	public void postSendsAFormAndMasksSecretsInTheLog() {
		http.login(caller, "ann", "s3cret", "Ann");
		JsonObject params = caller.params("login");
		assertEquals("s3cret", params.get("password").getAsString());
		assertEquals("3.0", params.get("vc").getAsString());
		JsonObject body = ((HttpJsonResponse) caller.replies.get("login")).getBody();
		assertEquals("POST", body.get("method").getAsString());
		// The echoed secure flag shows the login reached the server over TLS.
		assertTrue("the login goes over TLS", body.get("secure").getAsBoolean());
		// The first httpDo entry lists the form fields, with the password value replaced by ***
		// and other fields such as name left as sent.
		String log = ShadowLog.getLogsForTag("httpDo").get(0).msg;
		assertTrue(log, log.contains("password=***") && log.contains("name=ann"));
		assertFalse(log.contains("s3cret"));
	}

	@Test
	public void readNewsDetailHandsOnTheBody() {
		http.readNewsDetail(caller, "http://api.app.example/news/n1.html?x=1", true);
		waitFor(() -> caller.replies.containsKey("readNewsDetail"));
		// The raw String reply holds the echoed path without its query.
		assertTrue(((String) caller.replies.get("readNewsDetail")).contains("\"path\":\"/news/n1.html\""));
	}

	@Test
	public void updateClientIdWaitsForThePushClientId() {
		// With no push client id yet, the call returns null. The zero count further down shows
		// that nothing was sent.
		assertNull(http.updateClientId(caller, "login", null));
		putSetting("KEY_LAT", "39.9");
		putSetting("KEY_CITY", "Beijing");
		logIn(42, "li lei");
		// The broadcast hands NotificationMsgReceiverTwo the client id, and receiving it sends no
		// request by itself.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotificationMsgReceiverTwo.ACTION_CLIENT_ID)
				.putExtra(NotificationMsgReceiverTwo.EXTRA_CLIENT_ID, "cid-1"));
		waitFor(() -> NotificationMsgReceiverTwo.getClientId() != null);
		assertEquals(0, server.requests().size());

		http.updateClientId(caller, "login", null);
		JsonObject params = caller.params("updateClientId");
		assertEquals("cid-1", params.get("clientId").getAsString());
		assertEquals("42", params.get("uid").getAsString());
		assertEquals("login", params.get("method").getAsString());
		assertEquals("39.9", params.get("lat").getAsString());
		// No KEY_LNG was stored, so long goes empty. lat and ct come from the settings above, and
		// uid from the logged-in user.
		assertEquals("", params.get("long").getAsString());
		assertEquals("Beijing", params.get("ct").getAsString());
	}

	@Test
	public void adListSignsTheTimeAndSendsTheLocation() {
		putSetting("KEY_LNG", "116.5");
		// The signature is based on the clock at call time, so the call is bracketed by two
		// readings and every millisecond between them is tried.
		long before = System.currentTimeMillis();
		http.adList(caller, "steel", "k1", 2);
		long after = System.currentTimeMillis();
		JsonObject params = caller.params("adList");
		assertEquals("116.5", params.get("longitude").getAsString());
		// With no latitude stored the value is 0.0, unlike long in updateClientId, which goes
		// empty.
		assertEquals("0.0", params.get("latitude").getAsString());
		String time = params.get("time").getAsString();
		String sign = params.get("sign").getAsString();
		boolean signed = false;
		for (long t = before; t <= after; t++) {
			String choose = String.valueOf(t);
			// A millisecond t matches when sign is the MD5 hex of t's digits plus the fixed key,
			// and time starts with t from index 8 and ends with t's first five digits. For t =
			// 1111122222333, time must start with "22333" and end with "11111".
			signed |= sign.equals(AQUtility.getMD5Hex(choose + "YOUR_AD_SIGN_KEY"))
					&& time.startsWith(choose.substring(8)) && time.endsWith(choose.substring(0, 5));
		}
		assertTrue(time + " " + sign, signed);
	}

	@Test
	public void integralAndSubscribeEncodeTheirValues() {
		logIn(3, "li lei");
		http.integral(caller);
		assertEquals("li lei", caller.params("integral").get("username").getAsString());
		// The logged request line shows the space encoded as %20, while the parsed params hold it
		// decoded.
		assertTrue(server.requests().get(0).contains("username=li%20lei"));

		List<String> add = Arrays.asList("a", "b");
		http.srpSubscribe30(caller, add, null, "tag");
		JsonObject params = caller.params("srpSubscribe30");
		// add arrives as a JSON array string, a null del arrives as empty, and token comes from
		// the stored login.
		assertEquals("[\"a\",\"b\"]", params.get("add").getAsString());
		assertEquals("", params.get("del").getAsString());
		assertEquals("tok", params.get("token").getAsString());

		http.entAdd(caller, "steel mill", "e7", "tag");
		params = caller.params("entAdd");
		assertEquals("steel mill", params.get("keyword").getAsString());
		assertEquals("e7", params.get("entId").getAsString());
	}

	@Test
	public void urlCallsRefuseAUrlThatIsNotHttp() {
		// None of these URLs starts with http: one is ftp, one is null, and one has a leading
		// space. Each call returns null.
		assertNull(http.searchResult(caller, "ftp://x.example/s?q=1", 0, true));
		assertNull(http.iWorks(caller, null, 0, "tok", true));
		assertNull(http.searchResultByPage(caller, " file:/x", 1, "t"));
		// One round lets any request that was started reach the server before the zero count is
		// checked.
		waitFor(() -> true);
		assertEquals(0, server.requests().size());
	}
}
