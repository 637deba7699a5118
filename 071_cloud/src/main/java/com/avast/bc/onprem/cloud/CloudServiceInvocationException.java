/*
 * Exception thrown by the on-premise cloud client when a cloud service answers with a status
 * outside 2xx; it carries a message and optionally a cause.
 */
package com.avast.bc.onprem.cloud;

import com.avast.business.exception.BusinessConsoleException;

public class CloudServiceInvocationException extends BusinessConsoleException {

    public CloudServiceInvocationException(String message) {
        super(message);
    }

    public CloudServiceInvocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
