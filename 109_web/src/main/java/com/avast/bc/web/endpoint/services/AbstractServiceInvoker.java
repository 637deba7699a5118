package com.avast.bc.web.endpoint.services;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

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
        LOGGER.debug("Invoked WS: [{}]", requestPayload);
        byte[] payload = serviceInvoker.invoke(requestPayload, new ServletRequest(request), new ServletResponse(response));
        return new ResponseEntity<>(payload, HttpStatus.OK);
    }
}
