/*
 * Stores a company event along with a User, and runs a Query to read back events with their
 * metadata.
 */
package com.avast.bc.eventstore;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.business.platform.user.model.User;

import java.util.List;

public interface EventStore {
    void insert(final CompanyEvent companyEvent, final User user);
    List<CompanyEventWithMetadata> executeQuery(final Query query);
}
