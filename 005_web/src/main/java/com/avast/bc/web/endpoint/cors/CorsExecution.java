/*
 * Wires the injected CorsWorker into a synchronous execution over the empty CORS request and
 * response types.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CorsExecution extends SyncExecution<EmptyRequest, EmptyResponse> {
    @Inject
    public CorsExecution(CorsWorker corsWorker) {
        super(corsWorker);
    }
}
