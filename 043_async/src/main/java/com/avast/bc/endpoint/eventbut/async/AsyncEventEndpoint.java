/*
 * Exposes the event bus descriptor as a Netty endpoint by handing the synchronous execution and
 * the JSON data mapper to the endpoint base class, which adds no further logic here.
 */
package com.avast.bc.endpoint.eventbut.async;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.eventbut.async.model.AsyncEventBusDescriptor;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AsyncEventEndpoint extends AbstractNettyEndpoint<EmptyRequest, AsyncEventBusDescriptor> {

    @Inject
    public AsyncEventEndpoint(AsyncEventExecution execution, AsyncEventDataMapper endpointMapper) {
        super(execution, endpointMapper);
    }
}
