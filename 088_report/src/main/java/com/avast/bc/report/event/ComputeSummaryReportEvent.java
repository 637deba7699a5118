/*
 * Company-scoped event that carries nothing beyond the company id and timestamp kept by
 * CompanyEvent; the EventId value is the name it goes by on the event bus.
 */
package com.avast.bc.report.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

/**
 * This event is used to trigger the computation of the reports.
 */
@EventId("ComputeSummaryReportEvent")
public class ComputeSummaryReportEvent extends CompanyEvent {

    public ComputeSummaryReportEvent(ByteString companyId) {
        super(companyId);
    }

    /**
     * Package-private constructor that Jackson uses to rebuild the event with its stored
     * timestamp; other code creates events through the one-argument constructor.
     */
    @JsonCreator
    ComputeSummaryReportEvent(@JsonProperty("companyId") ByteString companyId, @JsonProperty("timestamp") long timestamp) {
        super(companyId, timestamp);
    }
}
