/*
 * Defines error codes as enum constants, each pairing a numeric key with an ErrorCause category
 * and, for some, a message key or message text. Constructors only store these values. The
 * accessors return the key as a decimal string through ErrorCode, the cause as given, and the
 * message as an Optional that is empty when none was supplied.
 */
package com.avast.bc.exception;

import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;

import java.util.Optional;

import javax.annotation.Nullable;

public enum BusinessConsoleErrorCodes implements ErrorCode {
//@formatter:off    
    INVALID_GPB_DATA(205, ErrorCause.INVALID_INPUT, "internalServerError"),

    CLIENT_NOT_FOUND(10001, ErrorCause.ENTITY_NOT_FOUND),
    INTERCOM_COMPANY_NOT_FOUND(10002, ErrorCause.ILLEGAL_STATE),
    INTERCOM_COMPANY_ERROR(10003, ErrorCause.ILLEGAL_STATE),
    INTERCOM_ATTRIBUTES_NOT_FOUND(10004, ErrorCause.ILLEGAL_STATE),
    INTERCOM_INVALID_LICENSE(10005, ErrorCause.ILLEGAL_STATE),
    NO_LICENSE_ID(10006, ErrorCause.ENTITY_NOT_FOUND),
    NO_LICENSE_PRODUCT_FOR_PRODUCT_CODE(10007, ErrorCause.ILLEGAL_STATE),
    INVALID_PRODUCT_CODE(10500, ErrorCause.ILLEGAL_STATE),
    INVALID_AGENT_STATUS(10501, ErrorCause.ILLEGAL_STATE),
    INVALID_AGENT(10503, ErrorCause.ILLEGAL_STATE), 
    INVALID_COMPANY_ID(10502, ErrorCause.INVALID_INPUT),
    ACCOUNT_FOR_SERVICE_NOT_CREATED(10550, ErrorCause.ILLEGAL_STATE),
    COMPANY_CLOSED(10725, ErrorCause.INVALID_INPUT),
    COMPANY_DEFAULT_GROUP_NOT_FOUND(10728, ErrorCause.ILLEGAL_STATE),
    INVALID_CSRF_TOKEN(308, ErrorCause.ILLEGAL_STATE),
    TRIAL_ALREADY_USED(630, ErrorCause.INVALID_INPUT),
    DOMAIN_PROTECTION_SERVICE_UNAVAILABLE(10726, ErrorCause.EXTERNAL_SERVICE_FAILURE),
    DOMAIN_PROTECTION_SERVICE_LIMIT_REACHED(10727, ErrorCause.INVALID_INPUT),
    VALIDATION_FAULT(501, ErrorCause.INVALID_INPUT),
    /**
     * Unlike INVALID_GPB_DATA, these constants pass readable sentences in the message-key slot,
     * and getMessageKey returns them unchanged.
     */
    UNABLE_TO_UNLINK_ACCOUNT_LAST_ADMIN(502, ErrorCause.ILLEGAL_STATE, "Unable to unlink account. The last admin left."),
    UNABLE_TO_ADD_MASTER_AGENT_AV_NOT_READY(506, ErrorCause.ILLEGAL_STATE, "Unable to add master agent. AV is not ready."),
    FORBIDDEN_COMPANY_NAME(735, ErrorCause.INVALID_INPUT,"Cannot create account that contains Avast or AVG brand in substring."),

    INVALID_LICENSE_FILE(1000, ErrorCause.INVALID_INPUT),
    INVALID_FEATURE(1111, ErrorCause.INVALID_INPUT),

    INVALID_URI_FROM_PRICING_PORTAL(10066, ErrorCause.EXTERNAL_SERVICE_FAILURE),
    SERVICE_SETTING_NOT_FOUND(10067, ErrorCause.ILLEGAL_STATE);

    
//@formatter:on

    private final int key;
    private final ErrorCause errorCause;
    private final String messageKey;

    /**
     * Used by constants without message text, such as CLIENT_NOT_FOUND. It delegates with a null
     * message key, so getMessageKey yields an empty Optional for them.
     */
    BusinessConsoleErrorCodes(final int key, final ErrorCause errorCause) {
        this(key, errorCause, null);
    }

    BusinessConsoleErrorCodes(final int key, final ErrorCause errorCause, @Nullable final String messageKey) {
        this.key = key;
        this.errorCause = errorCause;
        this.messageKey = messageKey;
    }

    @Override
    public String getKey() {
        // Converts the int key to its decimal form, so VALIDATION_FAULT yields "501", with no
        // padding or prefix.
        return String.valueOf(key);
    }

    public ErrorCause getErrorCause() {
        return errorCause;
    }

    public Optional<String> getMessageKey() {
        // Wraps the nullable field, so callers must handle the absent case instead of receiving
        // null.
        return Optional.ofNullable(messageKey);
    }
}
