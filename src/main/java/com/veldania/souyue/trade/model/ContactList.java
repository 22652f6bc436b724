/*
 * Builds a member from JSON; optString turns a missing igid or name into an empty string.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * 推荐会员
 */
public class ContactList {
	public String igid;
	public String name;

	public static ContactList newInstanceWithContactStr(JSONObject json) {
		ContactList contact = new ContactList();
		contact.igid = json.optString("igid");
		contact.name = json.optString("name");
		return contact;
	}
}
