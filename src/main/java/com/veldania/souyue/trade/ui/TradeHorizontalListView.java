/*
 * A Gallery that serves as the category bar and is made by layout inflation through its attribute
 * constructor. Call setSlidingIntercept with the screen's SlidingMenu so that drags on the bar
 * stay with the bar.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The category bar: a horizontal list of categories.
 */
@SuppressWarnings("deprecation")
public class TradeHorizontalListView extends Gallery {

	public TradeHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sideways drags on the bar scroll the bar instead of opening the side menu. */
	public void setSlidingIntercept(SlidingMenu menu) {
		menu.addIgnoredView(this);
	}
}
