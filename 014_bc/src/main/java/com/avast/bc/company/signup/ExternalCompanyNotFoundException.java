/*
 * Exception for a failed lookup by external id, with the id in brackets in its message.
 */
package com.avast.bc.company.signup;

import com.avast.bc.common.exception.BusinessConsoleException;

public class ExternalCompanyNotFoundException extends BusinessConsoleException {

    public ExternalCompanyNotFoundException(String externalId) {
        super(String.format("Entity with externalId [%s] was not found.", externalId));
    }
}
