/*
 * Business console exception for installation file provider failures, built with a message and
 * optionally a cause; both constructors always attach the CUCKOO_CONNECTOR_ERROR code.
 */
package com.avast.bc.installation.connector;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class InstallationFileProviderException extends BusinessConsoleException {
    public InstallationFileProviderException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.CUCKOO_CONNECTOR_ERROR);
    }

    public InstallationFileProviderException(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.CUCKOO_CONNECTOR_ERROR, cause);
    }
}
