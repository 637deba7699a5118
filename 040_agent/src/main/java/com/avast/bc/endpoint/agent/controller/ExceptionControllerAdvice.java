/*
 * Turns a ShardedItemNotFound thrown from a controller into a 404 response, logged at info level.
 * The response body carries the request URI and a fixed not-found message.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.sharding.ShardedItemNotFound;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class ExceptionControllerAdvice {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionControllerAdvice.class);

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(ShardedItemNotFound.class)
    public ResponseEntity<Error> handleShardedItemNotFound(HttpServletRequest request, ShardedItemNotFound exc) {
        // Both placeholders are filled, so the exception is logged in its string form rather than
        // as a stack trace.
        LOGGER.info("Agent provided bad request for URL {}: {}", request.getRequestURI(), exc);

        return new ResponseEntity<>(new Error(request.getRequestURI(), "Requested item was not found"), HttpStatus.NOT_FOUND);
    }
}
