/*
 * Error codes whose message key is the prefix provider's output for a suffix. Every key is
 * recorded in a static set shared by the class and its subclasses, so reusing a key throws. Keys
 * 0–199 are reserved for this class's own constants.
 */
package com.avast.bc.common.exception;

import java.util.HashSet;
import java.util.Set;

public class InternalErrorCode extends ErrorCode {
    /**
     * The static set spans all subclasses, and nothing ever removes entries from it. A second
     * constant with the same key, in any subclass, therefore fails when its class initializes.
     */
    private static final Set<Integer> reservedErrorCodes = new HashSet<Integer>();
    public static final int MIN_RESERVED_ERROR_CODE = 0;
    public static final int MAX_RESERVED_ERROR_CODE = 199;

    /**
     * These constants register keys 100–107 at class initialization. Their message keys come from
     * whichever provider is set at that moment.
     */
    public static final InternalErrorCode INTERNAL_SERVER_ERROR = new InternalErrorCode(100, "internalServerError");
    public static final InternalErrorCode REQUEST_CORRUPTED = new InternalErrorCode(101, "requestCorrupted");
    public static final InternalErrorCode REQUEST_PAYLOAD_CORRUPTED = new InternalErrorCode(102, "requestPayloadCorrupted");
    public static final InternalErrorCode INVALID_SERVICE = new InternalErrorCode(103, "invalidService");
    public static final InternalErrorCode INVALID_SERVICE_OPERATION = new InternalErrorCode(104, "invalidServiceOperation");
    public static final InternalErrorCode INVALID_OPERATION_PARAMETERS = new InternalErrorCode(105, "invalidOperationParameters");
    public static final InternalErrorCode INCOMPATIBLE_OPERATIONS = new InternalErrorCode(106, "incompatibleOperations");
    public static final InternalErrorCode AUTHORIZATION_FAILED = new InternalErrorCode(107, "authorizationFailed");

    /**
     * Because the key is checked, a failed construction after the prefix call never reaches the
     * add, so a rejected key stays free.
     */
    protected InternalErrorCode(int key, String messageKeySuffix) {
        super(key);
        this.messageKey = ErrorCodePrefix.getProvider().provide(messageKeySuffix);
        // keys 0-199 may only be used by InternalErrorCode itself, not by subclasses
        if (!getClass().equals(InternalErrorCode.class) && key >= MIN_RESERVED_ERROR_CODE && key <= MAX_RESERVED_ERROR_CODE) {
            throw new UnsupportedOperationException(String.format("Error code %d is reserved for internal usage!", key));
        }

        if (reservedErrorCodes.contains(key)) {
            throw new UnsupportedOperationException(String.format("Error code %d already used!", key));
        }
        reservedErrorCodes.add(key);
    }
}
