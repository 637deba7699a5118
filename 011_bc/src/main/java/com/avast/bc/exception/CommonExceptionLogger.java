package com.avast.bc.exception;

import static com.avast.business.exception.ErrorCause.CONFLICT;
import static com.avast.business.exception.ErrorCause.CRITICAL_EXTERNAL_SERVICE_FAILURE;
import static com.avast.business.exception.ErrorCause.ENTITY_NOT_FOUND;
import static com.avast.business.exception.ErrorCause.EXTERNAL_SERVICE_FAILURE;
import static com.avast.business.exception.ErrorCause.FORBIDDEN;
import static com.avast.business.exception.ErrorCause.ILLEGAL_STATE;
import static com.avast.business.exception.ErrorCause.INVALID_INPUT;
import static com.avast.business.exception.ErrorCause.IO_ERROR;
import static com.avast.business.exception.ErrorCause.SYSTEM_CRITICAL;
import static com.avast.business.exception.ErrorCause.UNAUTHORIZED;
import static com.avast.business.exception.ErrorCause.UNKNOWN;
import static com.avast.bc.common.logging.Markers.STATION_ERROR;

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
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Picks a log level for each exception from its ErrorCause or type, and meters
 * BusinessConsoleException instances.
 */
@Named
public class CommonExceptionLogger implements ExceptionLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonExceptionLogger.class);
    private static final String SB_VERSION_HEADER = "X-sb-version";

    private final Map<ErrorCause, BiConsumer<BusinessConsoleException, Marker>> handlers;

    private final ExceptionMeter exceptionMeter;

    @SuppressWarnings("unchecked")
    public CommonExceptionLogger(ExceptionMeter exceptionMeter) {
        // Maps each ErrorCause to the level it is logged at. The causes put below are the only
        // ones logException can dispatch.
        this.handlers = new EnumMap<>(ErrorCause.class);
        this.exceptionMeter = exceptionMeter;

        // Here you can customize exception log level based on ErrorCause
        handlers.put(ENTITY_NOT_FOUND, (BiConsumer<BusinessConsoleException, Marker>) this::logInfo);
        handlers.put(EXTERNAL_SERVICE_FAILURE, (BiConsumer<BusinessConsoleException, Marker>) this::logWarning);
        handlers.put(CRITICAL_EXTERNAL_SERVICE_FAILURE, (BiConsumer<BusinessConsoleException, Marker>) this::logError);
        handlers.put(UNKNOWN, (BiConsumer<BusinessConsoleException, Marker>) this::logError);
        handlers.put(ILLEGAL_STATE, (BiConsumer<BusinessConsoleException, Marker>) this::logError);
        handlers.put(INVALID_INPUT, (BiConsumer<BusinessConsoleException, Marker>) this::logInfo);
        handlers.put(IO_ERROR, (BiConsumer<BusinessConsoleException, Marker>) this::logError);
        handlers.put(SYSTEM_CRITICAL, (BiConsumer<BusinessConsoleException, Marker>) this::logError);
        handlers.put(FORBIDDEN, (BiConsumer<BusinessConsoleException, Marker>) this::logWarning);
        handlers.put(UNAUTHORIZED, (BiConsumer<BusinessConsoleException, Marker>) this::logWarning);
        handlers.put(CONFLICT, (BiConsumer<BusinessConsoleException, Marker>) this::logWarning);
    }

    /**
     * Returns the map's live key set, so it always matches the causes registered in the
     * constructor.
     */
    Collection<ErrorCause> getHandledCauses() {
        return handlers.keySet();
    }

    @Override
    public void logException(Throwable exception) {
        // The marker is worked out once for every branch below. A null marker means the message is
        // logged without one.
        Marker marker = isStationError(exception) ? STATION_ERROR : null;
        if (exception instanceof BusinessConsoleException) {
            BusinessConsoleException businessConsoleException = (BusinessConsoleException) exception;

            // Each ErrorCause that reaches this line needs an entry in handlers, because the
            // handler is called on whatever get returns.
            handlers.get(businessConsoleException.getErrorCode().getErrorCause()).accept(businessConsoleException, marker);

            // Only BusinessConsoleException is metered, and only after it has been logged. The
            // other exception types below are logged but not counted.
            exceptionMeter.report(businessConsoleException);
        } else if (exception instanceof ShardedItemNotFound) {
            logInfo(exception, marker);
        } else if (exception instanceof HttpMessageNotReadableException) {
            logByHeader(exception, marker);
        } else {
            logError(exception, marker);
        }
    }

    /**
     * Used in cases of {@link HttpMessageNotReadableException}. This exception is thrown before a call is sent to the service so we cannot decide if it is from
     * Web or on-premise by URL. Request header is used instead.
     *
     * @param exception Exception which should be logged - expected to be {@link HttpMessageNotReadableException}.
     * @param marker    Marker for station error - expected to be {@link Markers#STATION_ERROR}.
     */
    private void logByHeader(Throwable exception, Marker marker) {
        // This is null when no request is bound to the current thread, and that case falls through
        // to info. The cast assumes any bound request is a servlet request.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Only the presence of the header counts here, not its value.
        if (requestAttributes != null && requestAttributes.getRequest().getHeader(SB_VERSION_HEADER) != null) {
            // SB On-premise - log as error (station error).
            logError(exception, marker);
        } else {
            // Web - log as info.
            logInfo(exception, marker);
        }
    }

    /**
     * Check for event type which can be thrown because of illegal agent input, not because of server not working as expected.
     * <p>
     * <b>This function is deprecated!</b>
     *
     * @param t Exception being thrown.
     * @return Flag if thrown exception is caused by on-premise misbehavior (such exception is logged with station error marker).
     */
    @Deprecated
    private boolean isStationError(Throwable t) {
        if (t instanceof BusinessConsoleException) {
            ErrorCode errorCode = ((BusinessConsoleException) t).getErrorCode();
            // Only BusinessConsoleErrorCode carries the validation flag. Any other ErrorCode falls
            // through to the type checks below.
            if (errorCode instanceof BusinessConsoleErrorCode) {
                return ((BusinessConsoleErrorCode) errorCode).isValidationError();
            }
        }
        return (t instanceof ShardedItemNotFound) || (t instanceof RmiErrorResponseException);
    }

    /**
     * The exception message is used as the log text, and the exception goes last so its stack
     * trace is printed. The warn and info variants follow the same pattern.
     */
    private void logError(Throwable exception, @Nullable Marker marker) {
        if (marker != null) {
            LOGGER.error(marker, exception.getMessage(), exception);
        } else {
            LOGGER.error(exception.getMessage(), exception);
        }
    }

    private void logWarning(Throwable exception, @Nullable Marker marker) {
        if (marker != null) {
            LOGGER.warn(marker, exception.getMessage(), exception);
        } else {
            LOGGER.warn(exception.getMessage(), exception);
        }
    }

    private void logInfo(Throwable exception, @Nullable Marker marker) {
        if (marker != null) {
            LOGGER.info(marker, exception.getMessage(), exception);
        } else {
            LOGGER.info(exception.getMessage(), exception);
        }
    }
}
