/*
 * Wires the logout data mapper into a Netty endpoint with a no-op synchronous execution, because
 * the mapper does all the work and ends the request with a redirect.
 */
package com.avast.bc.web.endpoint.logout;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.execution.NoOpSyncExecution;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LogoutEndpoint extends AbstractNettyEndpoint<EmptyRequest, EmptyResponse> {


    @Inject
    public LogoutEndpoint(LogoutDataMapper logoutDataMapper) {
        super(new NoOpSyncExecution(), logoutDataMapper);
    }

}
