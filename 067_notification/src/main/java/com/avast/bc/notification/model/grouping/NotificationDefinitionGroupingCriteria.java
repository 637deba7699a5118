/*
 * Groups events by their notification definition: the token embeds the definition's index, and the
 * group value is the definition object taken from the group's first event.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.definition.NotificationDefinition;

final class NotificationDefinitionGroupingCriteria extends NotificationGroupingCriteria<NotificationDefinition> {
    private static final String TOKEN_PATTERN = "DEFINITION[%d]";

    @Override
    public String getGroupingToken(final NotificationEvent event) {
        // Events whose definitions share an index get the same token and land in one group.
        return String.format(TOKEN_PATTERN, event.definition().getIndex());
    }

    @Override
    public NotificationDefinition getGroupingValue(final NotificationEventGroup group) {
        checkCriteriaOnGroup(group);
        return group.getFirst().definition();
    }

    @Override
    public String toString() {
        return "NOTIFICATION_DEFINITION_GROUPING_CRITERIA";
    }
}
