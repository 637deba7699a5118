/*
 * Turns a notification query builder into stored event records and, through executeQuery, their
 * attributes. queryEventRecords dispatches on the builder's concrete type to one of three private
 * executors. Each executor builds the query with get() and chooses a NotificationEventDao call
 * from the flags the query carries. executeQuery then fetches attributes for the found records in
 * a single getAttributes call, and skips that call when nothing matched. The only state is the DAO
 * and the module setting that supplies the default result limit.
 */
package com.avast.bc.notification.core.repository;

import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.core.repository.dao.NotificationEventAttributeRecord;
import com.avast.bc.notification.core.repository.dao.NotificationEventDao;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.query.ByIdNotificationQuery;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.notification.model.query.NotificationWithAttributeQuery;
import com.avast.bc.notification.model.query.SimpleNotificationQuery;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

final class QueryExecutor {

    private final NotificationEventDao dao;

    /**
     * Supplies the result limit applied to simple queries that did not set one of their own.
     */
    private final ModuleSetting moduleSetting;

    QueryExecutor(NotificationEventDao dao, ModuleSetting moduleSetting) {
        this.dao = dao;
        this.moduleSetting = moduleSetting;
    }

    /**
     * Two-step lookup: records first, then attributes keyed by record. An empty record set returns
     * an immutable empty map without a second DAO call.
     */
    Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> executeQuery(NotificationQuery.Builder builder) {
        Collection<NotificationEventRecord> eventRecords = queryEventRecords(builder);
        if (eventRecords.isEmpty()) {
            return Collections.emptyMap();
        }

        return dao.getAttributes(eventRecords);
    }

    /**
     * Dispatch is by instanceof, so a builder of any other type reaches the exception below. A
     * null builder also fails every check and then throws NullPointerException at
     * builder.getClass().
     */
    Collection<NotificationEventRecord> queryEventRecords(NotificationQuery.Builder builder) {
        if (builder instanceof SimpleNotificationQuery.Builder) {
            return executeSimpleQuery((SimpleNotificationQuery.Builder) builder);
        } else if (builder instanceof NotificationWithAttributeQuery.Builder) {
            return executeAttributeQuery((NotificationWithAttributeQuery.Builder) builder);
        } else if (builder instanceof ByIdNotificationQuery.Builder) {
            return executeByIdQuery((ByIdNotificationQuery.Builder) builder);
        }

        throw new IllegalArgumentException("Unknown type of notification query: " + builder.getClass());
    }

    private Collection<NotificationEventRecord> executeSimpleQuery(SimpleNotificationQuery.Builder builder) {
        // The default limit must be set on the builder before get(), because only the built query
        // is read afterwards. A limit the caller set is left as it is.
        if (!builder.isLimitBounded()) {
            builder.limit(moduleSetting.getQueryResultLimit());
        }

        SimpleNotificationQuery query = builder.get();

        // Four DAO paths. A present pending flag picks a pending lookup, with or without the dead
        // filter; otherwise the query goes to an older-age or a recent lookup. Example: pending
        // present and dead absent calls the five-argument getRecentPendingEvents, which does not
        // look at dead status.
        if (query.isPendingAvailable()) {
            if (!query.isDeadAvailable()) {
                return dao.getRecentPendingEvents(query.companyId(), query.definitions(), query.isPending(), query.ageInSeconds(), query.limit());
            } else {
                return dao.getRecentPendingEvents(query.companyId(), query.definitions(), query.isPending(), query.isDead(), query.ageInSeconds(), query.limit());
            }
        } else {
            // Older-age lookups take no limit, so the default limit set above has no effect on
            // this path.
            if (query.isAgeOlder()) {
                if (query.isDeadAvailable()) {
                    // The DAO has no older-events call with a dead filter, so this combination is
                    // rejected rather than dropping the dead condition.
                    throw new UnsupportedOperationException("Combination of DEAD and OLDER AGE query is not supported now. Contact Tomas");
                }
                return dao.getOlderEvents(query.companyId(), query.definitions(), query.ageInSeconds());
            } else {
                if (query.isDeadAvailable()) {
                    return dao.getRecentEvents(query.companyId(), query.definitions(), query.isDead(), query.ageInSeconds(), query.limit());
                } else {
                    return dao.getRecentEvents(query.companyId(), query.definitions(), query.ageInSeconds(), query.limit());
                }
            }
        }
    }

    /**
     * Attribute queries carry no limit. When the pending flag is present it narrows the match;
     * otherwise pending and non-pending events both come back.
     */
    private Collection<NotificationEventRecord> executeAttributeQuery(NotificationWithAttributeQuery.Builder builder) {
        NotificationWithAttributeQuery query = builder.get();

        if (query.isPendingAvailable()) {
            return dao.getPendingEventsWithAttribute(query.companyId(), query.definitions(), query.isPending(), query.attributeKey(), query.attributeValues());
        }

        return dao.getEventsWithAttribute(query.companyId(), query.definitions(), query.attributeKey(), query.attributeValues());
    }

    /**
     * Looks events up by id alone, with no company, definition or limit filtering at this layer.
     */
    private Collection<NotificationEventRecord> executeByIdQuery(ByIdNotificationQuery.Builder builder) {
        ByIdNotificationQuery query = builder.get();
        return dao.getEventsById(query.ids());
    }
}
