/*
 * Each call reads and parses the stored user again and returns a new User object, so a User held
 * by a caller doesn't reflect later changes to the stored JSON.
 */
package com.veldania.souyue.utils;

import com.google.gson.Gson;
import com.veldania.souyue.module.User;

/**
 * The logged-in user, stored by the login under KEY_USER as Gson JSON; none for a guest.
 */
public class SYUserManager {
	public static final String KEY_USER = "KEY_USER";
	private static final SYUserManager INSTANCE = new SYUserManager();

	public static SYUserManager getInstance() {
		return INSTANCE;
	}

	public User getUser() {
		String json = SYSharedPreferences.getInstance().getString(KEY_USER, null);
		// A missing or blank entry means no user, because StringUtils.isEmpty trims before
		// checking.
		return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
	}

	public String getUserId() {
		User user = getUser();
		// A guest gives "" here but null from getToken.
		return user == null ? "" : String.valueOf(user.userId());
	}

	public String getToken() {
		User user = getUser();
		return user == null ? null : user.token();
	}
}
