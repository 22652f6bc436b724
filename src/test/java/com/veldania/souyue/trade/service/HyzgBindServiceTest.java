/*
 * Tests the service that joins a logged-in user through the join endpoint and stores the returned
 * igid and vsuid under that user's id. It checks when a request goes out, what it carries, and
 * which replies get stored.
 */
package com.veldania.souyue.trade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HyzgBindServiceTest extends AppTestCase {

	private static final TradeSharedPreferences IDS = TradeSharedPreferences.getInstance();

	private HyzgBindService run() {
		// handleIntent runs the service's work for one intent. The request is answered on a pool
		// thread, so the tests wait for the stored ids.
		return Robolectric.buildIntentService(HyzgBindService.class).create().handleIntent().get();
	}

	/**
	 * Feeds a reply straight to the callback as a file, the form the stub AQuery gives for a File
	 * result, with no network involved.
	 */
	private void reply(String json, int code) throws Exception {
		File file = File.createTempFile("join", ".json");
		Files.writeString(file.toPath(), json);
		Robolectric.buildIntentService(HyzgBindService.class).create().get()
				.onloadOrHistoryDataCallback(TradeUrlConfig.SY_JOIN_HYZG, file, new AjaxStatus(code, null));
	}

	@Test
	public void joinsALoggedInUserAndStoresTheIds() {
		logIn(7, "li lei");
		run();
		waitFor(() -> "1001".equals(IDS.getVsuid("7")));
		assertEquals("1", IDS.getIgid("7"));
		String join = server.requests().get(0);
		// The display name goes out as syuname, and the email goes out with its @ encoded.
		assertTrue(join, join.startsWith("GET /user/join?") && join.contains("syuid=7") && join.contains("syuname=Nick")
				&& join.contains("syemail=u%40mail.example"));

		// stored ids that the rule accepts send nothing
		run();
		waitFor(() -> true);
		assertEquals(1, server.requests().size());
	}

	@Test
	public void aGuestSendsNothing() {
		run();
		waitFor(() -> true);
		assertEquals(0, server.requests().size());
	}

	@Test
	public void storesOnlyWhatTheRulesAccept() throws Exception {
		logIn(8, "han mei");
		reply("{\"code\":\"500\",\"igid\":\"3\",\"vsuid\":\"4\"}", 200);
		reply("{\"code\":\"200\",\"igid\":\"3\",\"vsuid\":\"4\"}", 404);
		reply("{\"code\":\"200\",\"vsuid\":\"4\"}", 200);
		// A body code of 500, an HTTP 404 and a body without igid each leave both ids empty.
		assertEquals("", IDS.getIgid("8"));
		assertEquals("", IDS.getVsuid("8"));

		reply("{\"code\":\"200\",\"igid\":\"0\",\"vsuid\":\"-4\"}", 200);
		// An igid of 0 is stored, but a negative vsuid is not.
		assertEquals("0", IDS.getIgid("8"));
		assertEquals("", IDS.getVsuid("8"));

		// a non-positive igid asks again
		IDS.saveVsuid("8", "9");
		// igid 0 is not positive, so run() asks again even though vsuid is now set, and the new
		// reply replaces both ids.
		run();
		waitFor(() -> "1".equals(IDS.getIgid("8")));
		assertEquals("1001", IDS.getVsuid("8"));
	}
}
