// Stand-in for the AQuery (android-query) library variant that the app calls and that no registry serves: only the members the app calls.
package com.androidquery.callback;

public class AjaxStatus {

	public static final int NETWORK_OK = 200;

	private final int code;
	private final String background;

	public AjaxStatus(int code, String background) {
		this.code = code;
		this.background = background;
	}

	public int getCode() {
		return code;
	}

	public String getBackground() {
		return background;
	}
}
