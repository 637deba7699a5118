/*
 * Reports push server communication failures as a BusinessConsoleException, with the reason
 * wrapped in a fixed message.
 */
package com.avast.bc.appservice.push.messaging;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

import java.io.IOException;

public final class PushMessagingException extends BusinessConsoleException {

    private static final String MESSAGE_PATTERN = "An error occurred during communicating with push server. Reason: %s.";

    /**
     * Only this constructor attaches the PUSH_SERVER_ERROR code.
     */
    public PushMessagingException(String reason) {
        super(reason, AvmErrorCodeCommon.PUSH_SERVER_ERROR);
    }


    public PushMessagingException(String reason, IOException cause) {
        super(reason, cause);
    }

    @Override
    public String getMessage() {
        // A reason "timeout" yields "An error occurred during communicating with push server.
        // Reason: timeout."
        return String.format(MESSAGE_PATTERN, super.getMessage());
    }
}
