/*
 * Contract for signing a user in with a username and password.
 */
package com.avast.bc.web.security.credentials.service;

public interface LoginService
{
	void doLogin(String username, String password);
}
