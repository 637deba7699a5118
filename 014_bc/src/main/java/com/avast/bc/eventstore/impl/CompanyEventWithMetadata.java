/*
 * Pairs a company event with the execution context and user email captured when it was stored.
 * Instances are immutable once built.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

/**
 * CompanyEvent for storing and fetching from eventstore. Contains metadata (userEmail, executionContext).
 */
public class CompanyEventWithMetadata {

    private final BcExecutionContext executionContext;
    private final CompanyEvent companyEvent;
    private final String userEmail;

    public CompanyEventWithMetadata(final BcExecutionContext executionContext, final CompanyEvent companyEvent,
            final String userEmail) {
        // Only the event is required. The context and email are null for events stored without an
        // execution context.
        ArgumentAssertion.mustNotBeNull(companyEvent, "companyEvent");

        this.executionContext = executionContext;
        this.companyEvent = companyEvent;
        this.userEmail = userEmail;
    }

    public BcExecutionContext getExecutionContext() {
        return executionContext;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public CompanyEvent getCompanyEvent() {
        return companyEvent;
    }

    /**
     * Lists all three fields through Guava's toStringHelper.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("executionContext", executionContext).add("companyEvent", companyEvent)
                .add("userEmail", userEmail).toString();
    }
}
