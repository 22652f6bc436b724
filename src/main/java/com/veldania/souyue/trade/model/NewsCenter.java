/*
 * Builds a news item from JSON; a missing id or title becomes an empty string through optString.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * 行业资讯
 */
public class NewsCenter {
	public String id;
	public String title;

	public static NewsCenter newInstance(JSONObject json) {
		NewsCenter news = new NewsCenter();
		news.id = json.optString("id");
		news.title = json.optString("title");
		return news;
	}
}
