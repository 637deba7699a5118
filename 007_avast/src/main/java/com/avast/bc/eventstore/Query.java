/*
 * Immutable description of one event-store read: company, UTC range in milliseconds, event classes
 * and an event count. Instances are made only through the Builder returned by newSelect(). build()
 * defaults the company to ByteString.EMPTY and the count to 0, but not the time range. Without a
 * forTimeFrame call, fromUtc and toUtc therefore reach the constructor's non-null assertions as
 * null. equals and hashCode cover company, range and types, but not the count.
 */
package com.avast.bc.eventstore;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Query {
    private final ByteString companyId;
    /**
     * Boxed so a missing bound can be detected. getUtcFrom and getUtcTo unbox it.
     */
    private final Long fromUtc;
    private final Long toUtc;
    private final List<Class<? extends CompanyEvent>> eventTypes;
    private final Long eventCount;

    private Query(final Long fromUtc, final Long toUtc, final List<Class<? extends CompanyEvent>> eventTypes, final ByteString companyId
            , Long eventCount) {

        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(fromUtc, "fromUtc");
        ArgumentAssertion.mustNotBeNull(toUtc, "toUtc");
        ArgumentAssertion.mustNotBeNull(eventTypes, "eventTypes");
        ArgumentAssertion.mustNotBeNull(eventCount, "eventCount");

        this.companyId = companyId;
        this.fromUtc = fromUtc;
        this.toUtc = toUtc;
        // Wrapped so callers of getEventTypes cannot modify the list.
        this.eventTypes = Collections.unmodifiableList(eventTypes);
        this.eventCount = eventCount;
    }

    public long getUtcFrom() {
        return fromUtc;
    }

    public long getUtcTo() {
        return toUtc;
    }

    public List<Class<? extends CompanyEvent>> getEventTypes() {
        return eventTypes;
    }

    public static Builder newSelect() {
        return new Builder();
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public Long getEventCount() {
        return eventCount;
    }

    public static final class Builder {
        private ByteString companyId;
        private Long fromUtc;
        private Long toUtc;
        /**
         * An ArrayList keeps insertion order and duplicates, so adding the same class twice lists
         * it twice.
         */
        private List<Class<? extends CompanyEvent>> eventTypes = Lists.newArrayList();
        private Long eventCount;

        public Builder forTimeFrame(final TimeFrameInterval timeFrameInterval) {
            // Both bounds come from one interval, and a later call replaces them.
            this.fromUtc = timeFrameInterval.getBeginUtcMillis();
            this.toUtc = timeFrameInterval.getEndUtcMillis();

            return this;
        }

        public Builder addEventType(final Class<? extends CompanyEvent> companyEventType) {
            this.eventTypes.add(companyEventType);
            return this;
        }

        public Builder addEventTypes(final Set<Class<? extends CompanyEvent>> companyEventTypes) {
            this.eventTypes.addAll(companyEventTypes);
            return this;
        }

        public Builder inCompany(final ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        /**
         * Despite the name, this replaces the stored count rather than adding to it.
         */
        public Builder addEventCount(final Long eventCount) {
            this.eventCount = eventCount;
            return this;
        }

        public Query build() {

            // An unset company becomes ByteString.EMPTY, so the constructor's companyId check is
            // satisfied by default.
            if (this.companyId == null) {
                this.companyId = ByteString.EMPTY;
            }
            if (this.eventTypes == null) {
                this.eventTypes = new ArrayList<>();
            }

            // An unset count becomes 0.
            if (this.eventCount == null) {
                this.eventCount = 0L;
            }


            return new Query(this.fromUtc, this.toUtc, this.eventTypes, this.companyId, eventCount);
        }
    }

    @Override
    public int hashCode() {
        // eventCount is left out here and in equals, so queries differing only in count are equal
        // and hash alike.
        return Objects.hashCode(companyId, fromUtc, toUtc, eventTypes);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final Query other = (Query) obj;
        return Objects.equal(this.companyId, other.companyId) && Objects.equal(this.fromUtc, other.fromUtc)
                && Objects.equal(this.toUtc, other.toUtc) && Objects.equal(this.eventTypes, other.eventTypes);
    }
}
