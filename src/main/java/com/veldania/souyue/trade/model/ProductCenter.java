/*
 * Builds a supply product from JSON; a missing id or title becomes an empty string through
 * optString.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * 供应产品
 */
public class ProductCenter {
	public String id;
	public String title;

	public static ProductCenter newInstanceWithStr(JSONObject json) {
		ProductCenter product = new ProductCenter();
		product.id = json.optString("id");
		product.title = json.optString("title");
		return product;
	}
}
