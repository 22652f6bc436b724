/*
 * Tests the home screen. It should open on the news page and start the join service, and its
 * three-entry side menu should swap the content page and leave the menu closed. A sideways drag on
 * the category bar should stay with the bar, while the same drag below the bar should open the
 * sliding menu.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.souyue.AppTestCase;
import com.veldania.souyue.R;
import com.veldania.souyue.trade.fragment.TradeContactFragment;
import com.veldania.souyue.trade.fragment.TradeNewsFragment;
import com.veldania.souyue.trade.fragment.TradeSupplyFragment;
import com.veldania.souyue.trade.service.HyzgBindService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestCase {

	@Test
	public void opensOnNewsStartsTheJoinServiceAndSwitchesPages() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof TradeNewsFragment);
		// getNextStartedService gives the earliest service started, so the join service must be
		// the first one the activity starts.
		assertEquals(HyzgBindService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

		AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.home_menu);
		assertEquals(3, menu.getCount());
		openPage(home, 1, TradeSupplyFragment.class);
		openPage(home, 2, TradeContactFragment.class);
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void categoryBarTakesSidewaysDragsThatElsewhereOpenTheMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SlidingMenu slidingMenu = home.getSlidingMenu();
		View bar = home.findViewById(R.id.list_slide_menu_bar);
		waitFor(() -> bar.isShown() && bar.getHeight() > 0);
		int[] menuAt = new int[2];
		int[] barAt = new int[2];
		slidingMenu.getLocationInWindow(menuAt);
		bar.getLocationInWindow(barAt);
		// The touches are dispatched to slidingMenu, so the bar's window position is made relative
		// to the menu. barY is the bar's vertical middle.
		float barY = barAt[1] - menuAt[1] + bar.getHeight() / 2f;

		dragRight(slidingMenu, barY);
		assertFalse(slidingMenu.isMenuShowing());
		// Three bar heights below the bar's middle lies outside the bar, so this drag is expected
		// to open the menu.
		dragRight(slidingMenu, barY + bar.getHeight() * 3);
		assertTrue(slidingMenu.isMenuShowing());
	}

	/**
	 * Drags from x 10 to 260 in five 50 px moves over 60 ms, at a fixed height.
	 */
	private static void dragRight(View view, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 260, y, 0));
	}
}
