/*
 * Immutable description of an event-store select: one company, a UTC millisecond range and a list
 * of event classes. Instances come only from the nested Builder, whose build passes its fields to
 * the private constructor. The constructor rejects any field still null, so inCompany and
 * forTimeFrame must both be called first. equals and hashCode cover all four fields.
 */
package com.avast.bc.eventstore;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Query {
	private final ByteString companyId;
	private final Long fromUtc;
	private final Long toUtc;
	private final List<Class<? extends CompanyEvent>> eventTypes;

	private Query(Long fromUtc, Long toUtc, List<Class<? extends CompanyEvent>> eventTypes, ByteString companyId) {
		mustNotBeNull(companyId, "companyId");
		mustNotBeNull(fromUtc, "fromUtc");
		mustNotBeNull(toUtc, "toUtc");
		mustNotBeNull(eventTypes, "eventTypes");
		this.companyId = companyId;
		this.fromUtc = fromUtc;
		this.toUtc = toUtc;
		// The builder's list is wrapped, not copied, so adding types to the same Builder after
		// build also changes this query.
		this.eventTypes = Collections.unmodifiableList(eventTypes);
	}

	/**
	 * Unboxing cannot fail here because the constructor rejected null bounds.
	 */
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

	public final static class Builder {
		private ByteString companyId;
		private Long fromUtc;
		private Long toUtc;
		/**
		 * Starts empty, so a query with no added types still passes the constructor's null check.
		 */
		private List<Class<? extends CompanyEvent>> eventTypes = Lists.newArrayList();

		public Builder forTimeFrame(TimeFrameInterval timeFrameInterval) {
            // Both bounds are taken from the interval as epoch milliseconds.
            fromUtc = timeFrameInterval.getBeginUtcMillis();
			toUtc = timeFrameInterval.getEndUtcMillis();

			return this;
		}

		public Builder addEventType(Class<? extends CompanyEvent> companyEventType) {
			eventTypes.add(companyEventType);
			return this;
		}

		public Builder addEventTypes(Set<Class<? extends CompanyEvent>> companyEventTypes) {
			eventTypes.addAll(companyEventTypes);
			return this;
		}

		public Builder inCompany(ByteString companyId) {
			this.companyId = companyId;
			return this;
		}

		public Query build() {
			return new Query(fromUtc, toUtc, eventTypes, companyId);
		}

	}

	@Override
	public int hashCode() {
		return Objects.hashCode(companyId, fromUtc, toUtc, eventTypes);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		Query other = (Query) obj;
		// eventTypes is compared as a list, so the same classes in a different order make unequal
		// queries.
		return Objects.equal(companyId, other.companyId) && Objects.equal(fromUtc, other.fromUtc) && Objects.equal(toUtc, other.toUtc)
				&& Objects.equal(eventTypes, other.eventTypes);
	}
}
