/*
 * Fronts the event store. insert turns an event and optional user into a record through
 * CompanyEventRecordMapper and persists it. executeQuery converts the queried event classes into
 * ids, fetches matching records by company and time frame, and maps them back. Subscribing to the
 * event bus at construction lets a company-closed event remove all of that company's stored
 * events.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.Query;
import com.avast.bc.eventstore.dao.CompanyEventDao;
import com.avast.bc.eventstore.dao.CompanyEventRecord;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.platform.user.model.User;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class EventStoreImpl implements EventStore {

    private final EventIdMapper eventIdMapper;
    private final CompanyEventDao companyEventDao;
    private final CompanyEventRecordMapper companyEventRecordMapper;

    @Inject
    public EventStoreImpl(EventIdMapper eventIdMapper, CompanyEventDao companyEventDao, CompanyEventRecordMapper companyEventRecordMapper, EventBus eventBus) {
        this.eventIdMapper = eventIdMapper;
        this.companyEventDao = companyEventDao;
        this.companyEventRecordMapper = companyEventRecordMapper;
        // Registration happens in the constructor, so the handler below is live as soon as the
        // bean exists.
        eventBus.subscribe(this);
    }

    @Override
    public void insert(CompanyEvent companyEvent, User user) {
        ArgumentAssertion.mustNotBeNull(companyEvent, "CompanyEvent");

        // A null user is allowed and stores a null email.
        final String userEmail = user == null ? null : user.getPrimaryEmail();
        final CompanyEventRecord companyEventRecord = companyEventRecordMapper.map(companyEvent, userEmail);

        companyEventDao.create(companyEventRecord);
    }

    @Override
    public List<CompanyEventWithMetadata> executeQuery(Query query) {
        // Event classes are turned into ids with the same mapper used on insert; duplicates
        // collapse in the set.
        final Set<String> eventIds = query.getEventTypes().stream()
                .map(eventIdMapper::map)
                .collect(Collectors.toSet());
        final List<CompanyEventRecord> companyEventRecords = companyEventDao.get(
                query.getCompanyId(), query.getUtcFrom(), query.getUtcTo(), eventIds);
        // Records with unregistered ids are dropped and logged by the mapper rather than failing
        // the query.
        return companyEventRecordMapper.map(companyEventRecords);
    }

    /*-------------------------
    -- Event bus subscriber --
    -------------------------*/

    @Subscribe
    @AllowConcurrentEvents
    @SuppressWarnings("unused")
    public void deleteByCompany(final CompanyClosedEvent companyClosedEvent) {
        // With Guava's @AllowConcurrentEvents, this handler may run on several threads at once, so
        // it keeps no state of its own and only delegates to the DAO.
        companyEventDao.deleteByCompany(companyClosedEvent.getCompanyId());
    }
}
