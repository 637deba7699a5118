/*
 * Defines two named SLF4J markers and a test that classifies a throwable as a user data error when
 * it is a business-console exception carrying a validation error code.
 */
package com.avast.bc.common.logging;

import com.avast.bc.common.exception.BusinessConsoleErrorCode;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class Markers {

    public static final Marker STATION_ERROR = MarkerFactory.getMarker("STATION_ERROR");

    public static final Marker USER_ERROR = MarkerFactory.getMarker("USER_ERROR");

    /**
     * Returns false for null, for other throwable types and for error codes that are not
     * BusinessConsoleErrorCode, since each instanceof check fails on them.
     */
    public static boolean isUserDataError(Throwable throwable) {
        if (throwable instanceof BusinessConsoleException) {
            ErrorCode errorCode = ((BusinessConsoleException) throwable).getErrorCode();
            if (errorCode instanceof BusinessConsoleErrorCode) {
                return ((BusinessConsoleErrorCode) errorCode).isValidationError();
            }
        }
        return false;
    }
}
