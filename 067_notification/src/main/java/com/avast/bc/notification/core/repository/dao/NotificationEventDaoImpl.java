/*
 * Stores and reads notification events and their attribute records through MyBatis. Each call
 * names one of the statement ids below, inside the mapper namespace that fetchNamespace returns.
 * Inserting an event goes through the inherited create. Every other method builds a parameter
 * object (a bare collection, a record, or a map whose keys the mapped statements read) and hands
 * it to getMyBatisDao. Queries filtered by notification definitions convert them to integer
 * indexes first, and return an empty list without touching the database when none are given.
 * getAttributes loads attribute rows separately and joins them back onto the event objects the
 * caller passed in.
 */
package com.avast.bc.notification.core.repository.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.notification.model.ClockProvider;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class NotificationEventDaoImpl extends PlainAbstractCrudDao<NotificationEventRecord>
        implements NotificationEventDao {

    /**
     * Statement ids passed to getMyBatisDao. Each must exist under the namespace from
     * fetchNamespace, so renaming one here without changing the mapper leaves that call pointing
     * at a statement that does not resolve.
     */
    private static final String SQL_INSERT_NEW_ATTRIBUTE = "insertAttribute";
    private static final String SQL_QUERY_RECENT_PENDING = "selectRecentPending";
    private static final String SQL_QUERY_RECENT_PENDING_WITH_DEAD = "selectRecentPendingWithDead";
    private static final String SQL_QUERY_SELECT_ATTRIBUTES_FOR_EVENTS = "selectAttributesForEvents";
    private static final String SQL_QUERY_RECENT = "selectRecent";
    private static final String SQL_QUERY_RECENT_WITHOUT_DEAD = "selectRecentWithoutDead";
    private static final String SQL_UPDATE_EVENT = "updateEvent";
    private static final String SQL_UPDATE_MARK_PERFORMED = "markPerformed";
    private static final String SQL_UPDATE_MARK_NOT_PENDING = "markNotPending";
    private static final String SQL_QUERY_EVENTS_BY_ID = "selectEventsById";
    private static final String SQL_QUERY_EVENTS_WITH_ATTRIBUTE = "selectEventsWithAttribute";
    private static final String SQL_QUERY_PENDING_EVENTS_WITH_ATTRIBUTE = "selectPendingEventsWithAttribute";
    private static final String SQL_QUERY_OLDER_EVENTS = "selectOlderEvents";
    private static final String SQL_DELETE_EVENTS_BY_ID = "deleteEventsById";
    private static final String SQL_DELETE_ATTRIBUTES_BY_EVENT_ID = "deleteAttributesByEventId";

    /**
     * The record class passed to super is what the inherited CRUD operations, such as create in
     * insertEvent, work with.
     */
    @Inject
    public NotificationEventDaoImpl(final MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(NotificationEventRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public NotificationEventRecord insertEvent(NotificationEventRecord record) {
        // Delegates to the inherited create and returns whatever record it hands back, rather than
        // the argument itself.
        return create(record);
    }

    @Override
    public void insertEventAttribute(NotificationEventAttributeRecord attributeRecord) {
        // Writes one attribute row per call; callers adding several attributes call this
        // repeatedly.
        getMyBatisDao().insert(SQL_INSERT_NEW_ATTRIBUTE, attributeRecord);
    }

    /**
     * Returns the given records mapped to their attributes
     */
    @Override
    public Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> getAttributes(
            final Collection<NotificationEventRecord> eventRecords) {

        // Consolidate events
        final Map<ByteString, NotificationEventRecord> byId = new HashMap<>();
        // Keyed by id, so input records that share an id collapse to the last one iterated; only
        // these surviving objects can become keys of the result.
        eventRecords.forEach(record -> byId.put(record.getId(), record));

        // Copies the distinct ids into a list that becomes the sole parameter of the attribute
        // query.
        final Collection<ByteString> eventIds = new ArrayList<>(byId.keySet());

        final Collection<NotificationEventAttributeRecord> attributeRecords = getMyBatisDao().selectList(
                SQL_QUERY_SELECT_ATTRIBUTES_FOR_EVENTS, eventIds);

        final Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> result = new HashMap<>();

        // Only events with at least one attribute row get an entry. For example, passing events A
        // and B with rows (A,k1) and (A,k2) yields {A: [k1, k2]}, and B is simply absent, so
        // callers must treat a missing key as no attributes.
        for (final NotificationEventAttributeRecord attributeRecord : attributeRecords) {
            final NotificationEventRecord eventRecord = byId.get(attributeRecord.getEventId());

            // The list is created on an event's first attribute row, so its order follows the
            // order in which the statement returns the rows.
            result.computeIfAbsent(eventRecord, record -> new ArrayList<>()).add(attributeRecord);
        }

        return result;
    }

    @Override
    public void updateEvent(NotificationEventRecord eventRecord) {
        getMyBatisDao().update(SQL_UPDATE_EVENT, eventRecord);
    }

    @Override
    public void performed(Collection<ByteString> eventIds, String by) {
        // A null or empty id collection returns before any map is built, so no update statement
        // runs.
        if ((eventIds == null) || eventIds.isEmpty()) {
            return;
        }
        // ImmutableMap rejects null values, so a null performer name throws NullPointerException
        // here. The time is taken from ClockProvider's clock as epoch milliseconds, the same unit
        // documented for the record's actionPerformedAt.
        final ImmutableMap<String, Object> map = ImmutableMap.of(//
                "idList", eventIds, //
                "performedBy", by, //
                "performedAt", ClockProvider.clock().instant().toEpochMilli());

        getMyBatisDao().update(SQL_UPDATE_MARK_PERFORMED, map);
    }

    @Override
    public void notPending(Collection<ByteString> eventIds) {
        if ((eventIds == null) || eventIds.isEmpty()) {
            return;
        }
        // Uses the same "idList" key as performed, so both update statements read the ids the same
        // way.
        final ImmutableMap<String, Object> map = ImmutableMap.of("idList", eventIds);

        getMyBatisDao().update(SQL_UPDATE_MARK_NOT_PENDING, map);
    }

    @Override
    public Collection<NotificationEventRecord> getEventsById(final Collection<ByteString> ids) {
        final Map<String, Object> params = new HashMap<>();

        // Unlike performed and notPending, there is no empty or null guard, so the ids reach the
        // statement exactly as given.
        params.put("ids", ids);
        return getMyBatisDao().selectList(SQL_QUERY_EVENTS_BY_ID,
                params);
    }

    /**
     * The showDead overload adds the "inAppDead" key and switches to the WITH_DEAD statement;
     * pending is bound as given, so false selects non-pending events.
     */
    @Override
    public Collection<NotificationEventRecord> getRecentPendingEvents(final ByteString companyId, final Collection<NotificationDefinition> definitions, final boolean pending, boolean showDead, final long maxAgeEpochSeconds, final int limit) {
        // An empty definition collection short-circuits to an immutable empty list. A null
        // collection would throw here instead.
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        final Map<String, Object> parameters = new HashMap<>();

        parameters.put("companyId", companyId);
        // Definitions are bound as indexes, the same integer form the record keeps in its
        // definition field.
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("pending", pending);
        parameters.put("inAppDead", showDead);
        parameters.put("maxAgeEpochSeconds", maxAgeEpochSeconds);
        parameters.put("limit", limit);

        return getMyBatisDao().selectList(
                SQL_QUERY_RECENT_PENDING_WITH_DEAD, parameters);
    }

    /**
     * Differs from the overload above only by having no "inAppDead" key and by using the plain
     * pending statement.
     */
    @Override
    public Collection<NotificationEventRecord> getRecentPendingEvents(final ByteString companyId, final Collection<NotificationDefinition> definitions, final boolean pending, final long maxAgeEpochSeconds, final int limit) {
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        final Map<String, Object> parameters = new HashMap<>();

        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("pending", pending);
        parameters.put("maxAgeEpochSeconds", maxAgeEpochSeconds);
        parameters.put("limit", limit);

        return getMyBatisDao().selectList(
                SQL_QUERY_RECENT_PENDING, parameters);
    }

    /**
     * With showDead this uses SQL_QUERY_RECENT and binds "inAppDead". Neither getRecentEvents
     * overload binds a "pending" key.
     */
    @Override
    public Collection<NotificationEventRecord> getRecentEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean showDead, long maxAgeEpochSeconds, int limit) {
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        final Map<String, Object> parameters = new HashMap<>();

        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("inAppDead", showDead);
        parameters.put("maxAgeEpochSeconds", maxAgeEpochSeconds);
        parameters.put("limit", limit);

        return getMyBatisDao().selectList(SQL_QUERY_RECENT, parameters);
    }

    @Override
    public Collection<NotificationEventRecord> getRecentEvents(final ByteString companyId, final Collection<NotificationDefinition> definitions, final long maxAgeEpochSeconds, final int limit) {
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        final Map<String, Object> parameters = new HashMap<>();

        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("maxAgeEpochSeconds", maxAgeEpochSeconds);
        parameters.put("limit", limit);

        return getMyBatisDao().selectList(
                SQL_QUERY_RECENT_WITHOUT_DEAD, parameters);
    }

    @Override
    public Collection<NotificationEventRecord> getEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, String attributeKey, Collection<String> attributeValues) {
        // The map is created before the empty check and simply discarded when no definitions are
        // given.
        Map<String, Object> parameters = new HashMap<>();

        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }
        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("attributeKey", attributeKey);
        // The key is the singular "attributeValue" even though it holds a collection; the mapped
        // statement reads it under this name.
        parameters.put("attributeValue", attributeValues);

        return getMyBatisDao().selectList(SQL_QUERY_EVENTS_WITH_ATTRIBUTE, parameters);
    }

    @Override
    public Collection<NotificationEventRecord> getPendingEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending, String attributeKey, Collection<String> attributeValues) {
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        final Map<String, Object> parameters = new HashMap<>();

        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        // As in the recent pending queries, the pending state comes from the caller, so false
        // selects non-pending events.
        parameters.put("pending", pending);
        parameters.put("attributeKey", attributeKey);
        parameters.put("attributeValue", attributeValues);

        return getMyBatisDao().selectList(
                SQL_QUERY_PENDING_EVENTS_WITH_ATTRIBUTE, parameters);
    }

    @Override
    public Collection<NotificationEventRecord> getOlderEvents(final ByteString companyId, final Collection<NotificationDefinition> definitions, final long minAgeEpochSeconds) {
        if (definitions.isEmpty()) {

            return Collections.emptyList();
        }

        // Only three keys are bound and there is no "limit" key, so this method puts no bound on
        // the number of rows returned.
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("companyId", companyId);
        parameters.put("definitions", NotificationDefinitions.asIndexes(definitions));
        parameters.put("minAgeEpochSeconds", minAgeEpochSeconds);

        return getMyBatisDao().selectList(
                SQL_QUERY_OLDER_EVENTS, parameters);
    }

    @Override
    public void deleteEvents(final Collection<ByteString> eventIds) {
        // The id collection itself is the parameter object, not wrapped in a map. Any ordering
        // between this and deleteAttributesOfEvents is left to the caller.
        getMyBatisDao().delete(SQL_DELETE_EVENTS_BY_ID, eventIds);
    }

    @Override
    public void deleteAttributesOfEvents(final Collection<ByteString> eventIds) {
        getMyBatisDao().delete(SQL_DELETE_ATTRIBUTES_BY_EVENT_ID, eventIds);
    }

    @Override
    protected String fetchNamespace() {
        // Namespace under which every statement id above is looked up.
        return "com.avast.bc.datastorage.mybatis.mapper.NotificationEventMapper";
    }

}
