/*
 * Shared base for the servlet controllers: it passes the raw JSON payload to a ServiceInvoker and
 * returns the resulting bytes with status 200. Before the call it installs a thread-bound web
 * request context built from the servlet request's headers, URI and remote address. The finally
 * block flushes that context whether the invocation returns or throws. Exceptions from the invoker
 * are not caught here and reach the calling controller.
 */
package com.avast.bc.web.endpoint.services;

import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.bc.web.requestcontext.WebRequestContextImpl;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public abstract class AbstractServiceInvoker {

    private static Logger LOGGER = LoggerFactory.getLogger(AbstractServiceInvoker.class);

    private final ServiceInvoker serviceInvoker;

    protected AbstractServiceInvoker(ServiceInvoker serviceInvoker) {
        this.serviceInvoker = serviceInvoker;
    }

    protected ResponseEntity<byte[]> invokeService(byte[] requestPayload, HttpServletRequest request,
                                                   HttpServletResponse response) {
        // SLF4J prints a byte array as a list of numeric byte values, not as text.
        LOGGER.debug("Invoked WS: [{}]", requestPayload);
        // The web services run in the execution context that the thread's web request context sets up.
        WebRequestContextHolder.initialize(new WebRequestContextImpl(wrapServletRequest(request)));
        try {
            byte[] payload = serviceInvoker.invoke(requestPayload, new ServletRequest(request), new ServletResponse(response));
            return new ResponseEntity<>(payload, HttpStatus.OK);
        } finally {
            WebRequestContextHolder.flush();
        }
    }

    /**
     * The request headers go into the attributes as the Netty channels hold them ("Request:" and the name).
     */
    private static RequestWrapper wrapServletRequest(HttpServletRequest request) {
        // For example, the header Accept: application/json becomes the attribute "Request:Accept"
        // with the value "application/json". getHeader keeps only the first value of a repeated
        // header.
        Map<String, Object> attributes = new HashMap<>();
        for (String name : Collections.list(request.getHeaderNames())) {
            attributes.put("Request:" + name, request.getHeader(name));
        }
        RequestWrapper wrapper = new RequestWrapper();
        wrapper.setAttributes(attributes);
        wrapper.setPath(request.getRequestURI());
        wrapper.setRemoteAddress(request.getRemoteAddr());
        return wrapper;
    }
}
