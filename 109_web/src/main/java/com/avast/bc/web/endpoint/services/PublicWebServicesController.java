/*
 * Anonymous JSON endpoint at POST /public-service. It passes the request body straight to the
 * shared invokeService flow, using the invoker qualified as publicServiceInvoker, and returns the
 * invoker's bytes with status 200. Unlike the authenticated endpoint, it has no error simulation
 * step, so every call reaches the service invoker.
 */
package com.avast.bc.web.endpoint.services;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.business.web.ui.controller.AnonymousRestController;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@AnonymousRestController
public class PublicWebServicesController extends AbstractServiceInvoker {

    @Inject
    protected PublicWebServicesController(@Qualifier("publicServiceInvoker") ServiceInvoker serviceInvoker) {
        super(serviceInvoker);
    }

    @RequestMapping(value = "/public-service", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<byte[]> handle(@RequestBody byte[] requestPayload, HttpServletRequest httpServletRequest,
                                         HttpServletResponse httpServletResponse) throws UnsupportedEncodingException {
        return invokeService(requestPayload, httpServletRequest, httpServletResponse);
    }
}
