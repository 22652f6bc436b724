/*
 * Shows a TradeNewsFragment that fills the window; this activity's own code reads none of the
 * intent's extras.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldania.souyue.trade.fragment.TradeNewsFragment;

/**
 * 行业资讯列表: TYPE_INDEX with FLAG, or TYPE_SEARCH with TITLE (the extra "NewsListActivity" holds the type).
 */
public class NewsListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment, so adding it again would
		// show two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TradeNewsFragment()).commit();
		}
	}
}
