package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.HyperLink;

/**
 *
 * Parent for notification definitions that specifies a set of nodes.
 *
 */
public abstract class StationsNotificationDefinition extends NotificationDefinition {
    /**
     * Station id attribute key.
     * @see HyperLink#stationLink
     */
    public static final String STATION_ID_ATTRIBUTE_KEY = "stationId";

    /**
     * Station name attribute key.
     * @see HyperLink#stationLink
     */
    public static final String STATION_NAME_ATTRIBUTE_KEY = "stationName";

    StationsNotificationDefinition(int index, String name, NotificationCategory category,
        NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, name, category, severity, actionCharacter);
    }

    /**
     * Name of the event attribute that holds the station (device) id; subclasses whose events
     * store it under another name override this.
     */
    public String deviceIdAttributeKey() {
        return STATION_ID_ATTRIBUTE_KEY;
    }

    /**
     * Creates links to the stations of the events in {@code group}, one per event.
     * @param group
     * @return links to stations.
     */
    final HyperLink[] stationsLinks(NotificationEventGroup group, AttributeBuilder paramsBuilder) {
        // One slot per event; the loop assumes iterating the group yields exactly getSize()
        // events.
        HyperLink[] links = new HyperLink[group.getSize()];

        int index = 0;
        for (NotificationEvent event : group) {
            // Keys are suffixed with the event's position, e.g. "stationId0", "stationId1", so
            // each event's values stay separate in one attribute map.
            String stationIdKey = paramsBuilder.putStationIdAndGetKey(event, index);

            String stationNameKey = paramsBuilder.putStationNameAndGetKey(event, index);
            HyperLink stationLink = HyperLink.stationLink(stationIdKey, stationNameKey);
            links[index] = stationLink;
            index++;
        }

        return links;
    }

    /**
     * Specialized attribute builder for stations notification.
     */
    static final class AttributeBuilder extends NotificationAttributesBuilder {

        /**
         * The prefixes equal the event attribute keys, so the third event's entries are
         * "stationId2" and "stationName2".
         */
        private static final String STATION_ID_KEY_PREFIX = STATION_ID_ATTRIBUTE_KEY;

        private static final String STATION_NAME_KEY_PREFIX = STATION_NAME_ATTRIBUTE_KEY;

        String putStationIdAndGetKey(NotificationEvent event, int index) {
            // The id is stored through putAsByteStringAndGetKey, while the name below uses plain
            // putAndGetKey.
            return putAsByteStringAndGetKey(STATION_ID_KEY_PREFIX + index, event.attribute(STATION_ID_ATTRIBUTE_KEY));
        }

        String putStationNameAndGetKey(NotificationEvent event, int index) {
            return putAndGetKey(STATION_NAME_KEY_PREFIX + index, event.attribute(STATION_NAME_ATTRIBUTE_KEY));
        }
    }
}
