/*
 * Wraps a business exception reporting a missing client, passing it and its message to the base
 * exception.
 */
package com.avast.bc.service.main.client.impl.cache;

import com.avast.bc.common.exception.BusinessConsoleException;

public class ClientNotFoundException extends BusinessConsoleException {

    public ClientNotFoundException(BusinessConsoleException e) {
        super(e, e.getMessage(), true);
    }
}
