/*
 * Connects the injected ClientSynchronizationWorker to the SyncExecution base class, with
 * ClientFrames as both the request and the response data type.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.endpoint.execution.SyncExecution;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientSynchronizationExecution extends SyncExecution<ClientFrames, ClientFrames> {

    @Inject
    public ClientSynchronizationExecution(ClientSynchronizationWorker executionWorker) {
        super(executionWorker);
    }
}
