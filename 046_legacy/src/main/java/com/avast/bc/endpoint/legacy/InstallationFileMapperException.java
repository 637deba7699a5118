/*
 * Always carries INVALID_GPB_DATA. When wrapping a cause, getCauseMessageOrDefault returns the
 * cause's message (e.g. the protobuf parser's text), otherwise this exception's own message;
 * LegacyEndpointDataMapper sends that text back to the client.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * Represent error in binary content mapped by InstallationFileMapper.
 *
 */
public class InstallationFileMapperException extends BusinessConsoleException {

    public InstallationFileMapperException(final String message) {
        super(message, BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
    }

    public InstallationFileMapperException(final Throwable cause) {
        super(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, cause);
    }

    public String getCauseMessageOrDefault() {
        if (getCause() != null) {
            return getCause().getMessage();
        }
        return getMessage();
    }
}
