/*
 * Groups notification events by whether their action was performed: the token embeds the event's
 * performed flag as true or false, and the group value reads that flag back from the group.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;

final class ActionPerformedCriteria extends NotificationGroupingCriteria<Boolean> {
    private static final String TOKEN_PATTERN = "ACTION_PERFORMED[%s]";

    @Override
    public String getGroupingToken(final NotificationEvent event) {
        return String.format(TOKEN_PATTERN, event.isPerformed());
    }

    @Override
    public Boolean getGroupingValue(final NotificationEventGroup group) {
        checkCriteriaOnGroup(group);
        // Once the criteria check passes, every event in the group shares the same flag, so the
        // first event stands for all of them.
        final NotificationEvent modelEvent = group.iterator().next();
        return modelEvent.isPerformed();
    }

    @Override
    public String toString() {
        return "ACTION_PERFORMED_NOTIFICATION_GROUPING_CRITERIA";
    }
}
