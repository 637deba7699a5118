/*
 * Accepts every exception, logs it at a level derived from its error code, counts occurrences per
 * code and returns the ErrorData for the response. The counts live in a concurrent map shared by
 * all calls on this instance. They are exposed through a JMX property as a composite keyed by each
 * code's text. After each exception is handled, the contextId and shardContext entries of the
 * logging MDC are also cleared.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.exception.InternalErrorCode;
import com.avast.bc.common.logging.Markers;
import com.avast.bc.monitoring.CompositeDataUtil;
import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Named;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.SimpleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

@Named
public class LoggingCountingExceptionHandler extends SimpleExceptionHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(LoggingCountingExceptionHandler.class);

    private ConcurrentMap<Integer, AtomicLong> exceptionCounts;

    /**
     * The map is created before the bean registration call, so any property read from that point
     * on finds it set.
     */
    public LoggingCountingExceptionHandler() {
        this.exceptionCounts = new ConcurrentHashMap<>();
        MyDynamicBean.exposeAndRegisterSilently(this);
    }

    @JMXProperty
    public CompositeData exceptionCounts() throws OpenDataException {
        Map<String, Long> counts = getErrorKeyToCount();
        return CompositeDataUtil.compositeDataFromMap(counts, SimpleType.LONG, "Exception counts", "Counts of various exception types.");
    }

    /**
     * Copies the live counters into a plain map keyed by the code as text, taking a snapshot of
     * each counter at the moment it is read.
     */
    private Map<String, Long> getErrorKeyToCount() {
        Map<String, Long> result = new HashMap<>();
        for (Map.Entry<Integer, AtomicLong> entry : exceptionCounts.entrySet()) {
            result.put(entry.getKey().toString(), entry.getValue().longValue());
        }
        // Before any exception is counted, the map would be empty. A single entry for the
        // internal-server-error code with count 0 is added, so the exposed data always holds at
        // least one entry.
        if (result.isEmpty()) {
            String key = String.valueOf(InternalErrorCode.INTERNAL_SERVER_ERROR.getKey());
            result.put(key, 0L);
        }
        return result;
    }

    @Override
    public boolean isSupported(Class<? extends Throwable> exceptionClass) {
        return true;
    }

    @Override
    protected ErrorData handleChecked(Throwable exception) {
        // Logging runs first because it also resolves the error code. That is the exception's own
        // code for an ApplicationException and the common internal-server-error code for anything
        // else, and that code is then counted.
        ErrorCode errorCode = logException(exception);
        addErrorCodeCount(errorCode);
        ErrorData result;
        if (ApplicationException.class.isAssignableFrom(exception.getClass())) {
            result = processApplicationException((ApplicationException) exception);
        } else {
            result = new ErrorData(errorCode);
        }
        // MDC values are per thread, so removing these keys keeps this request's context out of
        // later log lines written on the same thread.
        MDC.remove("contextId");
        MDC.remove("shardContext");
        return result;
    }

    private ErrorCode logException(Throwable exception) {
        ErrorCode errorCode;
        ErrorCodeLogLevel logLevel;
        String message;

        if (ApplicationException.class.isAssignableFrom(exception.getClass())) {
            ApplicationException applicationException = (ApplicationException) exception;
            errorCode = applicationException.getErrorCode();
            // The level comes from the code's range. For example, key 12345 divided by 10000 gives
            // index 1, which is WARN.
            logLevel = ErrorCodeLogLevel.findLogLevel(errorCode);
            message = BusinessConsoleException.createMessage(errorCode, applicationException.getErrorDetail());
        } else {
            errorCode = BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR;
            logLevel = ErrorCodeLogLevel.findLogLevel(errorCode);
            message = BusinessConsoleException.createMessage(exception.getMessage());
        }
        // Only the ERROR and WARN branches add the USER_ERROR marker when Markers classifies the
        // exception as a user data error. The lower levels log without a marker.
        switch (logLevel) {
            case ERROR:
                if (Markers.isUserDataError(exception)) {
                    LOGGER.error(Markers.USER_ERROR, message, exception);
                } else {
                    LOGGER.error(message, exception);
                }
                break;
            case WARN:
                if (Markers.isUserDataError(exception)) {
                    LOGGER.warn(Markers.USER_ERROR, message, exception);
                } else {
                    LOGGER.warn(message, exception);
                }
                break;
            case INFO:
                LOGGER.info(message, exception);
                break;
            case DEBUG:
                LOGGER.debug(message, exception);
                break;
            case TRACE:
                LOGGER.trace(message, exception);
                break;
            default:
                ApplicationException originalExceptionWithNewMessage = new ApplicationException(message, exception, errorCode);
                LOGGER.error("Log level for code [{}] is not supported.", errorCode.getKey(), originalExceptionWithNewMessage);
                break;
        }
        return errorCode;
    }

    /**
     * Updates the count without locking. The first call for a code inserts an AtomicLong already
     * at 1, and because putIfAbsent then returns null, it does not increment again. If another
     * thread inserted first, putIfAbsent returns that counter and it is incremented, so each
     * occurrence is counted exactly once.
     */
    private void addErrorCodeCount(ErrorCode errorCode) {
        int errorCodeKey = errorCode.getKey();
        AtomicLong errorCodeCount = exceptionCounts.get(errorCodeKey);
        if (errorCodeCount == null) {
            AtomicLong newErrorCodeCount = new AtomicLong(1L);
            errorCodeCount = exceptionCounts.putIfAbsent(errorCodeKey, newErrorCodeCount);
        }
        if (errorCodeCount != null) {
            errorCodeCount.incrementAndGet();
        }
    }

}
