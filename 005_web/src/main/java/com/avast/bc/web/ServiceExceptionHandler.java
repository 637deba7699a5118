/*
 * Logs every exception, and answers with an unauthorized status only for a suspended account.
 */
package com.avast.bc.web;

import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.bc.common.web.Response;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ServiceExceptionHandler implements ExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PageExceptionHandler.class);

    @Override
    public void handleException(Exception ex, Response response) throws Exception {

        LOGGER.error(ex.getMessage(), ex);
        // For any other exception the response is left as it is, after logging.
        if (ex instanceof SuspendedAccountException) {
            response.sendUnAuthorized();
        }
    }
}
