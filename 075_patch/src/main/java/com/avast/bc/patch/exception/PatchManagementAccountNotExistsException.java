/*
 * Raised when a company has no patch-management account key, and always carries the
 * PATCH_MANAGEMENT_ACCOUNT_NOT_EXISTS error code alongside the message.
 */
package com.avast.bc.patch.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class PatchManagementAccountNotExistsException extends BusinessConsoleException {
    private static final BusinessConsoleErrorCodeCommon ERROR_CODE =
            BusinessConsoleErrorCodeCommon.PATCH_MANAGEMENT_ACCOUNT_NOT_EXISTS;

    public PatchManagementAccountNotExistsException(String message) {
        super(message, ERROR_CODE);

    }
}
