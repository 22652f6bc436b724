/*
 * Tests the contacts page. It covers paging by pulling up, reloading by pulling down, switching
 * the class from the bar while a page is loading, opening a contact, the empty-class tip, and
 * retrying after a failed first load. The default class has 25 rows on the stub server, so the
 * list grows 10, 20, then 25.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.model.LeftMenuCate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeContactFragmentTest extends AppTestCase {

	@Test
	public void homeContactsPageByClassAndOpenARow() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TradeContactFragment contacts = openPage(home, 2, TradeContactFragment.class);
		ListView list = contacts.getPullToRefreshListView().getRefreshableView();
		AdapterView<?> bar = (AdapterView<?>) contacts.getView().findViewById(R.id.list_slide_menu_bar);
		waitFor(() -> rows(list) == 10 && bar.getCount() == 3);
		assertEquals("1", ((LeftMenuCate) bar.getItemAtPosition(0)).ClassID);

		pull(contacts.getPullToRefreshListView(), false);
		waitFor(() -> rows(list) == 20);
		pull(contacts.getPullToRefreshListView(), false);
		waitFor(() -> rows(list) == 25);
		pull(contacts.getPullToRefreshListView(), true);
		// The pull down fetches page 1 from the network again, which makes it the second such
		// request, and the list drops back to 10 rows.
		waitFor(() -> count("GET /member/list?classid=0&pi=1") == 2 && rows(list) == 10);

		// a class picked while page 2 is still on its way
		pull(contacts.getPullToRefreshListView(), false);
		// The class is picked just after a pull up has started page 2. The list is expected to end
		// with class 2's first 10 rows, without the late page 2.
		clickItem(bar, 1);
		waitFor(() -> rows(list) == 10 && count("GET /member/list?classid=2&pi=1") == 1);
		clickItem(list, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first row of class 2 is member m16, passed on as igid.
		assertEquals("m16", detail.getStringExtra("igid"));

		clickItem(bar, 2);
		TextView tip = (TextView) contacts.getView().findViewById(R.id.load_tip);
		waitFor(() -> tip.getText().toString().equals(home.getString(R.string.no_contact)));
		// setOrUpdateSrc switches to a class id directly, without the bar.
		contacts.setOrUpdateSrc("1");
		waitFor(() -> rows(list) == 10 && count("GET /member/list?classid=1&pi=1") == 1);
	}

	@Test
	public void errorRetriesFromTheNetwork() throws Exception {
		cutNetwork();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TradeContactFragment contacts = openPage(home, 2, TradeContactFragment.class);
		TextView tip = (TextView) contacts.getView().findViewById(R.id.load_tip);
		waitFor(() -> tip.getText().toString().equals(home.getString(R.string.load_error)));

		restoreNetwork();
		contacts.getView().findViewById(R.id.load_root).performClick();
		waitFor(() -> rows(contacts.getPullToRefreshListView().getRefreshableView()) == 10);
		// count only sees the restarted server, so 1 means the retry made a single request.
		assertEquals(1, count("GET /member/list?classid=0&pi=1"));
	}
}
