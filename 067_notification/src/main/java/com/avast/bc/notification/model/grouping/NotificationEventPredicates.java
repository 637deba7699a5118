/*
 * Builds Guava predicates over stored notification event records: one negates another predicate,
 * and one matches records by severity. The class holds only static factories.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

public final class NotificationEventPredicates {

    public static final Predicate<NotificationEventRecord> not(final Predicate<NotificationEventRecord> predicate) {
        Preconditions.checkArgument(predicate != null, "Predicate to be negated must not be null.");
        return new Predicate<NotificationEventRecord>() {
            @Override
            public boolean apply(final NotificationEventRecord notificationEvent) {
                // The wrapped predicate is captured when this one is created and is evaluated on
                // every call, with its result inverted.
                return !predicate.apply(notificationEvent);
            }
        };
    }

    public static final Predicate<NotificationEventRecord> severity(final NotificationSeverity severity) {
        Preconditions.checkArgument(severity != null, "Notification severity must not be null");
        return new Predicate<NotificationEventRecord>() {
            @Override
            public boolean apply(final NotificationEventRecord notificationEvent) {
                // The record holds only a definition index, so each call looks up the definition
                // through NotificationDefinitions and compares its severity by reference with the
                // given one.
                return NotificationDefinitions.fromIndex(notificationEvent.getDefinition()).getSeverity() == severity;
            }
        };
    }

    private NotificationEventPredicates() {
        // Throwing from the private constructor blocks instantiation, even through reflection.
        throw new RuntimeException("What?");
    }
}
