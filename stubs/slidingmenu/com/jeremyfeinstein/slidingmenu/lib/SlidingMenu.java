// Stand-in for the SlidingMenu side-menu library that the app names and that no registry serves:
// only the members the app calls. Its first child is the menu, which lies behind the second, the
// content; a sideways drag on the content slides it open or shut.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private float startX;
	private float startY;
	private float startOffset;
	private boolean ignored;
	private boolean dragging;

	/**
	 * Reads only the touch slop; the library's constructor also applies the SlidingMenu attributes
	 * in attrs, such as the behind offset.
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Drags that start on this view are left to the view. */
	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public boolean isMenuShowing() {
		return getContent().getTranslationX() > 0;
	}

	/**
	 * Snaps shut at once, where the library's showContent() animates the slide.
	 */
	public void showContent() {
		getContent().setTranslationX(0);
	}

	private View getContent() {
		return getChildAt(1);
	}

	/**
	 * Fixed at three quarters of the width; the library sizes the menu from its behind offset or
	 * width settings.
	 */
	private int getMenuWidth() {
		return getWidth() * 3 / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 3 / 4, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	private boolean isOnIgnoredView(float x, float y) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown()) {
				rect.set(0, 0, view.getWidth(), view.getHeight());
				offsetDescendantRectToMyCoords(view, rect);
				if (rect.contains((int) x, (int) y)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			startOffset = getContent().getTranslationX();
			ignored = isOnIgnoredView(startX, startY);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - startX;
			dragging = !ignored && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - startY);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging && !onInterceptTouchEvent(event)) {
			return !ignored;
		}
		float offset = Math.max(0, Math.min(getMenuWidth(), startOffset + event.getX() - startX));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			getContent().setTranslationX(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getContent().setTranslationX(offset > getMenuWidth() / 2 ? getMenuWidth() : 0);
			dragging = false;
			break;
		}
		return true;
	}
}
