/*
 * Tests the supply page, a grid that pages by 12 products, both on the home screen and hosted by
 * ProductsListActivity. It covers paging, reloading, switching category mid-load, opening a
 * product, the empty-category tip, error retry for a single category, and title search. The last
 * search checks that a key containing "&" is sent whole.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.ProductsListActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.model.LeftMenuCate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeSupplyFragmentTest extends AppTestCase {

	@Test
	public void homeGridPagesByTwelveAndOpensACell() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TradeSupplyFragment supply = openPage(home, 1, TradeSupplyFragment.class);
		GridView grid = supply.getPullToRefreshGridView().getRefreshableView();
		AdapterView<?> bar = (AdapterView<?>) supply.getView().findViewById(R.id.list_slide_menu_bar);
		// The default category has 30 products, so the grid shows 12, then 24, then 30. The bar
		// has 5 entries, with c1 at position 1.
		waitFor(() -> rows(grid) == 12 && bar.getCount() == 5);
		assertEquals("c1", ((LeftMenuCate) bar.getItemAtPosition(1)).id);

		pull(supply.getPullToRefreshGridView(), false);
		waitFor(() -> rows(grid) == 24);
		pull(supply.getPullToRefreshGridView(), false);
		waitFor(() -> rows(grid) == 30);
		pull(supply.getPullToRefreshGridView(), true);
		// The pull down requests page 1 a second time, and the grid drops back to 12.
		waitFor(() -> count("GET /product/list?psize=12&pnum=1&ig=1&cid=") == 2 && rows(grid) == 12);
		// No page 4 is requested, since 30 products fit in three pages of 12.
		assertEquals(0, count("GET /product/list?psize=12&pnum=4&ig=1&cid="));

		// a category picked while page 2 is still on its way
		pull(supply.getPullToRefreshGridView(), false);
		// Bar position 2 is c2, which has 10 products. The grid must end on those even though page
		// 2 of the default category was on its way.
		clickItem(bar, 2);
		waitFor(() -> rows(grid) == 10 && count("GET /product/list?psize=12&pnum=1&ig=1&cid=c2") == 1);
		clickItem(grid, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(SupplyDetailActivity.class.getName(), detail.getComponent().getClassName());
		// p13 is the first product of c2, passed on as id.
		assertEquals("p13", detail.getStringExtra("id"));

		clickItem(bar, 4);
		TextView tip = (TextView) supply.getView().findViewById(R.id.load_tip);
		// Bar position 4 is a category with no products, which shows the no_products tip.
		waitFor(() -> tip.getText().toString().equals(home.getString(R.string.no_products)));
	}

	@Test
	public void productsListActivityRetriesAnErrorFromTheNetwork() throws Exception {
		cutNetwork();
		// TYPE_INDEX with CID loads only category c3, and its first try fails on the cut network.
		Intent intent = new Intent().putExtra("ProductsListActivity", TradeSupplyFragment.TYPE_INDEX).putExtra("CID", "c3");
		ProductsListActivity activity = Robolectric.buildActivity(ProductsListActivity.class, intent).setup().get();
		TradeSupplyFragment supply = (TradeSupplyFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		TextView tip = (TextView) supply.getView().findViewById(R.id.load_tip);
		waitFor(() -> tip.getText().toString().equals(activity.getString(R.string.load_error)));

		restoreNetwork();
		supply.getView().findViewById(R.id.load_root).performClick();
		waitFor(() -> rows(supply.getPullToRefreshGridView().getRefreshableView()) == 8);
		// count only sees the restarted server, so the retry made exactly one request. c3 holds 8
		// products.
		assertEquals(1, count("GET /product/list?psize=12&pnum=1&ig=1&cid=c3"));
	}

	@Test
	public void productsListActivitySearchesTitlesPageByPage() {
		Intent intent = new Intent().putExtra("ProductsListActivity", TradeSupplyFragment.TYPE_SEARCH).putExtra("TITLE", "s");
		ProductsListActivity activity = Robolectric.buildActivity(ProductsListActivity.class, intent).setup().get();
		TradeSupplyFragment supply = (TradeSupplyFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		GridView grid = supply.getPullToRefreshGridView().getRefreshableView();
		waitFor(() -> rows(grid) == 12);
		pull(supply.getPullToRefreshGridView(), false);
		waitFor(() -> rows(grid) == 16);
		// A search sends only key and pnum, with no psize, ig or cid. Key s has 16 hits, so the
		// second page adds 4.
		assertEquals(1, count("GET /product/search?key=s&pnum=2"));

		// the whole key is sent, "&" and all: no title holds it
		intent.putExtra("TITLE", "steel & wire");
		// The same intent with a new TITLE is used for a fresh activity, so the first page is
		// loaded again.
		ProductsListActivity other = Robolectric.buildActivity(ProductsListActivity.class, intent).setup().get();
		TradeSupplyFragment search = (TradeSupplyFragment) other.getSupportFragmentManager().findFragmentById(android.R.id.content);
		TextView tip = (TextView) search.getView().findViewById(R.id.load_tip);
		waitFor(() -> tip.getText().toString().equals(other.getString(R.string.no_products)));
	}
}
