/*
 * insert turns an event into a record through CompanyEventRecordMapper and saves it with
 * CompanyEventDao. executeQuery converts the query's event types into event ids, fetches the
 * matching records for the company and time range, and maps them back into events with metadata.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.Query;
import com.avast.bc.eventstore.dao.CompanyEventDao;
import com.avast.bc.eventstore.dao.CompanyEventRecord;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of EventStore API.
 */
@Named
public class EventStoreImpl implements EventStore {

    private final EventIdMapper eventIdMapper;
    private final CompanyEventDao companyEventDao;
    private final CompanyEventRecordMapper companyEventRecordMapper;

    @Inject
    public EventStoreImpl(final EventIdMapper eventIdMapper, final CompanyEventDao companyEventDao,
            final CompanyEventRecordMapper companyEventRecordMapper) {
        this.eventIdMapper = eventIdMapper;
        this.companyEventDao = companyEventDao;
        this.companyEventRecordMapper = companyEventRecordMapper;
    }

    @Override
    public void insert(final CompanyEvent companyEvent) {
        ArgumentAssertion.mustNotBeNull(companyEvent, "CompanyEvent");

        final CompanyEventRecord companyEventRecord = companyEventRecordMapper.map(companyEvent);
        companyEventDao.create(companyEventRecord);
    }

    @Override
    public List<CompanyEventWithMetadata> executeQuery(final Query query) {
        // Uses the same EventIdMapper as the write path, so the id computed here equals the one
        // stored on insert. Types that map to one id collapse into a single set entry.
        final Set<String> eventIds = query.getEventTypes().stream().map(eventIdMapper::map).collect(Collectors.toSet());

        final List<CompanyEventRecord> companyEventRecords = companyEventDao
                .get(query.getCompanyId(), query.getUtcFrom(), query.getUtcTo(), eventIds);

        // Records whose event id is not registered with the mapper are left out of the result
        // instead of failing the query.
        return companyEventRecordMapper.map(companyEventRecords);
    }
}
