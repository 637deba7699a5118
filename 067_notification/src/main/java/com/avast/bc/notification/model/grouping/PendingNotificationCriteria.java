/*
 * Groups events by their pending flag: the token is PENDING[true] or PENDING[false], and the group
 * value is the first event's flag, read after confirming the group was grouped by this criteria.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;

final class PendingNotificationCriteria extends NotificationGroupingCriteria<Boolean> {
    private static final String TOKEN_PATTERN = "PENDING[%b]";

    @Override
    public String getGroupingToken(final NotificationEvent event) {
        return String.format(TOKEN_PATTERN, event.isPending());
    }

    @Override
    public Boolean getGroupingValue(final NotificationEventGroup group) {
        checkCriteriaOnGroup(group);
        return group.getFirst().isPending();
    }

    @Override
    public String toString() {
        return "PENDING_NOTIFICATION_GROUPING_CRITERIA";
    }
}
