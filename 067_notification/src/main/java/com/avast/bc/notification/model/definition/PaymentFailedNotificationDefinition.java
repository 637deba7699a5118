/*
 * Describes the failed-payment notification. event packs a payment link and the billing period
 * start and end into an event as strings. notifications turns a group of such events into one
 * NotificationInfo per single-event group produced by scatter, and notification chains the two for
 * a single event, insisting on exactly one result. While building each notification, summary
 * parses the period bounds back to longs and adds them to the attribute builder before that
 * builder becomes the attribute map.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Notification about failed payment.
 */
public final class PaymentFailedNotificationDefinition extends PaymentNotificationDefinition {
    /**
     * Fixed name handed to every instance through the superclass constructor.
     */
    private static final String NAME = "PaymentFailed";

    /** The name of parameter of this notification that is used to define a link to payment. */
    public static final String PAYMENT_URL_PARAMETER = "paymentUrl";

    private static final String TITLE_RESOURCE_KEY = "payment_failed_notification_title";

    private static final String SUMMARY_RESOURCE_KEY = "payment_failed_notification_summary";

    private static final String ACTION_RESOURCE_KEY = "payment_failed_notification_action";

    /**
     * Action title used instead of the regular one once the event reports its action as performed.
     */
    private static final String ACTION_PERFORMED_RESOURCE_KEY = "payment_failed_notification_action_credit_card_supplied";

    /**
     *
     * All parameters are passed to {@link NotificationDefinition} constructor.
     *
     * @param index
     * @param category
     * @param severity
     * @param actionCharacter
     */
    PaymentFailedNotificationDefinition(int index,
            NotificationCategory category,
            NotificationSeverity severity,
            NotificationActionType actionCharacter) {
        super(index,
            NAME,
            category,
            severity,
            actionCharacter);
    }

    /**
     * Builds an event of this type from parameters.
     * @return an event of this type from parameters.
     */
    public final NotificationEvent event(String payUrl,
            long startBillingPerion,
            long endBillingPeriod) {
        // Period bounds are stored as decimal strings, so 1500000000000L becomes "1500000000000".
        // summary reads them back with Long.valueOf, so the two formats must stay in step.
        return NotificationEvent.event(this)
                .attribute(PAYMENT_URL_PARAMETER, payUrl)
                .attribute(BILLING_PERIOD_STARTS_PARAMETER, String.valueOf(startBillingPerion))
                .attribute(BILLING_PERIOD_ENDS_PARAMETER, String.valueOf(endBillingPeriod))
                .get();
    }

    @Override
    public Collection<NotificationInfo> notifications(final NotificationEventGroup group,
                                                ZoneOffset zoneOffset) {
        // scatter splits the group for the given offset, and each resulting group becomes one
        // notification built from that group's first event. The result is a new mutable list.
        return group.scatter(zoneOffset)
                .stream()
                .map(g -> newNotificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public NotificationInfo notification(String payUrl,
            long startBillingPeriod,
            long endBillingPeriod,
            ZoneOffset zoneOffset) {
        NotificationEvent event = event(payUrl, startBillingPeriod, endBillingPeriod);
        NotificationEventGroup singletonGroup = NotificationEventGroup.from(event, zoneOffset);
        Collection<NotificationInfo> notifications = notifications(singletonGroup, zoneOffset);
        // A single event is expected to scatter into exactly one group. Any other count, such as 0
        // or 2, throws with that count in the message.
        if (notifications.size() != 1) {
            throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
        }

        return notifications.iterator().next();
    }

    private NotificationInfo newNotificationFromSingletonGroup(final NotificationEventGroup group, ZoneOffset zoneOffset) {
        NotificationEvent event = group.getFirst();

        // The raw string values go in first, and summary later puts the two period keys again as
        // parsed longs. Because withSummary is evaluated before withAttributes in the chain, those
        // later puts are already in the builder when build runs.
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        attributesBuilder.putAndGetKey(PAYMENT_URL_PARAMETER, event.attribute(PAYMENT_URL_PARAMETER));
        attributesBuilder.putAndGetKey(BILLING_PERIOD_STARTS_PARAMETER, event.attribute(BILLING_PERIOD_STARTS_PARAMETER));
        attributesBuilder.putAndGetKey(BILLING_PERIOD_ENDS_PARAMETER, event.attribute(BILLING_PERIOD_ENDS_PARAMETER));
        return NotificationInfo
                .newNotification(this)
                .id(NotificationInfoId.fromEvent(event))
                .withTitle(title())
                .withSummary(summary(event, attributesBuilder))
                .age(getDayAsLong(group, zoneOffset))
                .performed(isActionPerformed(group))
                .pending(isPending(group))
                .withAttributes(attributesBuilder.build())
                .actionWithTitle(actionTitleResourceId(event)).build();
    }

    private TextWithHyperLinks title() {
        return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY).build();
    }

    private TextWithHyperLinks summary(NotificationEvent event, NotificationAttributesBuilder builder) {
        // Long.valueOf throws NumberFormatException if the attribute is missing or is not a
        // decimal number.
        long billingPeriodStarts = Long.valueOf(event.attribute(BILLING_PERIOD_STARTS_PARAMETER));
        builder.putAndGetKey(BILLING_PERIOD_STARTS_PARAMETER, billingPeriodStarts);
        long billingPeriodEnds = Long.valueOf(event.attribute(BILLING_PERIOD_ENDS_PARAMETER));
        builder.putAndGetKey(BILLING_PERIOD_ENDS_PARAMETER, billingPeriodEnds);

        return TextWithHyperLinks
                .newText(SUMMARY_RESOURCE_KEY)
                .withParametersOccurrence(BILLING_PERIOD_STARTS_PARAMETER)
                .withParametersOccurrence(BILLING_PERIOD_ENDS_PARAMETER)
                .build();
    }

    private String actionTitleResourceId(NotificationEvent event) {
        // Only the action title depends on the performed state; the title and summary stay the
        // same.
        if (event.isPerformed()) {
            return ACTION_PERFORMED_RESOURCE_KEY;
        }

        return ACTION_RESOURCE_KEY;
    }
}
