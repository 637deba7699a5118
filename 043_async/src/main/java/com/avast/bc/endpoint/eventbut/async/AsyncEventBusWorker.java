/*
 * Builds a snapshot of the asynchronous event bus for a request that carries no input, packing the
 * event identifiers and subscriber names from the injected Subscribers registry into one
 * descriptor.
 */
package com.avast.bc.endpoint.eventbut.async;

import com.avast.bc.endpoint.eventbut.async.model.AsyncEventBusDescriptor;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.avast.bc.eventbus.async.impl.subscriber.Subscribers;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AsyncEventBusWorker implements ExecutionWorker<EmptyRequest, AsyncEventBusDescriptor> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventBusWorker.class);

    private final Subscribers subscribers;

    @Inject
    public AsyncEventBusWorker(Subscribers subscribers) {
        this.subscribers = subscribers;
    }

    @Override
    public AsyncEventBusDescriptor processRequest(EmptyRequest emptyRequest) throws Exception {
        // Both sets are read from the registry on each call, so every response reflects its
        // contents at that moment; the request argument is not used.
        return new AsyncEventBusDescriptor(subscribers.eventIds(), subscribers.subscribers());
    }
}
