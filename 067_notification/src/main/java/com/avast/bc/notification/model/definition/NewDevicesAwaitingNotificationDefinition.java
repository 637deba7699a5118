/*
 * Turns a group of new-device-awaiting events into one user-facing notification. Each event
 * carries a station id and name. notifications() checks that the group belongs to this definition,
 * then reads its day, action-performed and pending values. It picks the title, summary and action
 * resource keys by two switches: whether the action was performed and whether the group holds one
 * event. Title, summary and the inherited stationsLinks helper all write into one shared attribute
 * builder, so its build() is called only after all of them have run.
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
import com.avast.bc.notification.model.text.HyperLink;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;

public final class NewDevicesAwaitingNotificationDefinition extends StationsNotificationDefinition {
    private static final String NAME = "NewDevicesAwaiting";
    /**
     * Kept in step by hand: the count is put into the attributes under this key, and the title and
     * summary texts name it as their parameter.
     */
    public static final String STATION_COUNT_ATTRIBUTE_KEY = "stationCount";
    /**
     * Each text has four variants, chosen by performed versus not performed and by a single versus
     * a multi-event group.
     */
    private static final String
            TITLE_SINGULAR_RESOURCE_KEY = "devices_awaiting_notification_only_one_title",
            TITLE_PLURAL_RESOURCE_KEY = "devices_awaiting_notification_title",
            TITLE_PERFORMED_PLURAL_RESOURCE_KEY =  "devices_awaiting_notification_title_activated",
            TITLE_PERFORMED_SINGULAR_RESOURCE_KEY = "devices_awaiting_notification_only_one_title_activated",
            SUMMARY_SINGULAR_RESOURCE_KEY = "devices_awaiting_notification_summary_singular",
            SUMMARY_PLURAL_RESOURCE_KEY = "devices_awaiting_notification_summary_plural",
            SUMMARY_PERFORMED_SINGULAR_RESOURCE_KEY = "devices_awaiting_notification_summary_activated_singular",
            SUMMARY_PERFORMED_PLURAL_RESOURCE_KEY = "devices_awaiting_notification_summary_activated_plural",
            ACTION_SINGULAR_RESOURCE_KEY = "devices_awaiting_notification_action_activate_singular",
            ACTION_PLURAL_RESOURCE_KEY = "devices_awaiting_notification_action_activate_plural",
            ACTION_PERFORMED_SINGULAR_KEY = "devices_awaiting_notification_action_activated_singular",
            ACTION_PERFORMED_PLURAL_KEY = "devices_awaiting_notification_action_activated_plural";
    
    /**
     * Package-private constructor. Equality and hashCode in the base class use only the class and
     * index, so two instances with the same index compare equal.
     */
    NewDevicesAwaitingNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
                                             NotificationActionType actionType) {
        super(index, NAME, category, severity, actionType);
    }
    
    /**
     * Must match the attribute name that event(String, String) writes the station id under.
     */
    public String deviceIdAttributeKey() {
        return "stationId";
    }
    
    public NotificationEvent event(String stationId, String stationName) {
        return NotificationEvent.event(this).attribute("stationId", stationId)
                .attribute("stationName", stationName).get();
    }
    
    /**
     * Uses the station's label or name as the display name, and its id in string form.
     */
    public NotificationEvent event(Station station) {
        return event(station.getIdAsString(), station.getLabelOrName());
    }
    
    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Throws IllegalArgumentException for a null group. Throws IllegalStateException when the
        // group's definition grouping value is not this very instance, since the comparison is by
        // reference.
        checkGroupType(group);
        NotificationInfoBuilder builder = NotificationInfo.newNotification(this);
        AttributeBuilder attributeBuilder = new AttributeBuilder();
        // The grouping value comes back as a Long and is unboxed here, so a group without a day
        // value would throw NullPointerException.
        long age = getDayAsLong(group, zoneOffset);
        boolean isActionPerformed = isActionPerformed(group);
        boolean isPending = isPending(group);
        TextWithHyperLinks title = title(group, isActionPerformed, attributeBuilder);
        TextWithHyperLinks summary = summary(group, isActionPerformed, attributeBuilder);
        String actionResource = actionResourceId(isActionPerformed, group);
        // The count is the group size; for example, three grouped events give a count of 3, and
        // the plural keys are chosen.
        attributeBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
        // Attributes are built only here, after title() and both summary paths have added their
        // entries to the same builder.
        NotificationInfo notification = builder.id(NotificationInfoId.fromEvents(group.events()))
                        .withTitle(title)
                        .withSummary(summary)
                        .age(age)
                        .performed(isActionPerformed)
                        .pending(isPending)
                        .withAttributes(attributeBuilder.build())
                        .actionWithTitle(actionResource)
                        .build();
        // Exactly one notification per group. The list comes from Arrays.asList, which is
        // fixed-size, so callers cannot add to or remove from it.
        return Arrays.asList(notification);
    }
    
    private TextWithHyperLinks title(NotificationEventGroup group, boolean isActionPerformed,
                                     AttributeBuilder attributesBuilder) {
        attributesBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
        return isActionPerformed
               ? titleForPerformedNotification(group)
               : titleForNotPerformedNotification(group);
    }
    
    /**
     * Four outcomes: performed and single gives the activated singular key, performed with several
     * events gives the activated plural key, and the two unperformed cases give the activate keys.
     */
    private String actionResourceId(boolean performed, NotificationEventGroup group) {
        if (performed) {
            return group.isSingle()
                   ? ACTION_PERFORMED_SINGULAR_KEY
                   : ACTION_PERFORMED_PLURAL_KEY;
        }
        return group.isSingle()
               ? ACTION_SINGULAR_RESOURCE_KEY
               : ACTION_PLURAL_RESOURCE_KEY;
    }
    
    /**
     * The singular and plural variants both reference the station count parameter; only the
     * resource key differs.
     */
    private TextWithHyperLinks titleForPerformedNotification(NotificationEventGroup group) {
        if (group.isSingle()) {
            return TextWithHyperLinks.newText(TITLE_PERFORMED_SINGULAR_RESOURCE_KEY)
                       .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                       .build();
        }
        return TextWithHyperLinks.newText(TITLE_PERFORMED_PLURAL_RESOURCE_KEY)
                   .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                   .build();
    }
    
    private TextWithHyperLinks titleForNotPerformedNotification(NotificationEventGroup group) {
        if (group.isSingle()) {
            return TextWithHyperLinks.newText(TITLE_SINGULAR_RESOURCE_KEY)
                       .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                       .build();
        }
        return TextWithHyperLinks.newText(TITLE_PLURAL_RESOURCE_KEY)
                   .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                   .build();
    }
    
    private TextWithHyperLinks summary(NotificationEventGroup group, boolean isPerformed,
                                       AttributeBuilder attributesBuilder) {
        return isPerformed
               ? summaryForPerformedNotification(group, attributesBuilder)
               : summaryForNotPerformedNotification(group, attributesBuilder);
    }
    
    /**
     * The station links are built first, which also lets stationsLinks record its attributes in
     * the shared builder. They are then attached as the summary's hyperlink occurrences.
     */
    private TextWithHyperLinks summaryForPerformedNotification(NotificationEventGroup group,
                                                               AttributeBuilder attributesBuilder) {
        HyperLink[] links = stationsLinks(group, attributesBuilder);
        String summaryResource = group.isSingle()
                                 ? SUMMARY_PERFORMED_SINGULAR_RESOURCE_KEY
                                 : SUMMARY_PERFORMED_PLURAL_RESOURCE_KEY;
        return TextWithHyperLinks.newText(summaryResource)
                   .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                   .withHyperLinksOccurrence(links)
                   .build();
    }
    
    /**
     * Same flow as the performed summary, but it uses the keys for an action that has not yet been
     * taken.
     */
    private TextWithHyperLinks summaryForNotPerformedNotification(NotificationEventGroup group,
                                                                  AttributeBuilder attributesBuilder) {
        HyperLink[] links = stationsLinks(group, attributesBuilder);
        String summaryResource = group.isSingle()
                                 ? SUMMARY_SINGULAR_RESOURCE_KEY
                                 : SUMMARY_PLURAL_RESOURCE_KEY;
        return TextWithHyperLinks.newText(summaryResource)
                   .withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
                   .withHyperLinksOccurrence(links)
                   .build();
    }
}
