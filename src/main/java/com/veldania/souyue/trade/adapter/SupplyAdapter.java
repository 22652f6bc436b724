/*
 * Supplies the two values TradeTextAdapter needs for a product row: the title as its text and id
 * as the row's id.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.ProductCenter;

public class SupplyAdapter extends TradeTextAdapter<ProductCenter> {

	public SupplyAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getId(ProductCenter item) {
		return item.id;
	}

	@Override
	protected String getText(ProductCenter item) {
		return item.title;
	}
}
