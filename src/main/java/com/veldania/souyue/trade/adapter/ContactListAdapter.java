/*
 * Supplies the two values TradeTextAdapter needs for a member row: the name as its text and igid
 * as the row's id.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.ContactList;

public class ContactListAdapter extends TradeTextAdapter<ContactList> {

	public ContactListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getId(ContactList item) {
		return item.igid;
	}

	@Override
	protected String getText(ContactList item) {
		return item.name;
	}
}
