/*
 * Base for events scoped to one company, holding the company id and a millisecond epoch timestamp.
 * The timestamp defaults to the current wall-clock time or is taken from the caller. companyId()
 * and getCompanyId() return the same field. The protected no-argument constructor leaves the id
 * null and the timestamp 0.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.api.event.Event;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public abstract class CompanyEvent implements Event {

    private ByteString companyId;
    private long timestamp;

    public CompanyEvent(final ByteString companyId) {
        this.companyId = companyId;
        // Captured once at construction, so the timestamp marks when the event object was built,
        // not when it was published.
        this.timestamp = System.currentTimeMillis();
    }

    public CompanyEvent(final ByteString companyId, long timestamp) {
        this.companyId = companyId;
        this.timestamp = timestamp;
    }


    protected CompanyEvent() {
    }

    public final ByteString companyId() {
        return companyId;
    }

    public final ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public long getTimestamp(){
        return timestamp;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("timestamp", timestamp)
                .toString();
    }
}
