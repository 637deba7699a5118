/*
 * Pairs a decoded company event with the execution context and user email stored beside it; the
 * values are final and exposed only through getters.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionContext;
import com.google.common.base.MoreObjects;

public class CompanyEventWithMetadata {

    private final ExecutionContext executionContext;
    private final CompanyEvent companyEvent;
    private final String userEmail;

    public CompanyEventWithMetadata(final ExecutionContext executionContext, final CompanyEvent companyEvent, final String userEmail) {
        // Only the event is mandatory; the context is null when none was saved, and the email is
        // null when the event was inserted without a user.
        ArgumentAssertion.mustNotBeNull(companyEvent, "companyEvent");
        this.executionContext = executionContext;
        this.companyEvent = companyEvent;
        this.userEmail = userEmail;
    }

    public ExecutionContext getExecutionContext() {
        return executionContext;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public CompanyEvent getCompanyEvent() {
        return companyEvent;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("executionContext", executionContext)
                .add("companyEvent", companyEvent)
                .add("userEmail", userEmail)
                .toString();
    }

}
