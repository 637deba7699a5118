/*
 * Builds a transport filter that passes an HTTP request on to the wrapped transport only when its
 * whole URI matches one of the configured regular expressions, and otherwise returns null so the
 * request goes no further. The patterns come from a configuration property and are compiled once
 * in init, which must run before any filter handles a request, because each filter reads the
 * shared compiled list. Channel events always go straight to the wrapped transport.
 */
package com.avast.bc.web.auth.filter;

import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;
import com.avast.syringe.config.ConfigProperty;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlPreFilterFactory extends TransportFilterFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(UrlPreFilterFactory.class);

    @ConfigProperty
    private List<String> allowedUrlPatterns;

    /**
     * Filled only by init and shared by every filter this factory creates; an empty list means
     * every request is stopped.
     */
    private List<Pattern> compiledPatterns = Lists.newArrayList();


    @PostConstruct
    public void init() {
        for (String pattern : allowedUrlPatterns) {
            final Pattern compiledPattern = Pattern.compile(pattern);
            compiledPatterns.add(compiledPattern);
        }
        LOGGER.debug("AllowedUrlPatterns: " + Arrays.toString(allowedUrlPatterns.toArray()));
    }

    protected Transport createTransportFilter(TransportContext transportContext, final Transport wrappedTransport) throws
            Exception {
        return new Transport() {
            public RequestWorker handleRequest(Object message, Connection connection, ResponseListener responseListener,
                    Map<String, Object> map) throws Exception {
                // The cast assumes every message is a DefaultHttpRequest; any other message type
                // throws ClassCastException.
                DefaultHttpRequest httpRequest = (DefaultHttpRequest) message;


                for (Pattern pattern : compiledPatterns) {
                    // matches() needs the entire URI, query string included, to match, so the
                    // pattern "/api/.*" accepts "/api/x?y=1" but rejects "/api".
                    if (pattern.matcher(httpRequest.getUri()).matches()) {
                        return wrappedTransport.handleRequest(message, connection, responseListener, map);
                    }
                }

                // URI not allowed by any pattern; request is not passed on
                return null;
            }

            public List<EventJob> channelEvent(CloudEvent e, Connection connection) {
                return wrappedTransport.channelEvent(e, connection);
            }
        };
    }
}
