// Stand-in for the AQuery (android-query) library variant that the app calls and that no registry serves: only the members the app calls.
package com.androidquery.callback;

public interface Transformer {

	<T> T transform(String url, Class<T> type, byte[] data);
}
