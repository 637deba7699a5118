/*
 * Logs the start and the elapsed time of each intercepted call at debug level, driven by
 * LoggingInterceptorBean. before logs BEGIN and stores a started StopWatch in the per-call context
 * map. after or handleException then stops it and logs END or ERROR with the duration. The same
 * context map must be passed to all the calls of one invocation. When debug is off at the time
 * before runs, nothing is stored, so the later calls log nothing even if debug has been enabled
 * since.
 */
package com.avast.bc.web.monitoring.aop;

import java.lang.reflect.Method;
import java.util.Map;

import javax.inject.Named;

import org.apache.commons.lang3.time.StopWatch;
import org.joda.time.Duration;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class InvocationLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger(InvocationLogger.class);
    /**
     * The key is the class name plus a suffix, so it does not clash with other entries in the
     * shared context map.
     */
    private static final String STOPWATCH = InvocationLogger.class.getName() + "STOPWATCH";
    /**
     * Joda's default English word format: 1500 ms prints as "1 second and 500 milliseconds".
     */
    private static PeriodFormatter formatter = PeriodFormat.getDefault();

    public void before(Object target, Method method, Object[] args, Map<String, Object> context) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BEGIN invoke method {} on {}.", method.getName(), target.getClass().getName());
            StopWatch sw = new StopWatch();
            sw.start();
            context.put(STOPWATCH, sw);
        }
    }

    public void after(Object target, Method method, Object[] args, Map<String, Object> context) {
        // The null check covers calls where before ran with debug disabled and stored no
        // StopWatch.
        if (LOGGER.isDebugEnabled() && context.get(STOPWATCH) != null) {
            StopWatch sw = (StopWatch) context.get(STOPWATCH);
            sw.stop();

            // getTime gives milliseconds, which the Duration constructor takes directly.
            Duration duration = new Duration(sw.getTime());

            LOGGER.debug("END invoke method {} on {} (processing time: {}).", method.getName(),
                    target.getClass().getName(), formatter.print(duration.toPeriod()));
        }
    }

    public Throwable handleException(Object target, Method method, Object[] args, Throwable cause, Map<String, Object> context) {
        if (LOGGER.isDebugEnabled() && context.get(STOPWATCH) != null) {
            StopWatch sw = (StopWatch) context.get(STOPWATCH);
            sw.stop();

            Duration duration = new Duration(sw.getTime());

            LOGGER.debug("ERROR invoke method {} on {} (processing time: {}).", method.getName(),
                    target.getClass().getName(), formatter.print(duration.toPeriod()));
        }
        // The cause is returned unchanged, so the caller rethrows the original exception.
        return cause;
    }
}
