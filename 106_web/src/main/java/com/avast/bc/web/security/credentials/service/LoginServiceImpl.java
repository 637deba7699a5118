/*
 * Signs in by passing the credentials straight to the current session, with no count of failed
 * attempts.
 */
package com.avast.bc.web.security.credentials.service;

import com.avast.business.web.ui.authentication.CurrentSession;

public class LoginServiceImpl implements LoginService
{
	final private CurrentSession currentSession;

	public LoginServiceImpl(CurrentSession currentSession)
	{
		this.currentSession = currentSession;
	}

	@Override
	public void doLogin(String username, String password)
	{
		currentSession.login(username, password);
	}
}
