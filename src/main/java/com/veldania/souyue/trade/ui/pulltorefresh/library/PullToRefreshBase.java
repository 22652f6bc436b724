/*
 * Lays out a header indicator, the scrolling view from createRefreshableView and a footer
 * indicator in a vertical LinearLayout, with the middle view taking all spare height. A pull
 * direction is picked once a vertical drag passes the touch slop. The gesture is then taken from
 * the child and the matching indicator is shown. Releasing beyond releaseDistance calls the
 * listener. The refreshing flag blocks new pulls until the owner calls onRefreshComplete.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veldania.souyue.R;

/**
 * A list that refreshes on a pull: a drag down at its top or up at its bottom, as the mode allows,
 * calls the listener; onRefreshComplete ends the refresh.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		BOTH, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	/**
	 * 48 dp in pixels: at density 2, a drag must reach 96 px before releasing it refreshes.
	 */
	private final float releaseDistance;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private float startX;
	private float startY;
	/**
	 * 0 for no pull, otherwise PULL_DOWN or PULL_UP; it is chosen once per gesture and reset on
	 * down, up and cancel.
	 */
	private int pull;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = 48 * getResources().getDisplayMetrics().density;
		header = newIndicator(context);
		// Called from this constructor, before a subclass's own fields are set, so an override
		// must not rely on them.
		refreshableView = createRefreshableView(context);
		footer = newIndicator(context);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	protected abstract T createRefreshableView(Context context);

	private TextView newIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		// The touch slop doubles as the indicators' vertical padding.
		indicator.setPadding(0, touchSlop, 0, touchSlop);
		indicator.setVisibility(GONE);
		return indicator;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private boolean isReadyForPullDown() {
		View first = refreshableView.getChildAt(0);
		// An empty list, with no first child, counts as being at the top.
		return refreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= refreshableView.getPaddingTop());
	}

	private boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// && binds tighter than ||, so an empty adapter is always ready; otherwise the last item
		// must be visible and must end within the bottom padding.
		return count == 0 || refreshableView.getLastVisiblePosition() == count - 1
				&& (last == null || last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}

	/** Which pull the move from the down point starts, if any */
	private int startPull(MotionEvent event) {
		float dy = event.getY() - startY;
		// With touchSlop 16 and a down point at y 100, a move to y 110 starts nothing. A move to y
		// 160 with x moved 10 is a vertical pull of 60.
		if (refreshing || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(event.getX() - startX)) {
			return 0;
		}
		// A pull down or up each needs the mode to allow it and the list to sit at that end.
		if (dy > 0 && mode != Mode.PULL_UP_TO_REFRESH && isReadyForPullDown()) {
			return PULL_DOWN;
		}
		if (dy < 0 && mode != Mode.PULL_DOWN_TO_REFRESH && isReadyForPullUp()) {
			return PULL_UP;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
			pull = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
			pull = startPull(event);
		}
		// Returning true once a pull is chosen takes the rest of the gesture from the child and
		// sends it to onTouchEvent.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When no child took the down event, this records the down point and clears pull;
			// returning true keeps the rest of the gesture here.
			onInterceptTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				pull = startPull(event);
			}
			if (pull != 0) {
				TextView indicator = pull == PULL_DOWN ? header : footer;
				indicator.setVisibility(VISIBLE);
				indicator.setText(Math.abs(event.getY() - startY) >= releaseDistance ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pull != 0 && Math.abs(event.getY() - startY) >= releaseDistance) {
				// The indicator stays shown with the loading text until onRefreshComplete is
				// called; the listener must be set by this point.
				refreshing = true;
				(pull == PULL_DOWN ? header : footer).setText(R.string.loading);
				if (pull == PULL_DOWN) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			pull = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			pull = 0;
			return true;
		}
		return false;
	}
}
