/*
 * Parses bar entries from JSON with two factories: one for news and product categories, one for
 * member classes. Any field a factory doesn't read stays an empty string.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the category bar: a news category (src), a product category (id) or a member
 * class (ClassID).
 */
public class LeftMenuCate {
	public String id = "";
	public String src = "";
	public String ClassID = "";
	public String name = "";
	/**
	 * Null unless the JSON had a "child" array, so getChild can return null.
	 */
	private List<LeftMenuCate> child;

	public List<LeftMenuCate> getChild() {
		return child;
	}

	/** 资讯分类 {name, src, child} 或产品分类 {id, name} */
	public static LeftMenuCate newInstanceWithStr(JSONObject json) {
		LeftMenuCate cate = new LeftMenuCate();
		cate.id = json.optString("id");
		cate.src = json.optString("src");
		cate.name = json.optString("name");
		JSONArray children = json.optJSONArray("child");
		if (children != null) {
			cate.child = new ArrayList<LeftMenuCate>();
			for (int i = 0; i < children.length(); i++) {
				// Each child is parsed by this same method, so nested children of any depth are
				// kept.
				cate.child.add(newInstanceWithStr(children.optJSONObject(i)));
			}
		}
		return cate;
	}

	/** 会员分类 {ClassID, ClassName} */
	public static LeftMenuCate newInstanceWithContactStr(JSONObject json) {
		LeftMenuCate cate = new LeftMenuCate();
		cate.ClassID = json.optString("ClassID");
		cate.name = json.optString("ClassName");
		return cate;
	}
}
