/*
 * Builds notifications warning that a trial subscription will expire. An event stores the
 * subscription name, expiry time in milliseconds, remaining days and product code. Each group is
 * scattered into per-event groups, and each of those becomes one notification. Its title switches
 * between singular and plural wording on the remaining days, and its action title switches on
 * whether the event is performed. The single-event notification method wraps one event and
 * requires exactly one result.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.common.model.internal.product.ProductCode;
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

public final class TrialWillExpireNotificationDefinition extends NotificationDefinition {
    private static final String NAME = "TrialWillExpire";
    private static final String SUBSCRIPTION_NAME_ATTRIBUTE_KEY = "subscriptionName";
    private static final String EXPIRY_DATE_TIME_ATTRIBUTE_KEY = "expiryDateTime";
    private static final String REMAINING_DAYS_ATTRIBUTE_KEY = "remainingDays";
    private static final String PRODUCT_CODE_ATTRIBUTE_KEY = "productCode";

    private static final String TITLE_SINGULAR_RESOURCE_KEY = "trial_expires_notification_title_singular";
    private static final String TITLE_PLURAL_RESOURCE_KEY = "trial_expires_notification_title_plural";
    private static final String SUMMARY_RESOURCE_KEY = "trial_expires_notification_summary";
    private static final String ACTION_RESOURCE_NOT_PERFORMED_KEY = "trial_expires_notification_action_cancel";
    private static final String ACTION_RESOURCE_PERFORMED_KEY = "trial_expires_notification_action_canceled";


    TrialWillExpireNotificationDefinition(int index, NotificationCategory category,
                                          NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * The product code is stored as its toString form, and the expiry as raw epoch-independent
     * milliseconds exactly as passed. Remaining days is an int, which is later read back through
     * intAttribute.
     */
    public NotificationEvent event(String subscriptionName, long expirationMillis, int remainingDays, ProductCode product) {
        return NotificationEvent.event(this)
                .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
                .attribute(EXPIRY_DATE_TIME_ATTRIBUTE_KEY, expirationMillis)
                .attribute(REMAINING_DAYS_ATTRIBUTE_KEY, remainingDays)
                .attribute(PRODUCT_CODE_ATTRIBUTE_KEY, product.toString())
                .get();
    }

    /**
     * A group built from one event must yield exactly one notification. Zero or several results
     * throw a RuntimeException that includes the count.
     */
    public NotificationInfo notification(NotificationEvent event, ZoneOffset zoneOffset) {
        final NotificationEventGroup singletonGroup = NotificationEventGroup.from(event, zoneOffset);

        final Collection<NotificationInfo> notifications = notifications(singletonGroup, zoneOffset);
        if (notifications.size() != 1)
            throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
        return notifications.iterator().next();
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // No group validation runs before scattering here. Each scattered group produces one
        // notification, collected into a new ArrayList.
        return group.scatter(zoneOffset)
                .stream()
                .map(g -> notificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Only the first event of the scattered group is used.
     */
    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        final NotificationEvent event = group.getFirst();
        final boolean performed = event.isPerformed();
        // Age is the group's value under the day grouping criterion for this offset.
        final Long age = group.getGroupingValue(NotificationGroupingCriteria.dayGroupingCriteria(zoneOffset));
        // Read as an int because it drives the singular/plural choice for the title.
        final int remainingDays = event.intAttribute(REMAINING_DAYS_ATTRIBUTE_KEY);

        return NotificationInfo.newNotification(this).id(NotificationInfoId.fromEvent(event))
                .withTitle(title(remainingDays))
                .withSummary(summary())
                .pending(event.isPending())
                .performed(performed)
                .age(age)
                .withAttributes(buildAttributes(event))
                .actionWithTitle(actionResource(performed)).build();

    }

    /**
     * Copies all four event attributes. Subscription name, remaining days and expiry are
     * referenced by the title and summary parameters; the product code is copied even though
     * neither text references it.
     */
    private Map<String, Object> buildAttributes(NotificationEvent event) {
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        attributesBuilder.putAndGetKey(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, event.attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(REMAINING_DAYS_ATTRIBUTE_KEY, event.attribute(REMAINING_DAYS_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(EXPIRY_DATE_TIME_ATTRIBUTE_KEY, event.attribute(EXPIRY_DATE_TIME_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(PRODUCT_CODE_ATTRIBUTE_KEY, event.attribute(PRODUCT_CODE_ATTRIBUTE_KEY));
        return attributesBuilder.build();
    }


    private TextWithHyperLinks title(final int remainingDays) {
        // Only exactly 1 selects the singular key. For example, 1 gives singular, while 0, 2, 30
        // or a negative value all give plural.
        final String titleResourceId = (remainingDays == 1) ? TITLE_SINGULAR_RESOURCE_KEY : TITLE_PLURAL_RESOURCE_KEY;
        return Text.textWithHyperLinks(titleResourceId)
                .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
                .withParametersOccurrence(REMAINING_DAYS_ATTRIBUTE_KEY)
                .build();
    }

    private TextWithHyperLinks summary() {
        // Summary parameters are the subscription name and expiry time, both copied by
        // buildAttributes.
        return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
                .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
                .withParametersOccurrence(EXPIRY_DATE_TIME_ATTRIBUTE_KEY).build();
    }

    /**
     * The performed flag decides between the canceled and cancel action keys.
     */
    private String actionResource(boolean performed) {
        if (performed)
            return ACTION_RESOURCE_PERFORMED_KEY;
        else
            return ACTION_RESOURCE_NOT_PERFORMED_KEY;
    }

}
