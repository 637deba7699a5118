/*
 * Turns trial-expiry events into notifications for the user. event() stores the subscription name,
 * the remaining days and an extended flag on an event. notifications() scatters a group and builds
 * one NotificationInfo for each resulting group. It picks the title and summary resources from the
 * extended flag and from whether exactly one day remains, and the action label from whether the
 * event was performed. The notification() overloads wrap a single event in its own group and
 * demand exactly one result.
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
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public final class UpFrontTrialWillExpireNotificationDefinition extends NotificationDefinition {

    private static final String NAME = "UpFrontTrialWillExpire";
    /**
     * These keys serve both as event attribute names and as text parameter names, so the title and
     * summary placeholders resolve against the attributes copied in buildAttributes.
     */
    private static final String SUBSCRIPTION_NAME_ATTRIBUTE_KEY = "subscriptionName";
    private static final String REMAINING_DAYS_ATTRIBUTE_KEY = "remainingDays";
    private static final String IS_EXTENDED_ATTRIBUTE_KEY = "isExtended";

    private static final String EXPIRES_SOON_TITLE_RESOURCE = "up_front_trial_expires_soon_title";
    private static final String EXPIRES_SOON_SUMMARY_RESOURCE = "up_front_trial_expires_soon_summary";
    private static final String EXPIRES_TOMORROW_TITLE_RESOURCE = "up_front_trial_expires_tomorrow_title";
    private static final String EXPIRES_TOMORROW_SUMMARY_RESOURCE = "up_front_trial_expires_tomorrow_summary";

    private static final String EXTENDED_EXPIRES_SOON_TITLE_RESOURCE = "up_front_trial_extended_expires_soon_title";
    private static final String EXTENDED_EXPIRES_SOON_SUMMARY_RESOURCE = "up_front_trial_extended_expires_soon_summary";
    private static final String EXTENDED_EXPIRES_TOMORROW_TITLE_RESOURCE = "up_front_trial_extended_expires_tomorrow_title";
    private static final String EXTENDED_EXPIRES_TOMORROW_SUMMARY_RESOURCE = "up_front_trial_extended_expires_tomorrow_summary";

    private static final String EXPIRES_ACTION_NOT_PERFORMED_RESOURCE = "up_front_trial_expires_action_not_performed";
    private static final String EXPIRES_ACTION_PERFORMED_RESOURCE = "up_front_trial_expires_action_performed";

    /**
     * The constructor is package-private, so only code in this package creates instances; the
     * fixed NAME is always passed to the superclass.
     */
    UpFrontTrialWillExpireNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * All three values travel as event attributes, and notificationFromSingletonGroup reads them
     * back under the same keys.
     */
    public NotificationEvent event(String subscriptionName, int remainingDays, boolean isExtended) {
        return NotificationEvent.event(this)
            .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
            .attribute(REMAINING_DAYS_ATTRIBUTE_KEY, remainingDays)
            .attribute(IS_EXTENDED_ATTRIBUTE_KEY, isExtended)
            .get();
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // One notification is built for each group that scatter returns, so this method never
        // merges the events of the incoming group into a shared notification.
        return group.scatter(zoneOffset).stream()
            .map(g -> notificationFromSingletonGroup(g, zoneOffset))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Everything except the age is read from the group's first event. The age comes from the
     * group's value under the day grouping criteria for the given offset.
     */
    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        NotificationEvent event = group.getFirst();
        // This one flag sets both the performed state and which action label is shown.
        boolean performed = event.isPerformed();
        Long age = group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));
        int remainingDays = event.intAttribute(REMAINING_DAYS_ATTRIBUTE_KEY);
        boolean isExtended = event.booleanAttribute(IS_EXTENDED_ATTRIBUTE_KEY);

        return NotificationInfo.newNotification(this)
            .id(NotificationInfoId.fromEvent(event))
            .withTitle(title(remainingDays, isExtended))
            .withSummary(summary(remainingDays, isExtended))
            .pending(event.isPending())
            .performed(performed)
            .age(age)
            .withAttributes(buildAttributes(event))
            .actionWithTitle(actionResource(performed))
            .build();
    }

    private TextWithHyperLinks title(int remainingDays, boolean isExtended) {
        // Example: remainingDays 1 with isExtended true picks the extended tomorrow title.
        // remainingDays 3, or 0, with isExtended false picks the plain soon title.
        String titleResourceId = isExtended ? extendedTitleResource(remainingDays) : regularTitleResource(remainingDays);

        return Text.textWithHyperLinks(titleResourceId)
            .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
            .withParametersOccurrence(REMAINING_DAYS_ATTRIBUTE_KEY)
            .build();
    }

    private String extendedTitleResource(int remainingDays) {
        // Only exactly 1 counts as tomorrow; any other value, including zero or a negative count,
        // gets the soon resource.
        return remainingDays == 1 ? EXTENDED_EXPIRES_TOMORROW_TITLE_RESOURCE : EXTENDED_EXPIRES_SOON_TITLE_RESOURCE;
    }

    private String regularTitleResource(int remainingDays) {
        return remainingDays == 1 ? EXPIRES_TOMORROW_TITLE_RESOURCE : EXPIRES_SOON_TITLE_RESOURCE;
    }

    private TextWithHyperLinks summary(int remainingDays, boolean isExtended) {
        String summaryResourceId = isExtended ? extendedSummaryResource(remainingDays) : regularSummaryResource(remainingDays);

        return TextWithHyperLinks.newText(summaryResourceId)
            .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
            .withParametersOccurrence(REMAINING_DAYS_ATTRIBUTE_KEY)
            .build();
    }

    /**
     * This uses the same rule as the title selectors, so title and summary always agree on
     * tomorrow versus soon and extended versus regular.
     */
    private String extendedSummaryResource(int remainingDays) {
        return remainingDays == 1 ? EXTENDED_EXPIRES_TOMORROW_SUMMARY_RESOURCE : EXTENDED_EXPIRES_SOON_SUMMARY_RESOURCE;
    }

    private String regularSummaryResource(int remainingDays) {
        return remainingDays == 1 ? EXPIRES_TOMORROW_SUMMARY_RESOURCE : EXPIRES_SOON_SUMMARY_RESOURCE;
    }

    private String actionResource(boolean performed) {
        if (performed) {
            return EXPIRES_ACTION_PERFORMED_RESOURCE;
        }
        return EXPIRES_ACTION_NOT_PERFORMED_RESOURCE;
    }

    /**
     * Only the subscription name and remaining days are copied, because those are the two
     * parameters the title and summary reference. isExtended is left out since it only selects
     * resource ids.
     */
    private Map<String, Object> buildAttributes(NotificationEvent event) {
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        attributesBuilder.putAndGetKey(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, event.attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(REMAINING_DAYS_ATTRIBUTE_KEY, event.attribute(REMAINING_DAYS_ATTRIBUTE_KEY));

        return attributesBuilder.build();
    }

    /**
     * Builds the event from raw values and then takes the same single-event path as the overload
     * below.
     */
    public NotificationInfo notification(String subscriptionName, int remainingDays, boolean isExtended, ZoneOffset zoneOffset) {
        NotificationEvent event = event(subscriptionName, remainingDays, isExtended);

        return notification(event, zoneOffset);
    }

    /**
     * Wraps the event in a group of its own and reuses notifications(). It throws RuntimeException
     * when that yields anything other than exactly one notification, so the single-result contract
     * is checked rather than assumed.
     */
    public NotificationInfo notification(NotificationEvent event, ZoneOffset zoneOffset) {
        NotificationEventGroup group = NotificationEventGroup.from(event, zoneOffset);
        Collection<NotificationInfo> notifications = notifications(group, zoneOffset);

        if (notifications.size() != 1) {
            throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
        }

        return notifications.iterator().next();
    }
}
