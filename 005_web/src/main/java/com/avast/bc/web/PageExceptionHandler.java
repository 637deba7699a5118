/*
 * Logs every exception, then redirects the client to an error link from the link generator.
 * Suspended accounts and application exceptions carry an error code that goes into that link. Any
 * other exception redirects to the generic error link.
 */
package com.avast.bc.web;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.bc.common.web.Response;
import com.avast.bc.link.BusinessConsoleLinkGenerator;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PageExceptionHandler implements ExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PageExceptionHandler.class);

    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public PageExceptionHandler(BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    @Override
    public void handleException(Exception ex, Response response) throws Exception {
        // Logs before choosing a redirect, so each exception is recorded whichever branch follows.
        LOGGER.error(ex.getMessage(), ex);
        // Checked before the ApplicationException branch, so a suspended account always gets its
        // own error code in the redirect.
        if (ex instanceof SuspendedAccountException) {

            ErrorCode errorCode = ((SuspendedAccountException) ex).getErrorCode();
            response.sendRedirect(businessConsoleLinkGenerator.error(errorCode));

        } else if (ex instanceof ApplicationException) {

            // The error code comes from the exception as a BusinessConsoleException.
            ErrorCode errorCode = ((BusinessConsoleException) ex).getErrorCode();
            response.sendRedirect(businessConsoleLinkGenerator.error(errorCode));

        } else {
            // Without an error code, the redirect goes to the generic error link.
            response.sendRedirect(businessConsoleLinkGenerator.error());
        }
    }
}
