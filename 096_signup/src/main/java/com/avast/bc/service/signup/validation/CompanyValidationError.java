/*
 * Exception raised for a company found on the denied subject list, carrying the COMPANY_DENIED
 * error code with the message.
 */
package com.avast.bc.service.signup.validation;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public final class CompanyValidationError extends BusinessConsoleException {
    public CompanyValidationError(String message) {
        super(message, BusinessConsoleErrorCodeCommon.COMPANY_DENIED);
    }
}
