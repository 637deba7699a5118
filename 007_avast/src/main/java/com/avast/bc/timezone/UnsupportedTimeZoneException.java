/*
 * Thrown for a time zone id that is not recognised, with that id in the message.
 */
package com.avast.bc.timezone;

import com.avast.business.exception.BusinessConsoleException;

public class UnsupportedTimeZoneException extends BusinessConsoleException {
    public UnsupportedTimeZoneException(String timeZoneId) {
        super("Unknown time zone id[" + timeZoneId + "].");
    }
}
