package com.avast.bc.notification.model.definition;

import com.avast.bc.common.util.IdUtil;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.grouping.NotificationGroupingCriteria;
import com.google.common.base.Objects;

import java.time.ZoneOffset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;


/**
 * Extendable base class for all specific notification definitions.
 *
 * The definitions are mostly specific, but some attribute constants are common for all of them.
 */
public abstract class NotificationDefinition {

                        /*-------------------- Common constants and methods (used by all definitions) -------------------*/

    /**
     * Common attribute key for the name of the user who performed the notification action.
     */
    public static final String ACTION_PERFORMED_BY_ATTRIBUTE_KEY = "actionPerformedBy";

    /**
     * Common attribute key for the date when the notification action was performed.
     */
    public static final String ACTION_PERFORMED_AT_ATTRIBUTE_KEY = "actionPerformedAt";

    private final String name;
    private final int index;

    private final NotificationCategory category;
    private final NotificationSeverity severity;
    private final NotificationActionType actionType;

    /**
     * Package-private, so only definitions in this package can be created.
     */
    NotificationDefinition(int index, String name, NotificationCategory category, NotificationSeverity severity,
                           NotificationActionType actionCharacter) {
        this.name = name;
        this.index = index;
        this.category = category;
        this.severity = severity;
        this.actionType = actionCharacter;
    }

    public final String getName() { return name; }

    public final NotificationCategory getCategory() { return category; }

    public final NotificationSeverity getSeverity() { return severity; }

    /**
     *
     * @return True if notification of the type is an action notification, false otherwise.
     */
    public final boolean getHasAction() { return actionType.actionExists(); }

    /**
     *
     * @return True if notification of the type is an transient notification, false otherwise.
     */
    public final boolean isTransient() { return actionType.actionIsTransient(); }
    /**
     *
     * @return True if the notification action can be repeated once resolved, false otherwise.
     */
    public final boolean isRepeatable() { return actionType.actionIsRepeatable(); }

    /**
     * The index is the identity of a definition; equals and hashCode use nothing else.
     */
    public final int getIndex() { return index; }

    /**
     * Used by the implementations of the specific notification definitions.
     */
    static class NotificationAttributesBuilder {
        private final Map<String, Object> parameters = new HashMap<>();

        final void putActionPerformedBy(String userName) {
            parameters.put(ACTION_PERFORMED_BY_ATTRIBUTE_KEY, userName);
        }

        final void putActionPerformedOn(String date) {
            parameters.put(ACTION_PERFORMED_AT_ATTRIBUTE_KEY, date);
        }

        /**
         * Returns the key so a call can be passed straight to a text builder as the parameter
         * name. A second put with the same key overwrites the first.
         */
        final String putAndGetKey(String key, String value) {
            parameters.put(key, value);
            return key;
        }

        /**
         * The value is an id in the form the events store it (Persistable.getIdAsString), e.g.
         * "00000000-0000-0000-0000-0000000000bb"; a value that is no such id fails.
         */
        final String putAsByteStringAndGetKey(String key, String value) {
            parameters.put(key, IdUtil.idAsByteString(value));
            return key;
        }

        /**
         * Numbers are stored as decimal strings, e.g. 42 becomes "42".
         */
        final String putAndGetKey(String key, int value) { return putAndGetKey(key, String.valueOf(value)); }
        final String putAndGetKey(String key, long value) { return putAndGetKey(key, String.valueOf(value)); }

        /**
         * Returns the live map, not a copy, so later puts on this builder show through to whoever
         * holds the result.
         */
        final Map<String, Object> build() {
            return parameters;
        }
    }

    /**
     * The day depends on the offset, so the same events may fall on different days for different
     * offsets.
     */
    final Long getDayAsLong(NotificationEventGroup group, ZoneOffset zoneOffset) {
        return group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));
    }

    final boolean isActionPerformed(NotificationEventGroup group) {
        return group.getGroupingValue(NotificationGroupingCriteria.ACTION_PERFORMED_CRITERIA);
    }

    final boolean isPending(NotificationEventGroup group) {
        return group.getGroupingValue(NotificationGroupingCriteria.PENDING_NOTIFICATION_CRITERIA);
    }

    /**
     * The group must have been grouped under this exact instance (a reference comparison). Null
     * gives IllegalArgumentException; a different definition gives IllegalStateException.
     */
    final void checkGroupType(NotificationEventGroup group) {
        if (group == null) {
            throw new IllegalArgumentException("Group must not be null to be used as a source of notification info.");
        }
        else if (group.getGroupingValue(NotificationGroupingCriteria.DEFINITION_CRITERIA) != this) {
            throw new IllegalStateException("Cannot convert group to notification when the group does not contain " +
                    "Threat Detected type of notification event.");
        }
    }

    public abstract Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset);

    /**
     * Two definitions are equal when they have the same class and index. Name, category, severity
     * and action type are ignored.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NotificationDefinition that = (NotificationDefinition) o;

        if (index != that.index) { return false; }

        return true;
    }

    @Override
    public int hashCode() { return index; }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                       .add("name", name)
                       .add("index", index)
                       .add("category", category)
                       .add("severity", severity)
                       .add("actionType", actionType)
                       .toString();
    }
}
