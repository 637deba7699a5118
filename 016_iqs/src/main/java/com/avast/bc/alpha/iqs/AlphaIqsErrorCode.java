/*
 * Error codes for IQS failures, each pairing a numeric key with a message-key suffix that is
 * passed to the base error-code class.
 */
package com.avast.bc.alpha.iqs;

import com.avast.business.exception.BusinessConsoleErrorCode;

/**
 * Alpha errors.
 */
public class AlphaIqsErrorCode extends BusinessConsoleErrorCode {

    public AlphaIqsErrorCode(int key, String messageKeySuffix) {
        super(key, messageKeySuffix);
    }

    public AlphaIqsErrorCode(int key, String messageKeySuffix, boolean validationError) {
        super(key, messageKeySuffix, validationError);
    }

    /**
     * 728 is used for HTTP 400 responses, 719 for other non-OK statuses, and 724 for I/O failures.
     */
    public static final AlphaIqsErrorCode ALPHA_CLIENT_ERROR = new AlphaIqsErrorCode(728, "alphaClientError");
    public static final AlphaIqsErrorCode ALPHA_ERROR = new AlphaIqsErrorCode(719, "alphaError");
    public static final AlphaIqsErrorCode ALPHA_IO_ERROR = new AlphaIqsErrorCode(724, "alphaIOError");

}
