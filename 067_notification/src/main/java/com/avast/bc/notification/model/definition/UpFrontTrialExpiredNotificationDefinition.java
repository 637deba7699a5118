/*
 * Builds notifications for an up-front trial subscription. One definition covers two cases: an
 * expiration event holding only a subscription name, and an extension event that also holds an
 * extension length. For each per-event group from scatter, the mere presence of the extension
 * length attribute decides which title, summary and action title are used. Both kinds are marked
 * as having an action, and both share one attribute builder that copies the extension length only
 * when it exists. Convenience methods create the event and return its single notification.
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

public final class UpFrontTrialExpiredNotificationDefinition extends NotificationDefinition {
    private static final String NAME = "UpFrontTrialExpired";

    /**
     * Expiration texts; they have no performed/not-performed variant of the action title.
     */
    private static final String EXPIRED_TITLE_RESOURCE = "up_front_trial_expired_title";
    private static final String EXPIRED_SUMMARY_RESOURCE = "up_front_trial_expired_summary";
    private static final String EXPIRED_ACTION_RESOURCE = "up_front_trial_expired_action";

    /**
     * Extension texts; the action title has separate performed and not-performed keys.
     */
    private static final String EXTENDED_TITLE_RESOURCE = "up_front_trial_extended_title";
    private static final String EXTENDED_SUMMARY_RESOURCE = "up_front_trial_extended_summary";
    private static final String EXTENDED_ACTION_PERFORMED_RESOURCE = "up_front_trial_extended_action_performed";
    private static final String EXTENDED_ACTION_NOT_PERFORMED_RESOURCE = "up_front_trial_extended_action_not_performed";


    private static final String SUBSCRIPTION_NAME_ATTRIBUTE_KEY = "subscriptionName";
    private static final String EXTENSION_LENGTH_ATTRIBUTE_KEY = "extensionLength";


    UpFrontTrialExpiredNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
                                              NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * Creates an expiration event; leaving out the extension length is what marks it as an
     * expiration.
     */
    public NotificationEvent event(final String subscriptionName) {
        return NotificationEvent.event(this)
                .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
                .get();
    }

    /**
     * Creates an extension event. Even an extensionLength of 0 marks it as an extension, because
     * only the attribute's presence is checked.
     */
    public NotificationEvent event(final String subscriptionName, final int extensionLength) {
        return NotificationEvent.event(this)
                .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
                .attribute(EXTENSION_LENGTH_ATTRIBUTE_KEY, extensionLength)
                .get();
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Each group returned by scatter yields one notification, collected into a new ArrayList.
        return group.scatter(zoneOffset)
                .stream()
                .map(g -> notificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Only the first event of the scattered group is used.
        final NotificationEvent event = group.getFirst();
        // The age is a Long passed to methods taking a primitive long, so a null grouping value
        // would throw NullPointerException on unboxing.
        final Long age = group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));
        final boolean performed = event.isPerformed();
        // Branches on whether the attribute exists, not on its value.
        final boolean isExtension = event.hasAttribute(EXTENSION_LENGTH_ATTRIBUTE_KEY);

        if (isExtension) {
            return createExtentionNotification(event, age, performed);
        } else {
            return createExpirationNotification(event, age, performed);
        }
    }

    /**
     * Extension notification: the action title depends on the performed flag, and the notification
     * is explicitly marked as having an action.
     */
    private NotificationInfo createExtentionNotification(NotificationEvent event, long age, boolean performed) {
        return NotificationInfo.newNotification(this).id(NotificationInfoId.fromEvent(event))
                .withTitle(extentionTitle())
                .withSummary(extentionSummary())
                .pending(event.isPending())
                .performed(performed)
                .age(age)
                .withAttributes(buildAttributes(event))
                .actionWithTitle(extentionActionResource(performed))
                .setHasAction().build();
    }

    private Text extentionTitle() {
        // The extension title takes no parameters.
        return TextWithHyperLinks.newText(EXTENDED_TITLE_RESOURCE).build();
    }

    private Text extentionSummary() {
        // References both subscription name and extension length; buildAttributes copies both for
        // extension events.
        return TextWithHyperLinks.newText(EXTENDED_SUMMARY_RESOURCE)
                .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
                .withParametersOccurrence(EXTENSION_LENGTH_ATTRIBUTE_KEY).build();
    }

    private String extentionActionResource(boolean isPeformed) {
        if (isPeformed)
            return EXTENDED_ACTION_PERFORMED_RESOURCE;
        else
            return EXTENDED_ACTION_NOT_PERFORMED_RESOURCE;
    }

    /**
     * Expiration notification: the action title is the same fixed key whether or not the event is
     * performed, but the performed flag is still recorded.
     */
    private NotificationInfo createExpirationNotification(NotificationEvent event, long age, boolean performed) {
        return NotificationInfo.newNotification(this).id(NotificationInfoId.fromEvent(event))
                .withTitle(expirationTitle())
                .withSummary(expirationSummary())
                .pending(event.isPending())
                .performed(performed)
                .age(age)
                .withAttributes(buildAttributes(event))
                .actionWithTitle(EXPIRED_ACTION_RESOURCE)
                .setHasAction().build();
    }

    private TextWithHyperLinks expirationTitle() {
        // Both the expiration title and summary take only the subscription name, the one attribute
        // an expiration event carries.
        return Text.textWithHyperLinks(EXPIRED_TITLE_RESOURCE).withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY).build();
    }

    private TextWithHyperLinks expirationSummary() {
        return TextWithHyperLinks.newText(EXPIRED_SUMMARY_RESOURCE).withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY).build();
    }

    private Map<String, Object> buildAttributes(final NotificationEvent event) {
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        attributesBuilder.putAndGetKey(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, event.attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY));
        // Copied only when present, so expiration notifications carry just the subscription name.
        if (event.hasAttribute(EXTENSION_LENGTH_ATTRIBUTE_KEY)) {
            attributesBuilder.putAndGetKey(EXTENSION_LENGTH_ATTRIBUTE_KEY, event.attribute(EXTENSION_LENGTH_ATTRIBUTE_KEY));
        }
        return attributesBuilder.build();
    }

    /**
     * Creates an expiration event and returns its single notification.
     */
    public NotificationInfo notification(final String subscriptionName, final ZoneOffset zoneOffset) {
        final NotificationEvent event = event(subscriptionName);
        return notification(event, zoneOffset);
    }

    /**
     * Creates an extension event and returns its single notification.
     */
    public NotificationInfo notification(final String subscriptionName,
                                         final int extensionLength,
                                         final ZoneOffset zoneOffset) {
        final NotificationEvent event = event(subscriptionName, extensionLength);
        return notification(event, zoneOffset);
    }


    /**
     * Wraps the event in a one-event group and requires exactly one notification back. Any other
     * count throws a RuntimeException naming it.
     */
    public NotificationInfo notification(NotificationEvent event, ZoneOffset zoneOffset) {
        final NotificationEventGroup group = NotificationEventGroup.from(event, zoneOffset);
        final Collection<NotificationInfo> notifications = notifications(group, zoneOffset);
        if (notifications.size() != 1)
            throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
        return notifications.iterator().next();
    }
}
