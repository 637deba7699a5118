/*
 * Connects the client synchronization execution and its protobuf data mapper to a Netty endpoint
 * by passing both injected beans to the AbstractNettyEndpoint constructor, with ClientFrames as
 * both request and response type.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * BC end point that serves Client requests.
 */
@Named
public class ClientSynchronizationEndpoint extends AbstractNettyEndpoint<ClientFrames, ClientFrames> {
    @Inject
    public ClientSynchronizationEndpoint(final ClientSynchronizationExecution execution, ClientSynchronizationDataMapper endpointDataMapper) {
        super(execution, endpointDataMapper);
    }
}
