/*
 * Holds the API's endpoint constants and builds query URLs from them: buildUrl appends each map
 * entry as key=value, encoding only the values.
 */
package com.veldania.souyue.trade.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The trade network's API: every URL on one host.
 */
public class TradeUrlConfig {

	public static final String HOST = "http://trade.app.example/";

	/** 行业资讯分类 */
	public static final String CATEGORY_URL = HOST + "news/category";
	/** 行业资讯列表 (src or sid, p) */
	public static final String INFOS_URL = HOST + "news/list";
	/** 资讯搜索, the encoded key is appended (p) */
	public static final String SEARCH_INQUIRY = HOST + "news/search?key=";
	/** 产品分类 */
	public static final String CATEGORY_PROD_URL = HOST + "product/category";
	/** 供应列表 (pnum, psize, ig, cid) */
	public static final String PRODUCTS_URL = HOST + "product/list";
	/** 产品搜索, the encoded key is appended (pnum) */
	public static final String SEARCH_PRODUCT = HOST + "product/search?key=";
	/** 推荐会员分类 */
	public static final String RECOMMENDATION_MEMBERS = HOST + "member/class";
	/** 推荐会员列表 (classid, pi) */
	public static final String RECOMMENDATION_MEMBERS_LIST = HOST + "member/list";
	/** 加入行业 (syuid, syuname, syemail) */
	public static final String SY_JOIN_HYZG = HOST + "user/join";

	/** 本行业的id */
	public static final String IGID = "1";
	/** 当前app的名称 */
	public static final String APP_NAME = "souyue";

	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A base that already has a query, such as SEARCH_INQUIRY plus an encoded key, continues
		// with '&'.
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		// Parameters follow the map's iteration order, and an empty map returns the URL unchanged.
		// For example, INFOS_URL with {src="a b", p="2"} in that order gives
		// news/list?src=a+b&p=2.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value is sent as an empty one; form encoding turns spaces into '+'.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this line is not expected to
			// be reached.
			throw new IllegalStateException(e);
		}
	}
}
