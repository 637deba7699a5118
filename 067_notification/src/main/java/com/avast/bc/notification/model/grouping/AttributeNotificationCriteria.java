/*
 * Groups events by the value of one named attribute. The token is the raw attribute value, so
 * events with equal values fall into one group, and the group value is read back from the group's
 * first event.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;

public final class AttributeNotificationCriteria extends NotificationGroupingCriteria<String> {
    private static final String TO_STRING_PATTERN = "NotificationAttributeGroupingCriteria[%s]";
    private final String attributeName;

    AttributeNotificationCriteria(final String name) {
        attributeName = name;
    }

    @Override
    public String getGroupingToken(final NotificationEvent event) {
        // An event without the attribute stops the whole grouping with IllegalStateException.
        if (!event.hasAttribute(attributeName)) {
            throw new IllegalStateException("Event " + event + " does not have expected attribute for grouping: " + attributeName);
        }
        return event.attribute(attributeName);
    }

    @Override
    public String getGroupingValue(final NotificationEventGroup group) {
        return group.getFirst().attribute(attributeName);
    }

    @Override
    public String toString() {
        return String.format(TO_STRING_PATTERN, attributeName);
    }

    @Override
    public boolean equals(final Object obj) {
        // The base check already demands the exact same class, so the cast below cannot fail; two
        // such criteria are then equal only when they name the same attribute.
        if (!super.equals(obj)) {
            return false;
        }

        final AttributeNotificationCriteria that = (AttributeNotificationCriteria) obj;
        return attributeName.equals(that.attributeName);
    }

    @Override
    public int hashCode() {
        // The hash depends only on the attribute name, matching equals, so a joined criteria set
        // keeps one entry per attribute name.
        int result = 17;
        result = result * 37 + attributeName.hashCode();
        return result;
    }
}
