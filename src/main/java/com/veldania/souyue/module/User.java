/*
 * A read-only user record with no setters: Gson fills the private fields by reflection, so the
 * field names must match the stored JSON keys.
 */
package com.veldania.souyue.module;

/**
 * The logged-in user, kept as Gson JSON by SYUserManager.
 */
public class User {
	private long userId;
	private String name;
	private String userName;
	private String email;
	private String token;

	public long userId() {
		return userId;
	}

	public String name() {
		return name;
	}

	public String userName() {
		return userName;
	}

	public String email() {
		return email;
	}

	public String token() {
		return token;
	}
}
