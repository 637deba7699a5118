/*
 * Signals a rejected cross-origin request; the message names the offending origin, and the error
 * code is CORS_FORBIDDEN_HOST.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class ForbiddenHostException extends BusinessConsoleException {

    public ForbiddenHostException(String host) {
        super(String.format("Forbidden host [%s]", host), BusinessConsoleErrorCodeCommon.CORS_FORBIDDEN_HOST);
    }
}
