/*
 * Builds threat-detected-in-virus-chest notifications, one per event. The incoming group is
 * scattered into per-event groups, and each is mapped to a NotificationInfo. Whether the event is
 * performed decides three things together: which attributes are copied into the notification,
 * which summary text is used and which action title is used. The copied attribute keys must match
 * the parameter and hyperlink keys used by the chosen texts, so the two branches have to be
 * changed together.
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

public final class ThreatDetectedVirusChestNotificationDefinition extends ThreatNotificationDefinition {
    private static final String NAME = "ThreatDetectedVirusChest";
    private static final String TITLE_RESOURCE_KEY = "threat_detected_in_chest_notification_title";
    private static final String SUMMARY_NOT_PERFORMED_RESOURCE_KEY = "threat_detected_in_chest_notification_summary";
    private static final String SUMMARY_PERFORMED_RESOURCE_KEY = "threat_detected_in_chest_notification_summary_virus_chest_reviewed";
    private static final String ACTION_NOT_PERFORMED_RESOURCE_KEY = "threat_detected_in_chest_notification_action_view_virus_chest";
    private static final String ACTION_PERFORMED_RESOURCE_KEY = "threat_detected_in_chest_notification_action_virus_chest_viewed";

    ThreatDetectedVirusChestNotificationDefinition(int index, NotificationCategory category,
                                                   NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // The group check runs before scattering, so it applies to the whole incoming group rather
        // than to each per-event piece.
        checkGroupType(group);

        // Each scattered group is turned into exactly one notification, so the result size equals
        // the number of groups returned by scatter. The result is collected into a new ArrayList.
        return group.scatter(zoneOffset).stream()
                .map(g -> notificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Expects a group from scatter and reads only its first event; any further events in the group
     * are ignored.
     */
    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        NotificationEvent event = group.getFirst();

        NotificationAttributesBuilder attributeBuilder = new NotificationAttributesBuilder();
        // Station name is copied in both branches because the title references it whatever the
        // performed state.
        attributeBuilder.putAndGetKey(STATION_NAME_ATTRIBUTE_KEY, event.attribute(STATION_NAME_ATTRIBUTE_KEY));
        // A performed event carries who did the action and when, which the performed summary
        // references. Otherwise the station id, group and IP are copied for the not-performed
        // summary and its station hyperlink.
        if (event.isPerformed()) {
            attributeBuilder.putAndGetKey("actionPerformedBy", event.attribute("actionPerformedBy"));
            attributeBuilder.putAndGetKey("actionPerformedAt", event.attribute("actionPerformedAt"));
        } else {
            // Unlike the other attributes, the station id goes through the byte-string variant of
            // the builder. The station hyperlink in the summary refers to it by this key.
            attributeBuilder.putAsByteStringAndGetKey(STATION_ID_ATTRIBUTE_KEY, event.attribute(STATION_ID_ATTRIBUTE_KEY));
            attributeBuilder.putAndGetKey(STATION_GROUP_ATTRIBUTE_KEY, event.attribute(STATION_GROUP_ATTRIBUTE_KEY));
            attributeBuilder.putAndGetKey(STATION_IP_ATTRIBUTE_KEY, event.attribute(STATION_IP_ATTRIBUTE_KEY));
        }

        // Age comes from the group's day value for the given offset. The performed and pending
        // flags are taken straight from the event.
        return NotificationInfo.newNotification(this).id(NotificationInfoId.fromEvent(event))
                .withTitle(title())
                .withSummary(summary(event))
                .age(getDayAsLong(group, zoneOffset))
                .performed(event.isPerformed())
                .pending(event.isPending())
                .withAttributes(attributeBuilder.build())
                .actionWithTitle(getActionTitleResourceId(event)).build();
    }


    private TextWithHyperLinks title() {
        // The single title parameter is the station name, which both attribute branches supply.
        return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY).withParametersOccurrence(STATION_NAME_ATTRIBUTE_KEY).build();
    }

    private TextWithHyperLinks summary(NotificationEvent event) {
        // This must mirror the branch in notificationFromSingletonGroup; otherwise the text would
        // reference attributes that were never copied.
        if (event.isPerformed()) {
            return TextWithHyperLinks.newText(SUMMARY_PERFORMED_RESOURCE_KEY)
                    .withParametersOccurrence("actionPerformedBy")
                    .withParametersOccurrence("actionPerformedAt").build();

        } else {
            return TextWithHyperLinks.newText(SUMMARY_NOT_PERFORMED_RESOURCE_KEY)
                    .withHyperLinksOccurrence(HyperLink.stationLink(STATION_ID_ATTRIBUTE_KEY, STATION_NAME_ATTRIBUTE_KEY))
                    .withParametersOccurrence(STATION_GROUP_ATTRIBUTE_KEY)
                    .withParametersOccurrence(STATION_IP_ATTRIBUTE_KEY).build();

        }
    }

    /**
     * Picks the action title by the same performed flag that selects the summary.
     */
    private String getActionTitleResourceId(NotificationEvent event) {
        if (event.isPerformed()) {
            return ACTION_PERFORMED_RESOURCE_KEY;
        } else {
            return ACTION_NOT_PERFORMED_RESOURCE_KEY;
        }
    }
}
