/*
 * Performs the login for a mapped Login by passing its username and password to the current
 * session, then returns the shared empty response.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LoginWorker implements ExecutionWorker<Login, EmptyResponse> {

	private final CurrentSession currentSession;

	@Inject
	public LoginWorker(CurrentSession currentSession) {
		this.currentSession = currentSession;
	}

	@Override
	public EmptyResponse processRequest(Login request) throws Exception {
		// Any exception from the session login propagates out of this method, and no response is
		// returned.
		currentSession.login(request.getUsername(), request.getPassword());
		return EmptyResponse.getInstance();
	}
}
