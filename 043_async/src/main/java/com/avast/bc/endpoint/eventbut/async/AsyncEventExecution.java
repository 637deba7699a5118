/*
 * Runs the descriptor-building worker synchronously for an empty request. The worker is injected
 * by its generic type, so AsyncEventBusWorker, which implements exactly that type, can fill this
 * slot.
 */
package com.avast.bc.endpoint.eventbut.async;

import com.avast.bc.endpoint.eventbut.async.model.AsyncEventBusDescriptor;
import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AsyncEventExecution extends SyncExecution<EmptyRequest, AsyncEventBusDescriptor> {
    @Inject
    public AsyncEventExecution(ExecutionWorker<EmptyRequest, AsyncEventBusDescriptor> executionWorker) {
        super(executionWorker);
    }
}
