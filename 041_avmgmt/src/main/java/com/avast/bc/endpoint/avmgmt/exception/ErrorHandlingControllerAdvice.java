/*
 * Maps the endpoint exceptions, plus the persistence layer's EntityNotFoundException, to HTTP
 * responses for the controllers. Every handler builds an ErrorInfo from the request URI and the
 * exception message. Most handlers log at info level and return that body with the status given by
 * @ResponseStatus. The service-unavailable handler instead returns a full ResponseEntity so it can
 * add a header.
 */
package com.avast.bc.endpoint.avmgmt.exception;

import com.avast.business.persistence.exception.EntityNotFoundException;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class ErrorHandlingControllerAdvice {

    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorHandlingControllerAdvice.class);


    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    @ExceptionHandler(ServiceNotAvailableException.class)
    public ResponseEntity<ErrorInfo> handleServiceNotAvailable(
            HttpServletRequest request,
            ServiceNotAvailableException exc
    ) {
        final ErrorInfo info = new ErrorInfo(request.getRequestURI(), exc.getMessage());

        final HttpHeaders headers = new HttpHeaders();
        // Tells clients to wait 600 seconds before retrying; the HTTP Retry-After header counts in
        // seconds.
        headers.put("Retry-After", Arrays.asList("600"));

        return new ResponseEntity<>(
                info,
                headers,
                HttpStatus.SERVICE_UNAVAILABLE
        );
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BadRequestException.class)
    @ResponseBody
    public ErrorInfo handleBadRequest(
            HttpServletRequest request,
            BadRequestException exc
    ) {
        LOGGER.info("Client provided bad request for URL {}: {}", request.getRequestURI(), exc);
        return new ErrorInfo(request.getRequestURI(), exc.getMessage());
    }

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(NotFoundException.class)
    @ResponseBody
    public ErrorInfo handleNotFound(
            HttpServletRequest request,
            NotFoundException exc
    ) {
        LOGGER.info("Client provided bad request for URL {}: {}", request.getRequestURI(), exc);
        // Lookup failures such as an unknown device in TemporaryDeviceController end here as 404.
        return new ErrorInfo(request.getRequestURI(), exc.getMessage());
    }

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseBody
    public ErrorInfo handleEntityNotFound(
            HttpServletRequest request,
            EntityNotFoundException exc
    ) {
        LOGGER.info("Client provided bad request for URL {}: {}", request.getRequestURI(), exc);
        // EntityNotFoundException comes from the persistence library, not this package, but gets
        // the same 404 body as NotFoundException.
        return new ErrorInfo(request.getRequestURI(), exc.getMessage());
    }

    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler(AuthorizationException.class)
    @ResponseBody
    public ErrorInfo handleNotAuthorized(
            HttpServletRequest request,
            AuthorizationException exc
    ) {
        LOGGER.info("Client not authorized for request to URL {}: {}", request.getRequestURI(), exc);
        // AuthorizationException always carries its fixed message, so this body's message never
        // varies.
        return new ErrorInfo(request.getRequestURI(), exc.getMessage());
    }

}
