/*
 * Logs exceptions under the av-management profile, where @Primary makes it the preferred
 * ExceptionLogger bean. The level depends on the exception: a BusinessConsoleException is logged
 * at the level mapped to its error cause and then counted by ExceptionMeter; ShardedItemNotFound
 * is logged at info; an unreadable HTTP message is logged at error or info depending on a request
 * header; anything else is logged at error. Station errors get the STATION_ERROR marker on every
 * path.
 */
package com.avast.bc.core.clientsync.logging;

import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;
import com.avast.business.exception.ExceptionLogger;
import com.avast.bc.common.exception.RmiErrorResponseException;
import com.avast.bc.common.logging.Markers;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.context.annotation.Profile;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.context.annotation.Primary;

@Named
@Profile("av-management")
@Primary
public class AvmExceptionLogger implements ExceptionLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger(AvmExceptionLogger.class);
    private static final String SB_VERSION_HEADER = "X-sb-version";
    /**
     * Maps an error cause to the log method used for it; filled once in the constructor and only
     * read afterwards.
     */
    private final Map<ErrorCause, BiConsumer<BusinessConsoleException, Marker>> handlers = new EnumMap<>(ErrorCause.class);
    private final ExceptionMeter exceptionMeter;

    public AvmExceptionLogger(ExceptionMeter exceptionMeter) {
        this.exceptionMeter = exceptionMeter;
        handlers.put(ErrorCause.ENTITY_NOT_FOUND, this::logInfo);
        handlers.put(ErrorCause.EXTERNAL_SERVICE_FAILURE, this::logWarning);
        handlers.put(ErrorCause.CRITICAL_EXTERNAL_SERVICE_FAILURE, this::logError);
        handlers.put(ErrorCause.UNKNOWN, this::logError);
        handlers.put(ErrorCause.ILLEGAL_STATE, this::logError);
        handlers.put(ErrorCause.INVALID_INPUT, this::logInfo);
        handlers.put(ErrorCause.IO_ERROR, this::logError);
        handlers.put(ErrorCause.SYSTEM_CRITICAL, this::logError);
        handlers.put(ErrorCause.FORBIDDEN, this::logWarning);
        handlers.put(ErrorCause.UNAUTHORIZED, this::logWarning);
    }

    /**
     * Returns the map's live key set, so it lists exactly the causes registered in the
     * constructor.
     */
    Collection<ErrorCause> getHandledCauses() {
        return handlers.keySet();
    }

    @Override
    public void logException(final Throwable exception) {
        // The marker is decided before the type dispatch, so it is applied at whatever level is
        // chosen below.
        final Marker marker = isStationError(exception) ? Markers.STATION_ERROR : null;
        if (exception instanceof BusinessConsoleException) {
            BusinessConsoleException businessConsoleException = (BusinessConsoleException) exception;
            handlers.get(businessConsoleException.getErrorCode().getErrorCause()).accept(businessConsoleException, marker);
            // Only BusinessConsoleException reaches the meter; the other branches only log.
            exceptionMeter.report(businessConsoleException);
        } else if (exception instanceof ShardedItemNotFound) {
            this.logInfo(exception, marker);
        } else if (exception instanceof HttpMessageNotReadableException) {
            this.logByHeader(exception, marker);
        } else {
            this.logError(exception, marker);
        }
    }

    /**
     * Logs at error when the current servlet request carries the X-sb-version header, and at info
     * when the header is absent or no request is bound to the thread.
     */
    private void logByHeader(final Throwable exception, final Marker marker) {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (requestAttributes != null && requestAttributes.getRequest().getHeader(SB_VERSION_HEADER) != null) {
            logError(exception, marker);
        } else {
            logInfo(exception, marker);
        }
    }

    @Deprecated
    private boolean isStationError(final Throwable t) {
        if (t instanceof BusinessConsoleException) {
            final ErrorCode errorCode = ((BusinessConsoleException) t).getErrorCode();
            if (errorCode instanceof BusinessConsoleErrorCode) {
                return ((BusinessConsoleErrorCode) errorCode).isValidationError();
            }
        }
        return t instanceof ShardedItemNotFound || t instanceof RmiErrorResponseException;
    }

    /**
     * The exception message is passed as the log pattern and the exception itself as the
     * throwable, so the stack trace is logged; the marker-free overload is used when marker is
     * null.
     */
    private void logError(final Throwable exception, @Nullable final Marker marker) {
        if (marker != null) {
            LOGGER.error(marker, exception.getMessage(), exception);
        } else {
            LOGGER.error(exception.getMessage(), exception);
        }
    }

    private void logWarning(final Throwable exception, @Nullable final Marker marker) {
        if (marker != null) {
            LOGGER.warn(marker, exception.getMessage(), exception);
        } else {
            LOGGER.warn(exception.getMessage(), exception);
        }
    }

    private void logInfo(final Throwable exception, @Nullable final Marker marker) {
        if (marker != null) {
            LOGGER.info(marker, exception.getMessage(), exception);
        } else {
            LOGGER.info(exception.getMessage(), exception);
        }
    }
}
