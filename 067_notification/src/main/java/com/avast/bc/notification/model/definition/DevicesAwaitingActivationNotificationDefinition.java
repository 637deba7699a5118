package com.avast.bc.notification.model.definition;

import com.avast.bc.station.model.Station;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Legacy definition of notification about devices awaiting activation. The input events are split into sub-groups by the
 * awaiting duration and a separate notification is created for each sub-group.
 */
@Deprecated
public final class DevicesAwaitingActivationNotificationDefinition extends StationsNotificationDefinition {

    /**
     * Definition name required for the NotificationDefinition constructor.
     */
    private static final String NAME = "DevicesAwaitingActivation";

    /**
     * Public so that callers and texts use the same names. Each key is both a notification
     * attribute name and the placeholder name that the title and summary texts refer to.
     */
    public static final String STATION_COUNT_ATTRIBUTE_KEY = "stationCount";
    public static final String STATION_AWAITING_DURATION_KEY = "stationAwaitingDuration";
    public static final String STATION_ACTIVATION_DAYS_REMAINING_KEY = "activationDaysRemaining";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for some time, singular
    private static final String TITLE_SINGULAR_RESOURCE_KEY = "devices_awaiting_activation_notification_title_singular";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for some time, plural
    private static final String TITLE_PLURAL_RESOURCE_KEY = "devices_awaiting_activation_notification_title_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for 30 days, singular
    private static final String TITLE_30_SINGULAR_RESOURCE_KEY = "devices_awaiting_activation_30_days_notification_title_singular";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for 30 days, plural
    private static final String TITLE_30_PLURAL_RESOURCE_KEY = "devices_awaiting_activation_30_days_notification_title_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state and user did activate them,
    // plural
    private static final String TITLE_PERFORMED_PLURAL_RESOURCE_KEY =
        "devices_awaiting_activation_notification_activated_title_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state and user did activate them,
    // singular
    private static final String TITLE_PERFORMED_SINGULAR_RESOURCE_KEY =
        "devices_awaiting_activation_notification_activated_title_singular";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state, plural
    private static final String SUMMARY_PLURAL_RESOURCE_KEY = "devices_awaiting_activation_notification_summary_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state, singular
    private static final String SUMMARY_SINGULAR_RESOURCE_KEY = "devices_awaiting_activation_notification_summary_singular";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for 30 days, singular
    private static final String SUMMARY_30_SINGULAR_RESOURCE_KEY =
        "devices_awaiting_activation_30_days_notification_summary_singular";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state for 30 days, plural
    private static final String SUMMARY_30_PLURAL_RESOURCE_KEY =
        "devices_awaiting_activation_30_days_notification_summary_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state, but user did activate them,
    // plural
    private static final String SUMMARY_PERFORMED_PLURAL_RESOURCE_KEY =
        "devices_awaiting_activation_notification_summary_activated_plural";
    // TRANSLATOR variant for notifications about devices which were in awaiting activation state, but user did activate them,
    // singular
    private static final String SUMMARY_PERFORMED_SINGULAR_RESOURCE_KEY =
        "devices_awaiting_activation_notification_summary_activated_singular";
    // TRANSLATOR variant for action which leads you to page where you can activate devices, singular
    private static final String ACTION_TITLE_SINGULAR_RESOURCE_KEY = "devices_awaiting_activation_notification_action_singular";
    // TRANSLATOR variant for action which leads you to page where you can activate devices, plural
    private static final String ACTION_TITLE_PLURAL_RESOURCE_KEY = "devices_awaiting_activation_notification_action_plural";
    // TRANSLATOR variant for action not available - devices were activated, singular
    private static final String ACTION_TITLE_PERFORMED_SINGULAR_RESOURCE_KEY =
        "devices_awaiting_activation_notification_activated_action_singular";
    // TRANSLATOR variant for action not available - devices were activated, plural
    private static final String ACTION_TITLE_PERFORMED_PLURAL_RESOURCE_KEY =
        "devices_awaiting_activation_notification_activated_action_plural";

    /**
     * Package-private, so instances are created only from within this package.
     */
    DevicesAwaitingActivationNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
            NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * Attribute key of the station identifier.
     */
    @Override
    public String deviceIdAttributeKey() {
        // Must match the key written by event(String, String, int, int), or the station identifier
        // is not found on events of this definition.
        return "stationId";
    }

    /**
     * Creates one event per station. days becomes the grouping value that splits events into
     * separate notifications. daysRemaining is read only from the first event of each such group.
     */
    public NotificationEvent event(String stationId, String stationName, int days, int daysRemaining) {
        return NotificationEvent.event(this)
                .attribute("stationId", stationId)
                .attribute("stationName", stationName)
                .attribute(STATION_AWAITING_DURATION_KEY, days)
                .attribute(STATION_ACTIVATION_DAYS_REMAINING_KEY, daysRemaining)
                .get();
    }

    /**
     * Convenience overload. The displayed station name comes from getLabelOrName().
     */
    public NotificationEvent event(Station station, int day, int daysRemaining) {
        return event(station.getIdAsString(), station.getLabelOrName(), day, daysRemaining);
    }

    /**
     * The entry point method for notification events converting method.
     */
    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        //Create one notification for each duration group
        Collection<NotificationEventGroup> durationGroups =
                group.groupBy(NotificationGroupingCriteria.byAttribute(STATION_AWAITING_DURATION_KEY));
        // Yields one notification per distinct awaiting duration. For example, events with
        // durations 7, 7 and 30 produce two notifications: one with two stations and one with a
        // single station. The result is a modifiable ArrayList.
        return durationGroups.stream()
                .map((g) -> notificationFromDurationGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Creates title and summary of a notification for a given duration group.
     * This expects the group consists of one duration.
     */
    private NotificationInfo notificationFromDurationGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        //Get attributes and performed for the current group and converts the metadata into attributes of a
        //notification of a given duration group
        Boolean pending = group.getGroupingValue(NotificationGroupingCriteria.PENDING_NOTIFICATION_CRITERIA);
        // pending and age are passed on as they are. performed is unboxed when handed to title,
        // summary and actionResourceId, so a null value here fails with a NullPointerException.
        Boolean performed = group.getGroupingValue(NotificationGroupingCriteria.ACTION_PERFORMED_CRITERIA);
        Long age = group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));
        //The duration of the group should be the same for each event
        int durationInDays = durationInDays(group);

        // The builder collects a value for every key the texts refer to. It is built only after
        // both title and summary exist, so keys added while building the summary are included.
        AttributeBuilder attributesBuilder = new AttributeBuilder();
        //Store the number of devices(stations) in the group to the attributes
        attributesBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
        attributesBuilder.putAndGetKey(STATION_AWAITING_DURATION_KEY, String.valueOf(durationInDays));

        TextWithHyperLinks title = title(performed, group, durationInDays);
        // The summary adds the days-remaining key and writes the count again. It must therefore
        // run before attributesBuilder.build() is called.
        TextWithHyperLinks summary = summary(group, performed, attributesBuilder, durationInDays);
        String actionResource = actionResourceId(performed, group);
        return NotificationInfo.newNotification(this)
                .id(NotificationInfoId.fromEvents(group.events()))
                .withTitle(title)
                .withSummary(summary)
                .pending(pending)
                .performed(performed)
                .age(age)
                .actionWithTitle(actionResource)
                //No link defined since we do not navigate the user to a certain station
                .withAttributes(attributesBuilder.build())
                .build();
    }

    /**
     * The duration is actually the same for each event in the group.
     */
    private int durationInDays(NotificationEventGroup group) {
        String durationInDaysStr = group.getGroupingValue(NotificationGroupingCriteria.byAttribute(STATION_AWAITING_DURATION_KEY));
        // The grouping value is the awaiting duration as text, parsed as a decimal integer. "30"
        // yields 30 and selects the 30-day texts. A missing or non-numeric value throws
        // NumberFormatException.
        return Integer.valueOf(durationInDaysStr);
    }

    /**
     * Title of an notification with number of devices awaiting activation and number of days
     */
    private TextWithHyperLinks title(boolean performed, NotificationEventGroup group, int durationInDays) {
        // Once the devices are activated, the title no longer mentions a duration, so all
        // durations share the performed texts.
        if (performed)
            return titleForPerformedNotification(group);
        else
            return titleForNotPerformedNotification(group, durationInDays);
    }

    /**
     * Title of an notification for the case the actions of the notification was performed.
     */
    private TextWithHyperLinks titleForPerformedNotification(NotificationEventGroup group) {
        String resource =
            group.isSingle() ? TITLE_PERFORMED_SINGULAR_RESOURCE_KEY : TITLE_PERFORMED_PLURAL_RESOURCE_KEY;
        // Only the count placeholder is filled, because the performed title texts carry no
        // duration.
        return TextWithHyperLinks.newText(resource)
                .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                .build();
    }

    /**
     * The title of a notification in the case the user has not performed the associated action.
     */
    private TextWithHyperLinks titleForNotPerformedNotification(NotificationEventGroup group, int durationInDays) {
        String resource = titleResourceId(group, durationInDays);
        return TextWithHyperLinks.newText(resource)
                .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                .withParametersOccurrence(STATION_AWAITING_DURATION_KEY)
                .build();
    }

    private String titleResourceId(NotificationEventGroup group, int durationInDays) {
        // Only exactly 30 days uses the dedicated texts. 29 or 31 days fall back to the generic
        // texts.
        if (durationInDays == 30)
            return group.isSingle() ? TITLE_30_SINGULAR_RESOURCE_KEY : TITLE_30_PLURAL_RESOURCE_KEY;
        else
            return group.isSingle() ? TITLE_SINGULAR_RESOURCE_KEY : TITLE_PLURAL_RESOURCE_KEY;
    }

    /**
     * Summary of a notification based on the fact whether the action of this notifications was performed by a user and on the
     * number of devices and the actual devices affected.
     */
    private TextWithHyperLinks summary(NotificationEventGroup group, boolean performed,
            AttributeBuilder attributesBuilder, int durationInDays) {
        if (performed)
            return summaryForPerformedNotification(group, attributesBuilder);
        else
            return summaryForNotPerformedNotification(group, attributesBuilder, durationInDays);
    }

    /**
     * Summary for a notification in the case actions of the notification was performed.
     */
    private TextWithHyperLinks summaryForPerformedNotification(NotificationEventGroup group,
            AttributeBuilder attributesBuilder) {
        // isSingle() picks the singular text. Every other group size uses the plural text.
        String resource = group.isSingle() ? SUMMARY_PERFORMED_SINGULAR_RESOURCE_KEY : SUMMARY_PERFORMED_PLURAL_RESOURCE_KEY;
        return TextWithHyperLinks.newText(resource)
                .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                .withHyperLinksOccurrence(stationsLinks(group, attributesBuilder))
                .build();
    }

    /**
     * Summary for a certain group for the case the user did not yet perform actions of the group. The summary differs from the
     * title that it mention each concrete device name.
     */
    private TextWithHyperLinks summaryForNotPerformedNotification(NotificationEventGroup group,
            AttributeBuilder attributesBuilder, int durationInDays) {
        //The summary differs based on given resource id
        String summaryResourceId = summaryResourceId(group, durationInDays);

        //Save number of devices and their activation days remaining, so they can be used on other places in the notifications
        attributesBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
        // Only the first event's remaining days is read. Grouping is by awaiting duration alone,
        // so when stations in one group differ, the first station's value is shown for all of
        // them. This requires a non-empty group.
        attributesBuilder.putAndGetKey(STATION_ACTIVATION_DAYS_REMAINING_KEY,
                group.getFirst().attribute(STATION_ACTIVATION_DAYS_REMAINING_KEY));

        // Unlike the title, the summary also lists each station as a hyperlink.
        return TextWithHyperLinks.newText(summaryResourceId)
                .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                .withParametersOccurrence(STATION_AWAITING_DURATION_KEY)
                .withParametersOccurrence(STATION_ACTIVATION_DAYS_REMAINING_KEY)
                .withHyperLinksOccurrence(stationsLinks(group, attributesBuilder))
                .build();
    }

    private String summaryResourceId(NotificationEventGroup group, int durationInDays) {
        if (durationInDays == 30)
            return group.isSingle() ? SUMMARY_30_SINGULAR_RESOURCE_KEY : SUMMARY_30_PLURAL_RESOURCE_KEY;
        else
            return group.isSingle() ? SUMMARY_SINGULAR_RESOURCE_KEY : SUMMARY_PLURAL_RESOURCE_KEY;
    }

    private String actionResourceId(boolean performed, NotificationEventGroup group) {
        if (performed) {
            // Performed notifications still get an action title, switching to texts that say the
            // action is no longer available.
            return group.isSingle() ? ACTION_TITLE_PERFORMED_SINGULAR_RESOURCE_KEY : ACTION_TITLE_PERFORMED_PLURAL_RESOURCE_KEY;
        } else {
            return group.isSingle() ? ACTION_TITLE_SINGULAR_RESOURCE_KEY : ACTION_TITLE_PLURAL_RESOURCE_KEY;
        }
    }
}
