/*
 * Serves as the common base of the three query types and as the entry point that hands out a fresh
 * builder for each. Callers chain filter calls on the returned builder and finish with get(),
 * which validates the collected state and creates the query.
 */
package com.avast.bc.notification.model.query;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 *  Base class for notification queries and entry point for their builders
 *
 */
public abstract class NotificationQuery {

    public static SimpleNotificationQuery.Builder notifications() {
        return new SimpleNotificationQuery.Builder();
    }

    public static NotificationWithAttributeQuery.Builder notificationsWithAttribute() {
        return new NotificationWithAttributeQuery.Builder();
    }
    /**
     * Returns an empty builder; at least one ofId call is needed before get().
     */
    public static ByIdNotificationQuery.Builder notificationsByEventIds() {
        return new ByIdNotificationQuery.Builder();
    }

    /**
     * Each id passes through ofId, so one bad element fails the whole call; the builder comes back
     * unbuilt, so more ids can be added before get().
     */
    public static ByIdNotificationQuery.Builder notificationsByEventIds(final Collection<ByteString> ids) {
        ArgumentAssertion.mustNotBeNullOrEmpty(ids, "Notification event ids");
        final ByIdNotificationQuery.Builder builder = new ByIdNotificationQuery.Builder();
        ids.forEach(builder::ofId);
        return builder;
    }

    public interface Builder {
        NotificationQuery get();
    }
}
