/*
 * Wraps LoginWorker in SyncExecution so the login endpoint processes each Login synchronously.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LoginEndpointExecution extends SyncExecution<Login, EmptyResponse> {

	@Inject
	public LoginEndpointExecution(
			final LoginWorker endpointWorker) {
		super(endpointWorker);
	}
}
