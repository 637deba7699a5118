/*
 * Shared base for threat notification definitions. It creates events carrying four station
 * attributes under fixed keys and turns a single event into exactly one notification. It does this
 * by wrapping the event in a group and delegating to the subclass's notifications method.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.station.model.Station;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;

import java.time.ZoneOffset;
import java.util.Collection;

abstract class ThreatNotificationDefinition extends NotificationDefinition {
    /**
     * These public keys are the contract between event creation here and attribute lookups in
     * subclasses; renaming one breaks both sides.
     */
    public static final String STATION_ID_ATTRIBUTE_KEY = "stationId";
    public static final String STATION_NAME_ATTRIBUTE_KEY = "stationName";
    public static final String STATION_GROUP_ATTRIBUTE_KEY = "stationGroup";
    public static final String STATION_IP_ATTRIBUTE_KEY = "stationIp";

    ThreatNotificationDefinition(int index, String name, NotificationCategory category,
                                 NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, name, category, severity, actionCharacter);
    }

    /**
     * Final, so every subclass creates events with the same four station attributes.
     */
    public final NotificationEvent event(String stationId, String stationName, String groupName, String ip) {
        return NotificationEvent.event(this)
                .attribute(STATION_ID_ATTRIBUTE_KEY, stationId)
                .attribute(STATION_NAME_ATTRIBUTE_KEY, stationName)
                .attribute(STATION_GROUP_ATTRIBUTE_KEY, groupName)
                .attribute(STATION_IP_ATTRIBUTE_KEY, ip)
                .get();
    }

    public final NotificationEvent event(Station station, String groupName) {
        // Uses the station's label-or-name as the station name attribute and its id in string
        // form.
        return event(station.getIdAsString(), station.getLabelOrName(), groupName, station.getIp());
    }

    public NotificationInfo notification(final Station station, final String groupName, final ZoneOffset zoneOffset) {
        final NotificationEvent event = event(station, groupName);

        return notification(event, zoneOffset);
    }

    /**
     * Wraps one event in a group for the given offset and requires the subclass to return exactly
     * one notification. Any other count, including zero or two, throws a RuntimeException that
     * reports the count.
     */
    public NotificationInfo notification(final NotificationEvent event, final ZoneOffset zoneOffset) {
        final NotificationEventGroup group = NotificationEventGroup.from(event, zoneOffset);

        final Collection<NotificationInfo> notifications = notifications(group, zoneOffset);
        if (notifications.size() != 1) {
            throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
        }

        return notifications.iterator().next();
    }

    /**
     * Exposes the station id key through an instance method.
     */
    public String stationIdAttributeKey() {
        return STATION_ID_ATTRIBUTE_KEY;
    }
}
