/*
 * Wraps an underlying failure as a business-console exception whose error code is always
 * INVALID_GPB_DATA.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class InvalidStatusFrame extends BusinessConsoleException {

    /**
     * The error code is fixed; the given cause is passed up to keep the original failure.
     */
    public InvalidStatusFrame(Throwable cause) {
        super(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, cause);
    }

}
