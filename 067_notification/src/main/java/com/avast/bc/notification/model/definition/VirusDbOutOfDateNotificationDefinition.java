/*
 * Builds virus-database-out-of-date notifications for stations. Events carry a station id, a
 * station name and a day count. notifications() checks the group type, splits the group by day
 * count and makes one notification per distinct count. A group holding one event names its station
 * in the title; larger groups get a generic title. The summary and action label switch on whether
 * the action was performed, in which case the performer and time come from the first event.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.station.model.Station;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoBuilder;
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

public final class VirusDbOutOfDateNotificationDefinition extends StationsNotificationDefinition {

    private static final String NAME = "VirusDbOutOfDate";

    /**
     * This is public because it serves both as the event attribute key and as the text parameter
     * name for the day count.
     */
    public static final String VIRUS_DB_EXPIRATION_DURATION_DAYS = "expirationDurationDays";

    private static final String TITLE_RESOURCE_ONE_STATION_KEY = "virus_db_out_notification_one_device_title";
    private static final String TITLE_RESOURCE_SEVERAL_STATIONS_KEY = "virus_db_out_notification_title";
    private static final String SUMMARY_RESOURCE_KEY = "virus_db_out_notification_summary";
    private static final String SUMMARY_RESOURCE_PERFORMED_KEY = "virus_db_out_notification_summary_updated";
    private static final String ACTION_RESOURCE_NOT_PERFORMED_KEY = "virus_db_out_notification_action_update_now";
    private static final String ACTION_RESOURCE_PERFORMED_KEY = "virus_db_out_notification_action_updated";

    VirusDbOutOfDateNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * Returns the same key that event() writes the station id under.
     */
    public String stationIdAttributeKey() {
        return "stationId";
    }

    public NotificationEvent event(String stationId, String stationName, int days) {
        return NotificationEvent.event(this)
                .attribute("stationId", stationId)
                .attribute("stationName", stationName)
                .attribute(VIRUS_DB_EXPIRATION_DURATION_DAYS, days)
                .get();
    }

    /**
     * The station's label-or-name becomes the displayed station name.
     */
    public NotificationEvent event(Station station, int days) {
        return event(station.getIdAsString(), station.getLabelOrName(), days);
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        checkGroupType(group);

        // Example: events with day counts 7, 7 and 14 form two groups and so yield two
        // notifications.
        Collection<NotificationEventGroup> byDaysGrouped = group.groupBy(NotificationGroupingCriteria.byAttribute(VIRUS_DB_EXPIRATION_DURATION_DAYS));

        return byDaysGrouped.stream().map(g -> notificationFromDayGroup(g, zoneOffset)).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The attribute builder is filled while the title and summary are built, and its build() runs
     * last in the chain. That order puts every parameter those texts add into the notification's
     * attributes.
     */
    private NotificationInfo notificationFromDayGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        NotificationInfoBuilder builder = NotificationInfo.newNotification(this);
        AttributeBuilder paramsBuilder = new AttributeBuilder();

        // Every event in a day group shares this value, so reading the first event is enough.
        String duration = group.getFirst().attribute(VIRUS_DB_EXPIRATION_DURATION_DAYS);
        paramsBuilder.putAndGetKey(VIRUS_DB_EXPIRATION_DURATION_DAYS, duration);

        long age = getDayAsLong(group, zoneOffset);
        boolean isActionPerformed = isActionPerformed(group);
        boolean isPending = isPending(group);

        Text title = title(group, paramsBuilder);
        Text summary = summary(group, paramsBuilder, isActionPerformed);

        // The id is derived from all events in the group, not only the first.
        NotificationInfo notification = builder.id(NotificationInfoId.fromEvents(group.events()))
                .withTitle(title)
                .withSummary(summary)
                .age(age)
                .performed(isActionPerformed)
                .pending(isPending)
                .withAttributes(paramsBuilder.build())
                .actionWithTitle(actionResourceId(isActionPerformed))
                .build();

        return notification;
    }

    private String actionResourceId(boolean actionPerformed) {
        if (actionPerformed) {
            return ACTION_RESOURCE_PERFORMED_KEY;
        }
        return ACTION_RESOURCE_NOT_PERFORMED_KEY;
    }

    private TextWithHyperLinks title(NotificationEventGroup group, AttributeBuilder paramsBuilder) {
        // Index 0 is passed because the single event is the only station to name.
        if (group.isSingle()) {
            NotificationEvent event = group.getFirst();
            String stationNameKey = paramsBuilder.putStationNameAndGetKey(event, 0);

            return TextWithHyperLinks.newText(TITLE_RESOURCE_ONE_STATION_KEY)
                    .withParametersOccurrence(stationNameKey)
                    .build();
        }

        // With several stations the title has no parameters; the stations appear only through
        // stationsLinks in the not-performed summary.
        return TextWithHyperLinks.newText(TITLE_RESOURCE_SEVERAL_STATIONS_KEY).build();
    }

    private Text summary(NotificationEventGroup group, AttributeBuilder paramsBuilder, boolean isActionPerformed) {
        if (isActionPerformed) {
            return summaryForPerformedAction(group, paramsBuilder);
        }
        return summaryForNotPerformedAction(group, paramsBuilder);
    }

    private Text summaryForNotPerformedAction(NotificationEventGroup group, AttributeBuilder paramsBuilder) {
        // The day-count placeholder is named by the constant, matching the key stored earlier in
        // notificationFromDayGroup.
        return Text.textWithHyperLinks(SUMMARY_RESOURCE_KEY)
                .withHyperLinksOccurrence(stationsLinks(group, paramsBuilder))
                .withParametersOccurrence(VIRUS_DB_EXPIRATION_DURATION_DAYS)
                .build();
    }

    private Text summaryForPerformedAction(NotificationEventGroup group, AttributeBuilder paramsBuilder) {
        // The performer and time are taken from the first event only, and this summary carries no
        // station links.
        String userName = group.getFirst().attribute("actionPerformedBy");
        String date = group.getFirst().attribute("actionPerformedAt");
        paramsBuilder.putActionPerformedBy(userName);
        paramsBuilder.putActionPerformedOn(date);

        return Text.textWithHyperLinks(VirusDbOutOfDateNotificationDefinition.SUMMARY_RESOURCE_PERFORMED_KEY)
                .withParametersOccurrence("actionPerformedBy")
                .withParametersOccurrence("actionPerformedAt")
                .build();
    }
}
