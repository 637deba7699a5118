// Small replacement written for this project: the Netty request framework's transport, which takes a request or passes it on.
package com.avast.cloud;

import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;

import java.util.List;
import java.util.Map;

public interface Transport {

    /**
     * Returns the worker that answers the request, or null when this transport does not take it.
     */
    RequestWorker handleRequest(Object request, Connection connection, ResponseListener responseListener,
            Map<String, Object> attributes) throws Exception;

    List<EventJob> channelEvent(CloudEvent cloudEvent, Connection connection);
}
