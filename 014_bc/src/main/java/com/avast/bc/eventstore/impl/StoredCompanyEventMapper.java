/*
 * Wraps a company event with the current thread's execution context and the primary email of that
 * context's user. It expects ExecutionContextHolder to hold a context with a user set.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;

/**
 * Mapper CompanyEvent to CompanyEventWithMetadata.
 */
public class StoredCompanyEventMapper {

    public CompanyEventWithMetadata map(final CompanyEvent companyEvent) {

        final BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        final String userEmail = executionContext.getUser().getPrimaryEmail();

        return new CompanyEventWithMetadata(executionContext, companyEvent, userEmail);
    }

}
