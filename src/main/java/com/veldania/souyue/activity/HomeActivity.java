/*
 * Builds the home screen from a SlidingMenu whose rows come from the trade_pages string array. A
 * tap on a row passes its position to showPage, which swaps one new trade fragment into
 * home_content, and then the menu closes. Because replace is used, only one page sits in the
 * content area at a time. onCreate also starts HyzgBindService each time the activity is created,
 * including after recreation.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.souyue.R;
import com.veldania.souyue.trade.fragment.TradeContactFragment;
import com.veldania.souyue.trade.fragment.TradeNewsFragment;
import com.veldania.souyue.trade.fragment.TradeSupplyFragment;
import com.veldania.souyue.trade.service.HyzgBindService;

/**
 * 首页: the side menu lists the trade pages, the content shows the one chosen.
 */
public class HomeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		ListView menu = (ListView) findViewById(R.id.home_menu);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.trade_pages)));
		menu.setOnItemClickListener(this);
		// On recreation the fragment manager restores the last page itself, so adding one here
		// would stack a second copy.
		if (savedInstanceState == null) {
			showPage(0);
		}
		startService(new Intent(this, HyzgBindService.class));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showPage(position);
		slidingMenu.showContent();
	}

	private void showPage(int position) {
		// Position 0 is news, 1 is supply, and any other position, such as 2, is contacts; the
		// menu rows must stay in this order in trade_pages.
		Fragment page = position == 0 ? new TradeNewsFragment()
				: position == 1 ? new TradeSupplyFragment() : new TradeContactFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, page).commit();
	}
}
