/*
 * Routes requests by URL pattern the same way as its parent transport. It replaces the response
 * listener the caller passes with the shared ClientSynchronizationResponseListener, so every error
 * from these requests is logged and answered by that listener.
 */
package com.avast.bc.core.clientsync.transport;

import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.TransportContext;
import com.avast.cloud.UrlMapping;
import com.avast.cloud.UrlPatternMatchingTransport;

import java.util.List;
import java.util.Map;

public class ClientSynchronizationTransport extends UrlPatternMatchingTransport {

    public ClientSynchronizationTransport(List<UrlMapping> mappings, TransportContext transportContext,
            boolean keepAlive) {

        super(mappings, transportContext, keepAlive);
    }

    @Override
    public RequestWorker handleRequest(Object req, Connection connection, ResponseListener responseListener,
            Map<String, Object> attributes) throws Exception {

        // The responseListener argument is ignored here.
        return super.handleRequest(req, connection, ClientSynchronizationResponseListener.INSTANCE, attributes);
    }
}
