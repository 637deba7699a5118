/*
 * Adapts ClientRegistrationWorker to the SyncExecution base class, so the registration endpoint
 * can run it synchronously from ClientRegistrationRequest to ClientRegistrationResponse. Nothing
 * else is added here.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.endpoint.execution.SyncExecution;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientRegistrationExecution
		extends SyncExecution<ClientRegistrationRequest, ClientRegistrationResponse> {

	@Inject
	public ClientRegistrationExecution(ClientRegistrationWorker executionWorker) {

		super(executionWorker);
	}
}
