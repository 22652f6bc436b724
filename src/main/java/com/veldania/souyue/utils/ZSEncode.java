/*
 * URLEncoder form-encodes spaces as '+', which the replace turns into %20, while a literal '+' has
 * already become %2B: "a b+c" gives "a%20b%2Bc".
 */
package com.veldania.souyue.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZSEncode {

	/** UTF-8 percent-encoding of a URL part */
	public static String encodeURI(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
