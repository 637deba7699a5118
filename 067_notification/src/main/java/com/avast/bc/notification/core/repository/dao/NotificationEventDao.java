/*
 * Declares the storage operations for notification events and their attributes on top of the
 * generic CrudDao. QueryExecutor chooses among the lookup methods by the pending, dead and age
 * options a query carries, then passes the found records to getAttributes. The in-memory
 * implementation filters by company, definitions and an epoch-second cutoff, plus optional pending
 * or dead flags and a limit.
 */
package com.avast.bc.notification.core.repository.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;

public interface NotificationEventDao extends CrudDao<NotificationEventRecord> {

    /**
     * Returns the attributes grouped per event record.
     */
    Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> getAttributes(Collection<NotificationEventRecord> records);

    NotificationEventRecord insertEvent(NotificationEventRecord event);

    void insertEventAttribute(NotificationEventAttributeRecord attribute);

    void updateEvent(NotificationEventRecord eventRecord);

    /**
     * Marks events as performed by the given actor; notPending, by contrast, only clears the
     * pending flag.
     */
    void performed(Collection<ByteString> eventIds, String by);

    void notPending(Collection<ByteString> eventIds);

    /**
     * Overload with both pending and dead flags; QueryExecutor calls it when a query carries both.
     */
    Collection<NotificationEventRecord> getRecentPendingEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        boolean dead, long maxAgeSeconds, int limit);

    Collection<NotificationEventRecord> getRecentPendingEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        long maxAgeSecondsSinceEpoch, int limit);

    Collection<NotificationEventRecord> getEventsById(Collection<ByteString> ids);

    /**
     * Recent-event overloads, with and without a dead filter; the in-memory implementation treats
     * the long argument as an epoch-second cutoff.
     */
    Collection<NotificationEventRecord> getRecentEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean dead,
        long maxAgeSeconds, int limit);

    Collection<NotificationEventRecord> getRecentEvents(ByteString companyId, Collection<NotificationDefinition> definitions, long maxAgeSecondsSinceEpoch,
        int limit);

    Collection<NotificationEventRecord> getEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, String attributeKey,
        Collection<String> attributeValues);

    Collection<NotificationEventRecord> getPendingEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        String attributeKet, Collection<String> attributeValues);

    /**
     * Counterpart of the recent lookups for events at or before the cutoff, with no limit.
     */
    Collection<NotificationEventRecord> getOlderEvents(ByteString companyId, Collection<NotificationDefinition> definitions, long minAgeSeconds);

    void deleteEvents(Collection<ByteString> eventIds);

    /**
     * Separate from deleteEvents, so removing events together with their attributes takes both
     * calls.
     */
    void deleteAttributesOfEvents(Collection<ByteString> eventIds);

    /**
     * Overrides the CrudDao get; the in-memory implementation throws NoSuchElementException when
     * the id is absent.
     */
    @Override
    NotificationEventRecord get(ByteString id);
}
