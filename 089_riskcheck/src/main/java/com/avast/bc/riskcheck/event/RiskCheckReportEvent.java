/*
 * Event carrying one company's risk check overviews, with the company id held by the CompanyEvent
 * superclass.
 */
package com.avast.bc.riskcheck.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Collection;

public class RiskCheckReportEvent extends CompanyEvent {
    /**
     * Stored exactly as passed in, without a copy, so the event shares the caller's collection.
     */
    private final Collection<RiskCheckOverview> overviews;

    public RiskCheckReportEvent(ByteString companyId, Collection<RiskCheckOverview> overviews) {
        super(companyId);
        this.overviews = overviews;
    }

    public Collection<RiskCheckOverview> getOverviews() {
        return overviews;
    }

    @Override
    public String toString() {
        // Lists only the overviews and leaves out the company id.
        return MoreObjects.toStringHelper(this)
                .add("overview", overviews)
                .toString();
    }
}
