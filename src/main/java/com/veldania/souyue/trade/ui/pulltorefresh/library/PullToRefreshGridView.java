/*
 * Supplies a GridView fixed at two columns as the pulled view; the base constructor creates it
 * before this constructor's body runs.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView grid = new GridView(context);
		grid.setNumColumns(2);
		return grid;
	}
}
