/*
 * Wraps an error response from a Core server call as a BusinessConsoleException, built from a
 * received ApplicationException or from a message and error code.
 */
package com.avast.bc.common.exception;

/**
 * Wrapper for BC exception sent by Core.
 */

public class RmiErrorResponseException extends BusinessConsoleException {

    public RmiErrorResponseException(ApplicationException other, String message) {
        super(other, message, false);
    }

    /**
     * Uses code 211 when the caller has no more specific code.
     */
    public RmiErrorResponseException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.RMI_CALL_ERROR_RESPONSE);
    }

    public RmiErrorResponseException(String message, BusinessConsoleErrorCodeCommon errorCode){
        super(message, errorCode);
    }


}
