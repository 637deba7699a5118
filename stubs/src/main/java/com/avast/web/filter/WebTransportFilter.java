// Small replacement written for this project: base of the web filters that prepare a request's attributes before the wrapped transport sees it.
package com.avast.web.filter;

import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Transport;
import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;

import java.util.List;
import java.util.Map;

public abstract class WebTransportFilter implements Transport {

    private final Transport transport;

    protected WebTransportFilter(Transport transport) {
        this.transport = transport;
    }

    @Override
    public RequestWorker handleRequest(Object request, Connection connection, ResponseListener responseListener,
            Map<String, Object> attributes) throws Exception {
        filterRequest(request, attributes);
        return transport.handleRequest(request, connection, responseListener, attributes);
    }

    /**
     * Called for each request before it is offered to the wrapped transport.
     */
    protected abstract void filterRequest(Object request, Map<String, Object> attributes) throws Exception;

    @Override
    public List<EventJob> channelEvent(CloudEvent cloudEvent, Connection connection) {
        return transport.channelEvent(cloudEvent, connection);
    }
}
