/*
 * Signals that signed signup parameters failed their signature check; ParametersSignature.verify
 * throws it when the computed MAC differs from the one supplied.
 */
package com.avast.bc.service.signup.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class TamperedParametersException extends BusinessConsoleException {

    public TamperedParametersException(String message) {
        super(message);
    }

    public TamperedParametersException(String message, Throwable cause) {
        super(message, cause);
    }
}
