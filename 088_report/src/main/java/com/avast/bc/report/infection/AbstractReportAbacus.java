/*
 * Narrows a company event wrapper to one of two threat event types, returning the event only when
 * the wrapped event has that runtime type. Both helpers reject a null wrapper through the
 * assertion. They treat a null inner event and an event of any other type alike, as an empty
 * result, so report abacus subclasses can filter event streams without casting.
 */
package com.avast.bc.report.infection;

import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.report.common.ReportAbacus;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Optional;

abstract class AbstractReportAbacus<T extends ReportDto> implements ReportAbacus<T> {

    Optional<StationThreatDetectedEvent> getStationThreatDetectedEvent(CompanyEventWithMetadata companyEventWithMetadata) {
        ArgumentAssertion.mustNotBeNull(companyEventWithMetadata, "companyEventWithMetadata");

        // A null inner event yields empty rather than failing, so wrappers without a payload
        // simply drop out of counting.
        if (companyEventWithMetadata.getCompanyEvent() == null) {
            return Optional.empty();
        }

        if (companyEventWithMetadata.getCompanyEvent() instanceof StationThreatDetectedEvent) {
            return Optional.of((StationThreatDetectedEvent) companyEventWithMetadata.getCompanyEvent());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Same checks as above, for the blocked type; a detected event passed here returns empty.
     */
    Optional<StationThreatBlockedEvent> getStationThreatBlockedEvent(CompanyEventWithMetadata companyEventWithMetadata) {
        ArgumentAssertion.mustNotBeNull(companyEventWithMetadata, "companyEventWithMetadata");

        if (companyEventWithMetadata.getCompanyEvent() == null) {
            return Optional.empty();
        }

        if (companyEventWithMetadata.getCompanyEvent() instanceof StationThreatBlockedEvent) {
            return Optional.of((StationThreatBlockedEvent) companyEventWithMetadata.getCompanyEvent());
        } else {
            return Optional.empty();
        }
    }

}
