/*
 * Supplies the two values TradeTextAdapter needs for a news row: the title as its text and id as
 * the row's id.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.NewsCenter;

public class NewsAdapter extends TradeTextAdapter<NewsCenter> {

	public NewsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getId(NewsCenter item) {
		return item.id;
	}

	@Override
	protected String getText(NewsCenter item) {
		return item.title;
	}
}
