/*
 * A stateless shared AQuery transformer that turns UTF-8 reply bytes into an HttpJsonResponse
 * using Gson's parser.
 */
package com.veldania.souyue.net;

import com.androidquery.callback.Transformer;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JsonTransformer implements Transformer {
	private static final JsonTransformer INSTANCE = new JsonTransformer();

	public static JsonTransformer getInstance() {
		return INSTANCE;
	}

	@Override
	public <T> T transform(String url, Class<T> type, byte[] data) {
		String json = new String(data, StandardCharsets.UTF_8);
		// A top-level array or primitive makes getAsJsonObject throw; the requested type must
		// accept an HttpJsonResponse, or the cast throws.
		return type.cast(new HttpJsonResponse(JsonParser.parseString(json).getAsJsonObject()));
	}
}
