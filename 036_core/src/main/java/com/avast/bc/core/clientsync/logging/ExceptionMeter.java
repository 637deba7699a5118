/*
 * Counts BusinessConsoleExceptions in a Micrometer registry under the av-management profile. Each
 * counter is named by the exception's fully qualified class name and tagged with its error cause
 * and error code key, so the same exception class with two different codes gives two separately
 * counted series.
 */
package com.avast.bc.core.clientsync.logging;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tags;
import io.micrometer.core.instrument.search.MeterNotFoundException;
import io.micrometer.core.instrument.search.RequiredSearch;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named("avmExceptionMeter")
@Profile("av-management")
public class ExceptionMeter {

    private final MeterRegistry meterRegistry;

    @Inject
    public ExceptionMeter(final MeterRegistry meterRegistry) {
        this.meterRegistry = meterRegistry;
    }

    public void report(final BusinessConsoleException exception) {
        final ErrorCode errorCode = exception.getErrorCode();
        final ErrorCause errorCause = errorCode.getErrorCause();

        final Tags additionalTags = Tags.of("errorCause", errorCause.name(),
                "errorCode", errorCode.getKey());

        Counter counter;
        try {
            // Looks up an existing counter with this name and tags; when none exists, Micrometer
            // throws MeterNotFoundException and a new counter is registered under the same name
            // and tags.
            final RequiredSearch counterSearch = meterRegistry.get(exception.getClass().getName());
            counterSearch.tags(additionalTags);
            counter = counterSearch.counter();
        } catch (MeterNotFoundException e) {
            counter = meterRegistry.counter(exception.getClass().getName(), additionalTags);
        }
        counter.increment();
    }

}
