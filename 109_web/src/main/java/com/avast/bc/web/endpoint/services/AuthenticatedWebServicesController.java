/*
 * Authenticated JSON endpoint at POST /service, backed by the invoker qualified as
 * authServiceInvoker. Each payload first goes to the error simulator together with the servlet
 * request. If the simulator returns a body, that body is sent with status 200, and neither the
 * service invoker nor the web request context setup runs. Otherwise the request follows the shared
 * invokeService flow from the base class.
 */
package com.avast.bc.web.endpoint.services;

import com.avast.bc.web.filter.error.WebServiceErrorSimulator;
import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.business.web.ui.controller.AuthenticatedRestController;

import java.io.IOException;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@AuthenticatedRestController
public class AuthenticatedWebServicesController extends AbstractServiceInvoker {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthenticatedWebServicesController.class);

    private final WebServiceErrorSimulator webServiceErrorSimulator;

    @Inject
    public AuthenticatedWebServicesController(@Qualifier("authServiceInvoker") ServiceInvoker serviceInvoker,
                                              WebServiceErrorSimulator webServiceErrorSimulator) {
        super(serviceInvoker);
        this.webServiceErrorSimulator = webServiceErrorSimulator;
    }

    @RequestMapping(value = "/service", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<byte[]> handle(@RequestBody byte[] requestPayload, HttpServletRequest httpServletRequest,
                                         HttpServletResponse httpServletResponse) throws IOException {
        Optional<byte[]> maybeErrorResponse = webServiceErrorSimulator.simulateError(requestPayload, httpServletRequest);

        // A simulated error also goes out with status 200, so callers can tell it apart only by
        // reading the response body.
        if (maybeErrorResponse.isPresent()) {
            return new ResponseEntity<>(maybeErrorResponse.get(), HttpStatus.OK);
        } else {
            return invokeService(requestPayload, httpServletRequest, httpServletResponse);
        }
    }
}
