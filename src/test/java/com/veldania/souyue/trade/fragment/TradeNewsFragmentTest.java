/*
 * Tests the news page, both as the home content and hosted by NewsListActivity. On the home page
 * it covers paging by pulling up, reloading by pulling down, reusing cached pages, switching
 * category while a page is loading, opening an article, error retry and the empty-source tip. The
 * hosted cases check that the FLAG goes out as sid with the bar hidden, and that a title search
 * pages with its own request.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.NewsDetailActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.model.LeftMenuCate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeNewsFragmentTest extends AppTestCase {

	@Test
	public void homePagesThroughNewsAndOpensARow() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TradeNewsFragment news = (TradeNewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		ListView list = news.getPullToRefreshListView().getRefreshableView();
		AdapterView<?> bar = (AdapterView<?>) news.getView().findViewById(R.id.list_slide_menu_bar);
		// The bar holds 8 categories, and the default list has 25 rows, so it grows 10, 20, then
		// 25.
		waitFor(() -> rows(list) == 10 && bar.getCount() == 8);
		assertEquals("All", ((LeftMenuCate) bar.getItemAtPosition(0)).name);
		assertEquals("st1", ((LeftMenuCate) bar.getItemAtPosition(1)).src);

		pull(news.getPullToRefreshListView(), false);
		waitFor(() -> rows(list) == 20);
		pull(news.getPullToRefreshListView(), false);
		waitFor(() -> rows(list) == 25);
		// A third pull up at 25 rows is expected to ask for nothing, as the zero count for page 4
		// shows.
		pull(news.getPullToRefreshListView(), false);

		pull(news.getPullToRefreshListView(), true);
		// After the pull down, page 1 has been requested twice and the list is back to 10 rows.
		waitFor(() -> count("GET /news/list?p=1&src=") == 2 && rows(list) == 10);
		assertEquals(0, count("GET /news/list?p=4&src="));
		// pull down went to the network; the next pull up takes page 2 from the cache
		pull(news.getPullToRefreshListView(), false);
		waitFor(() -> rows(list) == 20);
		assertEquals(1, count("GET /news/list?p=2&src="));

		// a category picked while page 3 is still on its way
		pull(news.getPullToRefreshListView(), false);
		// Whatever page 3 brings, the list is expected to end on the first 10 rows of st1.
		clickItem(bar, 1);
		waitFor(() -> rows(list) == 10 && count("GET /news/list?p=1&src=st1") == 1);
		clickItem(list, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// n1 is the first row of st1, passed on as id.
		assertEquals("n1", detail.getStringExtra("id"));
	}

	@Test
	public void errorRetriesAndEmptySourceShowsNoNews() throws Exception {
		cutNetwork();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TradeNewsFragment news = (TradeNewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		ListView list = news.getPullToRefreshListView().getRefreshableView();
		TextView tip = (TextView) news.getView().findViewById(R.id.load_tip);
		waitFor(() -> tip.getText().toString().equals(home.getString(R.string.load_error)));

		restoreNetwork();
		news.getView().findViewById(R.id.load_root).performClick();
		// The load_root overlay is expected to hide once rows are in.
		waitFor(() -> rows(list) == 10 && !isShown(news.getView().findViewById(R.id.load_root)));

		// Source mc2 has no news on the stub server, so one request leaves the no_news tip and an
		// empty list.
		news.setOrUpdateSrc("mc2");
		waitFor(() -> tip.getText().toString().equals(home.getString(R.string.no_news)));
		assertEquals(1, count("GET /news/list?p=1&src=mc2"));
		assertEquals(0, rows(list));
	}

	@Test
	public void newsListActivitySendsTheFlagAsSidWithoutBar() {
		Intent intent = new Intent().putExtra("NewsListActivity", TradeNewsFragment.TYPE_INDEX).putExtra("FLAG", "st2");
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		// NewsListActivity puts the fragment in android.R.id.content rather than a home frame.
		TradeNewsFragment news = (TradeNewsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor(() -> rows(news.getPullToRefreshListView().getRefreshableView()) == 3);
		assertEquals(1, count("GET /news/list?p=1&sid=st2"));
		assertFalse(isShown(news.getView().findViewById(R.id.list_slide_menu_bar)));
	}

	@Test
	public void newsListActivitySearchesTitlesPageByPage() {
		Intent intent = new Intent().putExtra("NewsListActivity", TradeNewsFragment.TYPE_SEARCH).putExtra("TITLE", "st");
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		TradeNewsFragment news = (TradeNewsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ListView list = news.getPullToRefreshListView().getRefreshableView();
		waitFor(() -> rows(list) == 10);
		pull(news.getPullToRefreshListView(), false);
		// The search has 11 hits, so page 2 adds 1 row.
		waitFor(() -> rows(list) == 11);
		assertEquals(1, count("GET /news/search?key=st&p=2"));
	}
}
