/*
 * Wraps one parsed JSON object, fixed at construction and returned by getBody as is.
 */
package com.veldania.souyue.net;

import com.google.gson.JsonObject;

/**
 * A JSON reply of the API.
 */
public class HttpJsonResponse {
	private final JsonObject body;

	public HttpJsonResponse(JsonObject body) {
		this.body = body;
	}

	public JsonObject getBody() {
		return body;
	}
}
