/*
 * Counts each business exception reported to it, which CommonExceptionLogger does after logging
 * one, in a Micrometer registry. Each exception class name gets its own counter, tagged with the
 * error cause and the error code key, so one class reported with two different codes feeds two
 * separate counters.
 */
package com.avast.bc.exception;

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

@Named
public class ExceptionMeter {

    private final MeterRegistry meterRegistry;

    @Inject
    public ExceptionMeter(MeterRegistry meterRegistry) {
        this.meterRegistry = meterRegistry;
    }

    public void report(BusinessConsoleException exception) {
        ErrorCode errorCode = exception.getErrorCode();
        ErrorCause errorCause = errorCode.getErrorCause();
        Tags additionalTags = Tags.of("errorCause", errorCause.name(), "errorCode", errorCode.getKey());

        Counter counter;

        // The search throws MeterNotFoundException when no counter with this name and these tags
        // exists yet, such as on the first report of that combination.
        try {
            RequiredSearch requiredSearch = meterRegistry.get(exception.getClass().getName());
            requiredSearch.tags(additionalTags);
            counter = requiredSearch.counter();
        } catch (MeterNotFoundException e) {
            // Registers the missing counter so later reports find it through the search above.
            counter = meterRegistry.counter(exception.getClass().getName(), additionalTags);
        }

        counter.increment();
    }
}
