/*
 * A stateless shared AQuery transformer that decodes reply bytes as UTF-8 text; the requested type
 * must accept a String, or the cast throws.
 */
package com.veldania.souyue.net;

import com.androidquery.callback.Transformer;

import java.nio.charset.StandardCharsets;

public class StringTransformer implements Transformer {
	private static final StringTransformer INSTANCE = new StringTransformer();

	public static StringTransformer getInstance() {
		return INSTANCE;
	}

	@Override
	public <T> T transform(String url, Class<T> type, byte[] data) {
		return type.cast(new String(data, StandardCharsets.UTF_8));
	}
}
