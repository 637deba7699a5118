/*
 * Base type for the ways events can be grouped, with factories for the standard criteria. Each
 * criteria turns an event into a token string, so events with equal tokens share a group, and
 * reads its typed value back from a group it was applied to. Equality goes by concrete class,
 * which lets a group tell through isGroupedBy whether a criteria was applied; attribute criteria
 * also compare the attribute name.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.google.common.base.Preconditions;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public abstract class NotificationGroupingCriteria<T> {

    public static final NotificationGroupingCriteria<String> byAttribute(final String attributeName) {
        Preconditions.checkArgument(
            attributeName != null && !attributeName.isEmpty(),
            "Attribute name must not be null or empty."
        );
        return new AttributeNotificationCriteria(attributeName);
    }

    public static NotificationGroupingCriteria<Long> dayGroupingCriteria(final ZoneOffset zoneOffset) {
        return new DayGroupingCriteria(zoneOffset);
    }

    public static Collection<NotificationGroupingCriteria> allCriteria(final ZoneOffset zoneOffset) {
        // Three of the criteria are shared singletons, while the day criteria is created anew for
        // the given offset; the returned list has a fixed size.
        return Arrays.asList(new NotificationGroupingCriteria[]{DEFINITION_CRITERIA, new DayGroupingCriteria(zoneOffset), ACTION_PERFORMED_CRITERIA, PENDING_NOTIFICATION_CRITERIA});
    }

    public static final NotificationGroupingCriteria<NotificationDefinition> DEFINITION_CRITERIA = new NotificationDefinitionGroupingCriteria();

    public static final NotificationGroupingCriteria<Boolean> ACTION_PERFORMED_CRITERIA = new ActionPerformedCriteria();

    public static final NotificationGroupingCriteria<Boolean> PENDING_NOTIFICATION_CRITERIA = new PendingNotificationCriteria();

    public abstract String getGroupingToken(final NotificationEvent event);

    public abstract T getGroupingValue(final NotificationEventGroup group);

    @Override
    public abstract String toString();

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof NotificationGroupingCriteria)) {
            return false;
        }

        // Any two instances of the same subclass are equal here, so day criteria with different
        // offsets compare equal.
        return Objects.equals(getClass(), obj.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    final void checkCriteriaOnGroup(final NotificationEventGroup group) {
        // Passing this through the varargs overload checks that the group's recorded criteria
        // contain one equal to this.
        if (!group.isGroupedBy(this)) {
            throw new IllegalArgumentException("A group is not grouped by this criteris. Criteria: " + this + ", group: " + group);
        }
    }
}
