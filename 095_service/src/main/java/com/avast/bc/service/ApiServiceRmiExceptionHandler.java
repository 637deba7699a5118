/*
 * Logs every exception raised while serving a remote call and returns the converted throwable that
 * is sent back to the caller.
 */
package com.avast.bc.service;

import com.avast.bc.common.exception.util.RmiExceptionConverter;
import com.avast.bc.common.logging.Markers;
import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.server.ExceptionHandler;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ApiServiceRmiExceptionHandler implements ExceptionHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(ApiServiceRmiExceptionHandler.class);

    @Override
    public Throwable handleException(Throwable throwable, RemoteCallRequest remoteCallRequest) {
        String actualMessage = RmiExceptionConverter.createMessage(throwable);
        // User-data errors carry the USER_ERROR marker so logging configuration can route them
        // apart from other errors; both branches log at error level with the stack trace.
        if (Markers.isUserDataError(throwable)) {
            LOGGER.error(Markers.USER_ERROR, "RMI SVC: " + actualMessage, throwable);
        } else {
            LOGGER.error("RMI SVC: " + actualMessage, throwable);
        }

        return RmiExceptionConverter.convertException(throwable, remoteCallRequest);
    }
}
