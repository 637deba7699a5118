/*
 * Renders "threat detected" notifications, one per event, from a group of threat events.
 * notifications(...) first passes the whole group to the inherited checkGroupType, then scatters
 * it and turns each subgroup into a NotificationInfo built from that subgroup's first event. The
 * event's performed flag selects the attributes to copy, the summary template and the action title
 * key. A performed event shows who acted and when; an unperformed one shows the station id, group
 * and IP, plus a link to the station.
 */
package com.avast.bc.notification.model.definition;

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

public final class ThreatDetectedNotificationDefinition extends ThreatNotificationDefinition {
  /**
   * Name passed to the parent class together with the id. The summary and action resource keys
   * each come in a performed and a not-performed variant.
   */
  private static final String NAME = "ThreatDetected";
  private static final String TITLE_RESOURCE_KEY = "threat_detected_notification_title";
  private static final String SUMMARY_RESOURCE_ACTION_NOT_PERFORMED_KEY = "threat_detected_notification_summary";
  private static final String SUMMARY_RESOURCE_ACTION_PERFORMED_KEY = "threat_detected_notification_summary_detected_threats_reviewed";
  private static final String ACTION_RESOURCE_NOT_PERFORMED_KEY = "threat_detected_notification_action_view_detected_threats";
  private static final String ACTION_RESOURCE_PERFORMED_KEY = "threat_detected_notification_action_detected_threats_viewed";

  /**
   * The constructor is package-private, so only code in this package can create instances.
   */
  ThreatDetectedNotificationDefinition(final int id,
                                            final NotificationCategory category,
                                            NotificationSeverity severity,
                                            NotificationActionType actionCharacter) {
    super(id, NAME, category, severity, actionCharacter);
  }

  @Override
  public Collection<NotificationInfo> notifications(final NotificationEventGroup eventGroup,
                                                    final ZoneOffset timeZoneOffset) {
    // The inherited check sees the whole group before any subgroup is scattered or rendered.
    checkGroupType(eventGroup);

    // Each subgroup from scatter becomes one NotificationInfo, so three subgroups give three
    // notifications and none gives an empty list.
    return eventGroup.scatter(timeZoneOffset).stream()
        .map(group -> {
          return notificationFromSingletonGroup(group, timeZoneOffset);
        }).collect(Collectors.toCollection(ArrayList::new));
  }

  /*
     Threat detected notification should be rendered only as singleton.

     Therefore, the input group is assumed to have only one event that we will render.
  */
  private NotificationInfo notificationFromSingletonGroup(final NotificationEventGroup events, final ZoneOffset timeZoneOffset) {
    // Only the first event is read; any further events in the group are ignored.
    final NotificationEvent event = events.getFirst();

    final NotificationAttributesBuilder attributeBuilder = new NotificationAttributesBuilder();
    // stationName is copied in both branches because the title names it in every case.
    attributeBuilder.putAndGetKey("stationName", event.attribute("stationName"));

    // This branch must match summary(): each key a template names must be in the map. A performed
    // event yields stationName, actionPerformedBy and actionPerformedAt; an unperformed one yields
    // stationName, stationId, stationGroup and stationIp.
    if (event.isPerformed()) {
      attributeBuilder.putAndGetKey("actionPerformedBy", event.attribute("actionPerformedBy"));
      attributeBuilder.putAndGetKey("actionPerformedAt", event.attribute("actionPerformedAt"));
    } else {
      // stationId alone is stored through the byte-string variant of the builder.
      attributeBuilder.putAsByteStringAndGetKey("stationId", event.attribute("stationId"));
      attributeBuilder.putAndGetKey("stationGroup", event.attribute("stationGroup"));
      attributeBuilder.putAndGetKey("stationIp", event.attribute("stationIp"));
    }


    // The id is derived from the event, and the age from the inherited getDayAsLong over the group
    // and the offset.
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary(event))
        .age(getDayAsLong(events, timeZoneOffset))
        .performed(event.isPerformed())
        .pending(event.isPending())
        // attributes
        .withAttributes(attributeBuilder.build())
        // action
        .actionWithTitle(getActionTitleResourceId(event))
        // build
        .build();
  }

  /**
   * The title's only parameter is the station name.
   */
  private TextWithHyperLinks title() {
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence("stationName")
        .build();
  }

  /**
   * Switches on the same performed flag as the attributes and the action key, so all three change
   * together.
   */
  private TextWithHyperLinks summary(final NotificationEvent event) {
    if (event.isPerformed()) {
      return TextWithHyperLinks.newText(SUMMARY_RESOURCE_ACTION_PERFORMED_KEY)
          .withParametersOccurrence("actionPerformedBy")
          .withParametersOccurrence("actionPerformedAt")
          .build();
    }

    // The station link names the stationId and stationName keys, which the unperformed branch
    // always writes.
    return TextWithHyperLinks.newText(SUMMARY_RESOURCE_ACTION_NOT_PERFORMED_KEY)
        .withHyperLinksOccurrence(HyperLink.stationLink("stationId", "stationName"))
        .withParametersOccurrence("stationGroup")
        .withParametersOccurrence("stationIp")
        .build();
  }

  /**
   * Picks the action title key from the performed flag, so performed and unperformed events show
   * different action texts.
   */
  private String getActionTitleResourceId(final NotificationEvent event) {
    if (event.isPerformed()) {
      return ACTION_RESOURCE_PERFORMED_KEY;
    }

    return ACTION_RESOURCE_NOT_PERFORMED_KEY;
  }
}
