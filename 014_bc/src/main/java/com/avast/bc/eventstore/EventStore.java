package com.avast.bc.eventstore;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;

import java.util.List;

/**
 * Storage port for company events: appends single events and returns matching events with metadata
 * for a query.
 */
public interface EventStore {

	void insert(CompanyEvent event);

	List<CompanyEventWithMetadata> executeQuery(Query select);
}
