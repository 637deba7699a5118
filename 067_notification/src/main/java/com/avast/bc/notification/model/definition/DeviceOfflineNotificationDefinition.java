/*
 * Builds one notification for each event about a station that has been offline, carrying the
 * station id, its name and the day count. event() stores those three values. notifications()
 * scatters the group and, for each part, copies the attributes and builds a title and summary
 * whose placeholders and station hyperlink use the same attribute keys. The title and summary take
 * no event data themselves; every station detail reaches the text through the attributes map.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.station.model.Station;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.HyperLink;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * This notification is raised for a device that has been offline for a number of days.
 */
public final class DeviceOfflineNotificationDefinition extends NotificationDefinition {

  private static final String NAME = "DeviceOffline";

  /**
   * Public keys; STATION_OFFLINE_DURATION holds the day count passed to event().
   */
  public static final String STATION_ID_ATTRIBUTE_KEY = "stationId";
  public static final String STATION_NAME_ATTRIBUTE_KEY = "stationName";
  public static final String STATION_OFFLINE_DURATION = "stationOfflineDuration";

  private static final String TITLE_RESOURCE_KEY = "device_offline_notification_title";
  private static final String SUMMARY_RESOURCE_KEY = "device_offline_notification_summary";

  DeviceOfflineNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
      NotificationActionType actionCharacter) {
    super(index, NAME, category, severity, actionCharacter);
  }

  /**
   * Returns the key to the attribute that contains the id of the offline station.
   */
  public String stationIdAttributeKey() {
    return STATION_ID_ATTRIBUTE_KEY;
  }

  /**
   * The day count is stored under STATION_OFFLINE_DURATION.
   */
  public NotificationEvent event(String stationId, String stationName, int days) {
    return NotificationEvent.event(this)
        .attribute(STATION_ID_ATTRIBUTE_KEY, stationId)
        .attribute(STATION_NAME_ATTRIBUTE_KEY, stationName)
        .attribute(STATION_OFFLINE_DURATION, days)
        .get();
  }

  /**
   * Overload that takes the station's id string and its label or name.
   */
  public NotificationEvent event(Station station, int days) {
    return event(station.getIdAsString(), station.getLabelOrName(), days);
  }

  @Override
  public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
    checkGroupType(group);
    // Each scattered group becomes its own notification, so offline stations are not merged.
    return group.scatter(zoneOffset).stream()
        .map(g -> notificationFromSingletonGroup(g, zoneOffset))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
    // Only the first event is read, so each scattered group is treated as holding one event.
    var event = group.getFirst();
    var attributes = getAttributes(event);
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary())
        .age(getDayAsLong(group, zoneOffset))
        .performed(event.isPerformed())
        .pending(event.isPending())
        .withAttributes(attributes.build())
        .build();
  }

  private NotificationAttributesBuilder getAttributes(NotificationEvent event) {
    var attributes = new NotificationAttributesBuilder();
    // The station id is stored with putAsByteStringAndGetKey, unlike the name and the duration;
    // the summary's link refers to it by key.
    attributes.putAsByteStringAndGetKey(STATION_ID_ATTRIBUTE_KEY, event.attribute(STATION_ID_ATTRIBUTE_KEY));
    attributes.putAndGetKey(STATION_NAME_ATTRIBUTE_KEY, event.attribute(STATION_NAME_ATTRIBUTE_KEY));
    attributes.putAndGetKey(STATION_OFFLINE_DURATION, event.attribute(STATION_OFFLINE_DURATION));
    return attributes;
  }

  private TextWithHyperLinks title() {
    // Two parameters, in this order: the station name, then the offline duration.
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence(STATION_NAME_ATTRIBUTE_KEY)
        .withParametersOccurrence(STATION_OFFLINE_DURATION)
        .build();
  }

  private TextWithHyperLinks summary() {
    return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
        .withHyperLinksOccurrence(HyperLink.stationLink(STATION_ID_ATTRIBUTE_KEY, STATION_NAME_ATTRIBUTE_KEY))
        .withParametersOccurrence(STATION_OFFLINE_DURATION)
        .build();
  }

}
