/*
 * Its only state is cachePolicy, a public int that each callback object carries.
 */
package com.veldania.souyue.net;

/**
 * The callback object handed to every HttpInternal call: a caller subclasses it with the
 * <method>Callback(String url, HttpJsonResponse res, AjaxStatus status) methods that it wants.
 */
public class Http {
	public int cachePolicy;
}
