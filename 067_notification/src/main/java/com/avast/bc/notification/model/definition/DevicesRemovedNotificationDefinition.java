/*
 * Turns events that each carry one removed station's name into a single notification per group,
 * with a count-based title and a summary that lists every name. The notifications method reads the
 * pending, performed and day-age values from the group, then title and summary each store
 * attributes in one shared AttributesBuilder. Those built attributes go onto the notification, and
 * the texts refer to them only by key. The notification method wraps a single name in a one-event
 * group and runs the same path.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.grouping.NotificationGroupingCriteria;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;

/**
 * Definition of notification about removed devices. A group of events is converted into a single notification.
 */
public final class DevicesRemovedNotificationDefinition extends NotificationDefinition {

    /**
     * Definition name required for the NotificationDefinition constructor.
     */
    private static final String NAME = "DevicesRemoved";

    /**
     * The same key names the attribute on each event and, with an index suffix added, the
     * per-station attributes on the notification.
     */
    public static final String STATION_NAME_ATTRIBUTE_KEY = "stationName";
    public static final String STATION_COUNT_ATTRIBUTE_KEY = "stationCount";
    // TRANSLATOR notification when one device is removed
    private static final String TITLE_SINGULAR_RESOURCE_KEY = "devices_removed_notification_title_singular";
    // TRANSLATOR notification when two or more devices are removed
    private static final String TITLE_PLURAL_RESOURCE_KEY = "devices_removed_notification_title_plural";
    // TRANSLATOR notification when single device is removed
    private static final String SUMMARY_SINGULAR_RESOURCE_KEY = "devices_removed_notification_summary_singular";
    // TRANSLATOR notification when two or more devices are removed
    private static final String SUMMARY_PLURAL_RESOURCE_KEY = "devices_removed_notification_summary_plural";

    DevicesRemovedNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
            NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * The event carries only the station name, which summary later reads back under the same key.
     */
    public NotificationEvent event(String stationName) {
        return NotificationEvent.event(this).attribute(STATION_NAME_ATTRIBUTE_KEY, stationName).get();
    }

    /**
     * Creates the notification for a single removed device.
     */
    public NotificationInfo notification(String deviceName, ZoneOffset zoneOffset) {
        // The event is wrapped in its own group so a single removal goes through the same
        // conversion as a batch.
        NotificationEvent event = event(deviceName);
        NotificationEventGroup singletonGroup = NotificationEventGroup.from(event, zoneOffset);
        Collection<NotificationInfo> singleton = notifications(singletonGroup, zoneOffset);
        // Throws IllegalStateException unless exactly one notification comes back, so callers get
        // one item or an exception.
        if (singleton.size() != 1)
            throw new IllegalStateException(
                    "Unexpected number of notifications " + singleton.size() + " from one notification event.");
        else
            return singleton.iterator().next();
    }

    /**
     * The entry point method for notification events converting method. It takes a group of event and converts it into a list
     * of one notification.
     */
    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        checkGroupType(group);
        // Pending, performed and age come from the group's grouping values, not from the events
        // themselves; age is grouped by day in the given offset.
        Boolean pending = group.getGroupingValue(NotificationGroupingCriteria.PENDING_NOTIFICATION_CRITERIA);
        Boolean performed = group.getGroupingValue(NotificationGroupingCriteria.ACTION_PERFORMED_CRITERIA);
        Long age = group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));

        AttributesBuilder attributesBuilder = new AttributesBuilder();
        TextWithHyperLinks title = title(group, attributesBuilder);
        TextWithHyperLinks summary = summary(group, attributesBuilder);
        NotificationInfo info = NotificationInfo.newNotification(this)
                .id(NotificationInfoId.fromEvents(group.events()))
                .withTitle(title)
                .withSummary(summary)
                .pending(pending)
                .performed(performed)
                .age(age)
                .withAttributes(attributesBuilder.build())
                .build();
        // Every call returns a list of exactly one notification, which the single-device
        // notification method relies on.
        return Arrays.asList(info);
    }

    private TextWithHyperLinks title(NotificationEventGroup group, AttributesBuilder attributesBuilder) {
        // Summary uses this count key in its text without storing it again, so it depends on this
        // call.
        attributesBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
        // The choice depends only on whether the group is single; for example, three events select
        // the plural key and store a count of 3.
        String titleResource = group.isSingle() ? TITLE_SINGULAR_RESOURCE_KEY : TITLE_PLURAL_RESOURCE_KEY;
        return TextWithHyperLinks.newText(titleResource).withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY).build();
    }

    private TextWithHyperLinks summary(NotificationEventGroup group, AttributesBuilder attributesBuilder) {
        // There is one slot per event, filled in iteration order, so the names appear in the
        // summary in the group's order.
        String[] stationNameKeys = new String[group.getSize()];

        int index = 0;
        for (NotificationEvent event : group) {
            // The keys get their index as a suffix, so three events give stationName0,
            // stationName1 and stationName2, each holding that event's name.
            String key = attributesBuilder.putStationNameAndGetKey(event, index);
            stationNameKeys[index] = key;
            index++;
        }

        String summaryResource = group.isSingle() ? SUMMARY_SINGULAR_RESOURCE_KEY : SUMMARY_PLURAL_RESOURCE_KEY;
        return TextWithHyperLinks.newText(summaryResource).withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY).
                withParametersOccurrence(stationNameKeys).build();
    }

    private static final class AttributesBuilder extends NotificationAttributesBuilder {

        /**
         * Because the prefix equals the event's key, the indexed keys differ from the plain
         * stationName key only by their numeric suffix.
         */
        private static final String STATION_NAME_KEY_PREFIX = STATION_NAME_ATTRIBUTE_KEY;

        String putStationNameAndGetKey(NotificationEvent event, int index) {
            return putAndGetKey(STATION_NAME_KEY_PREFIX + index, event.attribute(STATION_NAME_ATTRIBUTE_KEY));
        }
    }
}
