/*
 * Base for the app's Robolectric tests: every test gets a fresh stub server, started before it and
 * stopped after it. Tests build their state with the preference and login helpers, then fire the
 * app. waitFor lets background requests finish and their callbacks reach the main thread, and
 * every test, as well as openPage and pull, relies on it for that. count reads the request log of
 * whichever server is current. The list helpers click and drag views the way a user would.
 * cutNetwork and restoreNetwork let a test make loads fail and then succeed.
 */
package com.veldania.souyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.utils.SYUserManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Runs each test against the stub server, with the waits and gestures that the pages need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * restoreNetwork replaces this server, so count and requests only see requests made after the
	 * most recent start.
	 */
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a port where nothing listens, so that every request fails. */
	protected static void cutNetwork() throws Exception {
		// Port 0 lets the system pick a free port, and the socket closes as the block ends, so
		// nothing listens on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	protected void restoreNetwork() {
		// The old server is stopped before the new one starts, so a later count starts from the
		// new server's empty log.
		server.stop();
		server = StubServer.start();
	}

	protected static void putSetting(String key, String value) {
		// commit() writes synchronously, so the value is in place before the app reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	/** Stores the user as the login would. */
	protected static void logIn(long userId, String userName) {
		// The JSON also carries a fixed display name, email and token, and other tests expect
		// these in requests: the token in srpSubscribe30, the name as syuname and the email as
		// syemail.
		putSetting(SYUserManager.KEY_USER, "{\"userId\":" + userId + ",\"name\":\"Nick\",\"userName\":\"" + userName
				+ "\",\"email\":\"u@mail.example\",\"token\":\"tok\"}");
	}

	/** Runs the main looper, giving the background requests time, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Each round gives 20 ms of looper time and then 10 ms of real sleep. Across 500 rounds
		// that is about 10 s of simulated time before the test fails. The looper always runs once
		// first, so waitFor(() -> true) is a way to flush pending work.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The real sleep gives pool threads time for network work, because idling the
				// looper only advances simulated time.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	protected int count(String request) {
		// Only exact matches are counted, such as "GET /news/list?p=1&src=", so a request with
		// extra or reordered parameters does not count.
		return (int) server.requests().stream().filter(r -> r.equals(request)).count();
	}

	/** The rows of a list, without its footer. */
	protected static int rows(AdapterView<?> list) {
		// A list with a footer wraps its adapter in HeaderViewListAdapter, and counting the
		// wrapped adapter leaves the footer out: 10 rows plus a footer give 10. With no adapter
		// yet the result is 0, so waitFor can poll before the page sets one.
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter == null ? 0 : adapter.getCount();
	}

	protected static void clickItem(AdapterView<?> view, int position) {
		// The row view comes from the adapter, and the position doubles as the id, so the listener
		// sees the same row a tap would.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Picks the page at that position of the home side menu and waits for it to show. */
	protected static <F extends Fragment> F openPage(HomeActivity home, int position, Class<F> page) {
		// Tests pass 1 for the supply page and 2 for the contacts page.
		clickItem((AdapterView<?>) home.findViewById(R.id.home_menu), position);
		// The fragment swap is not done at the moment of the click, so this waits until the
		// content frame holds the wanted class.
		waitFor(() -> page.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.home_content)));
		return page.cast(home.getSupportFragmentManager().findFragmentById(R.id.home_content));
	}

	/** A drag down after scrolling to the top, or up after scrolling to the bottom. */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		AbsListView list = view.getRefreshableView();
		int end = down ? 0 : list.getCount() - 1;
		// Scrolling to the edge first puts the list where a drag can start a refresh. The wait
		// stops the drag from coming before the layout reaches that end.
		list.setSelection(end);
		waitFor(() -> (down ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == end);
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// The drag starts mid-view and makes five moves of 40 px, 200 px in all over 60 ms:
		// downward for a pull down, upward for a pull up.
		float dy = down ? 40 : -40;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y + 5 * dy, 0));
	}

	protected static boolean isShown(View view) {
		// Unlike View.isShown, this checks only the view's own flag, not its parents.
		return view.getVisibility() == View.VISIBLE;
	}
}
