/*
 * Counts exceptions thrown from methods annotated with @Timed, keeping one Micrometer counter per
 * target class and method.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.search.MeterNotFoundException;
import io.micrometer.core.instrument.search.RequiredSearch;

import java.lang.reflect.Method;

import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Named
@Aspect
public class ExceptionMeteringInterceptor {

    private final MeterRegistry registry;

    public ExceptionMeteringInterceptor(MeterRegistry registry) {
        this.registry = registry;
    }

    /**
     * Declaring the throwing parameter as Exception limits the advice to Exception subtypes, and
     * the exception still propagates to the caller after it is counted.
     */
    @AfterThrowing(value = "@annotation(io.micrometer.core.annotation.Timed)", throwing = "ex")
    public void addExceptionMetric(JoinPoint joinPoint, Exception ex) {
        String metricName = getMetricName(joinPoint);

        Counter counter;
        try {
            RequiredSearch requiredSearch = registry.get(metricName);
            counter = requiredSearch.counter();
        } catch (MeterNotFoundException e) {
            // registry.get throws MeterNotFoundException when no meter has this name, so the first
            // failure registers the counter.
            counter = registry.counter(metricName);
        }

        counter.increment();
    }

    @NotNull
    private String getMetricName(JoinPoint joinPoint) {
        var signature = (MethodSignature)joinPoint.getSignature();
        Method method = signature.getMethod();
        // For example, a failure in redirect on AvmDataCenterRedirection is counted as
        // AvmDataCenterRedirection_redirect_exception.
        return joinPoint.getTarget().getClass().getSimpleName() + "_" + method.getName() + "_exception";
    }

}
