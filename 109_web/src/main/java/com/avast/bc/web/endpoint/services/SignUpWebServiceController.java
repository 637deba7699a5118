/*
 * Sign-up JSON endpoint at POST /signup-service. It passes the request body to the shared
 * invokeService flow, using the invoker qualified as signUpServiceInvoker. The method is declared
 * to return HttpEntity, but the value is the base class's ResponseEntity with status 200, so the
 * status still reaches the client.
 */
package com.avast.bc.web.endpoint.services;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.business.web.ui.controller.SignUpRestController;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@SignUpRestController
public class SignUpWebServiceController extends AbstractServiceInvoker {

    @Inject
    protected SignUpWebServiceController(@Qualifier("signUpServiceInvoker") ServiceInvoker serviceInvoker) {
        super(serviceInvoker);
    }

    @RequestMapping(value = "/signup-service", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public HttpEntity<byte[]> handle(@RequestBody byte[] requestPayload, HttpServletRequest httpServletRequest,
                                     HttpServletResponse httpServletResponse) {
        return invokeService(requestPayload, httpServletRequest, httpServletResponse);
    }
}
