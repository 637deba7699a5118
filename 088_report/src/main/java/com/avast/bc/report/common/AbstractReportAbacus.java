/*
 * Base for report abacuses that adds a typed filter over stored company events.
 */
package com.avast.bc.report.common;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.stream.Stream;

public abstract class AbstractReportAbacus<T extends ReportDto> implements ReportAbacus<T> {
    /**
     * Returns a lazy stream of the wrapped events whose runtime class is eventType or a subtype of
     * it, cast to that type; a null for either argument is rejected before streaming.
     */
    protected <EVENT extends CompanyEvent> Stream<EVENT> streamOfEvents(List<CompanyEventWithMetadata> events, Class<EVENT> eventType) {
        ArgumentAssertion.mustNotBeNull(events, "events");
        ArgumentAssertion.mustNotBeNull(eventType, "eventType");
        return events.stream()
                .filter(event -> eventType.isAssignableFrom(event.getCompanyEvent().getClass()))
                .map(event -> (EVENT) event.getCompanyEvent());
    }
}
