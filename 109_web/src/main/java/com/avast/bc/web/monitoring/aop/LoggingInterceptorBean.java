/*
 * Wraps every webService call with InvocationLogger. It creates a context map, calls before,
 * proceeds with the same arguments, calls after and returns the result. Any Throwable, whether
 * from the target or from the logging calls after it, is passed to handleException, and whatever
 * that returns is thrown. Order 1 places this advice outside ValidatingInterceptorBean, so
 * validation failures are timed and logged too.
 */
package com.avast.bc.web.monitoring.aop;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

@Named
@Aspect
public class LoggingInterceptorBean implements Ordered {

    private final InvocationLogger invocationLogger;

    @Inject
    public LoggingInterceptorBean(InvocationLogger invocationLogger) {
        this.invocationLogger = invocationLogger;
    }

    @Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.webService()")
    public Object logRequest(ProceedingJoinPoint pjp) throws Throwable {
        // A new map for each invocation keeps the StopWatch of concurrent calls apart.
        Map<String, Object> context = Maps.newHashMap();

        try {
            invocationLogger.before(pjp.getTarget(),
                    ((MethodSignature) pjp.getSignature()).getMethod(),
                    pjp.getArgs(),
                    context);

            final Object result = pjp.proceed(pjp.getArgs());

            invocationLogger.after(pjp.getTarget(),
                    ((MethodSignature) pjp.getSignature()).getMethod(),
                    pjp.getArgs(),
                    context);
            return result;
        } catch (Throwable e) {
            // InvocationLogger returns the cause it was given, so the caller sees the original
            // exception type.
            throw invocationLogger.handleException(
                    pjp.getTarget(),
                    ((MethodSignature) pjp.getSignature()).getMethod(),
                    pjp.getArgs(),
                    e,
                    context);
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
