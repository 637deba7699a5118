/*
 * Signals a missing entity for an external id; a null id appears as [null] in the message.
 */
package com.avast.bc.company.signup;

import com.avast.business.exception.BusinessConsoleException;

public class ExternalCompanyNotFoundException extends BusinessConsoleException {

    public ExternalCompanyNotFoundException(String externalId) {
        super(String.format("Entity with externalId [%s] was not found.", externalId));
    }
}
