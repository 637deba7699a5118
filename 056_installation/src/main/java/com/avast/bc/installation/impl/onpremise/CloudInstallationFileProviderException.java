/*
 * Failure raised when a wizard URL cannot be generated; both constructors tag it with the common
 * cloud connector error code, and the second also keeps the underlying cause.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class CloudInstallationFileProviderException extends BusinessConsoleException {

    public CloudInstallationFileProviderException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.CLOUD_CONNECTOR_ERROR);
    }

    public CloudInstallationFileProviderException(String message, Throwable e) {
        super(message, BusinessConsoleErrorCodeCommon.CLOUD_CONNECTOR_ERROR, e);
    }

}
