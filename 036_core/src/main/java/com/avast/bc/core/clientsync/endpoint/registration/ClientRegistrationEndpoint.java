/*
 * Binds the registration data mapper, which decodes requests and maps errors, to the synchronous
 * registration execution through the Netty endpoint base class. The class adds no logic of its
 * own.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientRegistrationEndpoint
		extends AbstractNettyEndpoint<ClientRegistrationRequest, ClientRegistrationResponse> {

	@Inject
	public ClientRegistrationEndpoint(ClientRegistrationExecution execution,
			ClientRegistrationDataMapper dataMapper) {

		super(execution, dataMapper);
	}
}
