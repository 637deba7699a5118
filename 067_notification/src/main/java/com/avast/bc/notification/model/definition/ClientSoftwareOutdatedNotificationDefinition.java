/*
 * Turns outdated-client-software events for stations into notifications, one for each distinct
 * value of the days attribute. An event records a station id, a display name and a day count.
 * notifications() regroups the incoming events by that day count, then builds a title, a summary
 * and attributes for each subgroup. The title and summary helpers write their parameters into one
 * shared AttributeBuilder, which is built only afterwards, so the text placeholders and the
 * attributes stay in step. Which resource keys are used depends on whether the subgroup holds one
 * station and whether the action was performed.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.grouping.NotificationGroupingCriteria;
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * This notification is raised for stations running outdated client software.
 */
public final class ClientSoftwareOutdatedNotificationDefinition extends StationsNotificationDefinition {

  private static final String NAME = "ClientSoftwareOutdated";
  /**
   * Key under which each event stores its day count; notifications() also groups by it, and the
   * not-performed summary uses it as a parameter name.
   */
  public static final String DURATION_DAYS_ATTRIBUTE_KEY = "days";

  // Notification text resources are prefixed with the notification name (or at least its abbreviation)
  // For ClientSoftwareOutdatedNotification, the resources have the prefix 'client_software_outdated_notification_'

  private static final String TITLE_ONE_STATION_RESOURCE_KEY = "client_software_outdated_notification_title_one_station";
  private static final String TITLE_RESOURCE_KEY = "client_software_outdated_notification_title";

  private static final String SUMMARY_NOT_PERFORMED_RESOURCE_KEY = "client_software_outdated_notification_summary";
  private static final String SUMMARY_PERFORMED_RESOURCE_KEY = "client_software_outdated_notification_summary_updated";

  private static final String ACTION_NOT_PERFORMED_RESOURCE_KEY = "client_software_outdated_notification_action";
  private static final String ACTION_PERFORMED_RESOURCE_KEY = "client_software_outdated_notification_action_updated";

  ClientSoftwareOutdatedNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
      NotificationActionType actionCharacter) {
    super(index, NAME, category, severity, actionCharacter);
  }

  /**
   * Events with different day counts land in separate notifications, because grouping is done on
   * this attribute.
   */
  public NotificationEvent event(String stationId, String stationName, int days) {
    return NotificationEvent.event(this)
        .attribute("stationId", stationId)
        .attribute("stationName", stationName)
        .attribute(DURATION_DAYS_ATTRIBUTE_KEY, days)
        .get();
  }

  /**
   * Overload that takes the station's id string and its label or name as the display name.
   */
  public NotificationEvent event(Station station, int days) {
    return event(station.getIdAsString(), station.getLabelOrName(), days);
  }

  @Override
  public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
    checkGroupType(group);
    // Example: events with days 30, 30 and 60 give two subgroups and so two notifications, one for
    // both 30-day stations and one for the 60-day station.
    var byDurationGroups = group.groupBy(NotificationGroupingCriteria.byAttribute(DURATION_DAYS_ATTRIBUTE_KEY));
    // One NotificationInfo per duration subgroup, collected into a mutable ArrayList.
    return byDurationGroups.stream()
        .map(g -> notificationForStationsWithSameDuration(g, zoneOffset))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  NotificationInfo notificationForStationsWithSameDuration(NotificationEventGroup group, ZoneOffset zoneOffset) {
    // Only this first event decides the action title below, so the whole subgroup is treated as
    // sharing its performed state.
    var event = group.getFirst();

    // title() and summary() both add their parameters to this builder; they must run before
    // build() is called in the chain below, or those attributes would be missing.
    var attributesBuilder = new AttributeBuilder();
    var performed = isActionPerformed(group);
    var title = title(group, attributesBuilder);
    var summary = summary(group, attributesBuilder);

    // The id is derived from every event in the subgroup, not just the first.
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvents(group.events()))
        .withTitle(title)
        .withSummary(summary)
        .age(getDayAsLong(group, zoneOffset))
        .performed(performed)
        .pending(isPending(group))
        .withAttributes(attributesBuilder.build())
        .actionWithTitle(actionTitleResourceId(event))
        .build();
  }

  private TextWithHyperLinks title(NotificationEventGroup group, AttributeBuilder builder) {
    // For a single station the title names it through the stationName parameter; for several
    // stations a generic title is used.
    if (group.isSingle()) {
      String stationName = group.getFirst().attribute("stationName");
      builder.putAndGetKey("stationName", stationName);
      return TextWithHyperLinks.newText(TITLE_ONE_STATION_RESOURCE_KEY)
          .withParametersOccurrence("stationName")
          .build();
    }
    // The multi-station title takes no parameters, so nothing is added to the builder here.
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY).build();
  }

  private Text summary(NotificationEventGroup group, AttributeBuilder builder) {
    // The group's value for the action-performed criterion picks the summary; it is cast to
    // Boolean and unboxed, so a null value would throw NullPointerException.
    boolean performed = (Boolean) group.getGroupingValue(NotificationGroupingCriteria.ACTION_PERFORMED_CRITERIA);
    if (performed) {
      return summaryForPerformedNotification(group, builder);
    }
    return summaryForNotPerformedNotification(group, builder);
  }

  private Text summaryForPerformedNotification(NotificationEventGroup group, AttributeBuilder builder) {
    // The user and the time of the action are read from the first event only.
    String userName = group.getFirst().attribute("actionPerformedBy");
    builder.putAndGetKey("actionPerformedBy", userName);

    String date = group.getFirst().attribute("actionPerformedAt");
    builder.putAndGetKey("actionPerformedAt", date);

    return TextWithHyperLinks.newText(SUMMARY_PERFORMED_RESOURCE_KEY)
        .withParametersOccurrence("actionPerformedBy")
        .withParametersOccurrence("actionPerformedAt")
        .build();
  }

  private Text summaryForNotPerformedNotification(NotificationEventGroup group, AttributeBuilder paramsBuilder) {
    // The day count is the group's value for the same duration criterion that notifications()
    // grouped by, so it is one value for the whole subgroup.
    String duration = (String) group.getGroupingValue(NotificationGroupingCriteria.byAttribute(DURATION_DAYS_ATTRIBUTE_KEY));
    paramsBuilder.putAndGetKey(DURATION_DAYS_ATTRIBUTE_KEY, duration);

    // stationsLinks gets the same builder, so any attributes it adds go into this notification's
    // attributes as well.
    return TextWithHyperLinks.newText(SUMMARY_NOT_PERFORMED_RESOURCE_KEY)
        .withParametersOccurrence(DURATION_DAYS_ATTRIBUTE_KEY)
        .withHyperLinksOccurrence(stationsLinks(group, paramsBuilder))
        .build();
  }

  private String actionTitleResourceId(NotificationEvent event) {
    // Decided from the event passed in, which here is the subgroup's first event.
    if (event.isPerformed()) {
      return ACTION_PERFORMED_RESOURCE_KEY;
    }
    return ACTION_NOT_PERFORMED_RESOURCE_KEY;
  }

}
