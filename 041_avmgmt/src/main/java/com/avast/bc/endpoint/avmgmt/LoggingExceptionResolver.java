/*
 * Logs each exception that a Spring MVC handler throws, through the injected AvmExceptionLogger,
 * under the av-management profile, without building a response itself.
 */
package com.avast.bc.endpoint.avmgmt;

import com.avast.bc.core.clientsync.logging.AvmExceptionLogger;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Profile;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

@Named
@Profile("av-management")
public class LoggingExceptionResolver implements HandlerExceptionResolver, Ordered {

    private final AvmExceptionLogger avmExceptionLogger;

    @Inject
    public LoggingExceptionResolver(AvmExceptionLogger avmExceptionLogger) {
        this.avmExceptionLogger = avmExceptionLogger;
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, @Nullable Object handler, Exception ex) {
        avmExceptionLogger.logException(ex);
        // Returning null means the exception is not resolved, so Spring passes it on to later
        // resolvers, which build the actual error response.
        return null;
    }

    @Override
    public int getOrder() {
        // Highest precedence runs this resolver first, so the logging happens before another
        // resolver can claim the exception.
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
