/*
 * Wires the login endpoint from its synchronous execution, which runs LoginWorker, and from
 * LoginDataMapper, which builds the Login and maps the result or error.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LoginEndpoint extends AbstractNettyEndpoint<Login, EmptyResponse> {

	@Inject
	public LoginEndpoint(LoginEndpointExecution endpointExecution, LoginDataMapper dataMapper) {
		super(endpointExecution, dataMapper);
	}

}
