/*
 * Base for events scoped to one company. Each event carries the company id, which also serves as
 * the event source, and a timestamp in milliseconds. The single-argument constructor validates the
 * id and records the current time, while the two-argument constructor takes both values as given.
 */
package com.avast.bc.event;

import com.avast.bc.company.model.Company;
import com.avast.business.eventbus.SourcedEvent;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * This event can used just for events inside the company.
 *
 */
public abstract class CompanyEvent implements SourcedEvent {

    private ByteString companyId;
    private long timestamp;

    public CompanyEvent(ByteString companyId) {
        Company.checkCompanyId(companyId);
        this.companyId = companyId;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Skips Company.checkCompanyId, so the id is stored without validation.
     */
    public CompanyEvent(ByteString companyId, long timestamp) {
        this.companyId = companyId;
        this.timestamp = timestamp;
    }

    /**
     * Leaves companyId null and timestamp 0. Only the id can be assigned later, through
     * setCompanyId.
     */
    protected CompanyEvent() {}

    protected final void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public final ByteString companyId() {
        return companyId;
    }

    public final ByteString getCompanyId() {
        return companyId;
    }

    /**
     * Excluded from JSON, so the id is not written a second time next to the companyId property
     * from getCompanyId.
     */
    @JsonIgnore
    public ByteString getSource() {
        return companyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("timestamp", timestamp)
                .toString();
    }
}
