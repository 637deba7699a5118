package com.avast.bc.web.endpoint.login;

import com.google.common.base.MoreObjects;

/**
 * The user name and password of a sign-in request.
 */
public class Login {

	private final String username;
	private final String password;

	public Login(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The password is masked.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("username", username)
				.add("password", "***")
				.toString();
	}
}
