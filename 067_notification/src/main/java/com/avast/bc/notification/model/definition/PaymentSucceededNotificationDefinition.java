/*
 * Describes the succeeded-payment notification. event packs an invoice key, an invoice link and
 * the billing period bounds into an event. notifications turns each single-event group from
 * scatter into one NotificationInfo. Attributes are copied from the event unchanged, the title and
 * summary both refer to the two period parameters, and the performed and pending flags come from
 * the event itself rather than from the group.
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
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Notification about succeeded payment.
 */
public final class PaymentSucceededNotificationDefinition extends PaymentNotificationDefinition {
    private static final String NAME = "PaymentSucceeded";

    /**
     * The name of parameter of this notification that is used to define the invoice id.
     */
    public static final String INVOICE_KEY_PARAMETER = "invoiceKey";

    /**
     * The name of parameter of this notification that is used to define the link to the invoice.
     */
    public static final String INVOICE_URL_PARAMETER = "invoiceUrl";

    private static final String TITLE_RESOURCE_KEY = "payment_succeeded_notification_title";

    private static final String SUMMARY_RESOURCE_KEY = "payment_succeeded_notification_summary";

    private static final String ACTION_RESOURCE_KEY = "payment_succeeded_notification_action";

    /**
     * Public, unlike the failed-payment constructor; the name is always fixed to NAME.
     */
    public PaymentSucceededNotificationDefinition(int index,
            NotificationCategory category,
            NotificationSeverity severity,
            NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * Builds an event of this type from parameters.
     *
     * @param invoiceKey
     * @param invoiceUrl
     * @param periodStartMillis
     * @param periodEndsMillis
     * @return an event of this type from parameters.
     */
    public final NotificationEvent event(String invoiceKey,
            String invoiceUrl,
            long periodStartMillis,
            long periodEndsMillis) {
        // Period bounds are passed as longs here, whereas the failed-payment event first converts
        // them with String.valueOf.
        return NotificationEvent.event(this)
                .attribute(BILLING_PERIOD_STARTS_PARAMETER, periodStartMillis)
                .attribute(BILLING_PERIOD_ENDS_PARAMETER, periodEndsMillis)
                .attribute(INVOICE_KEY_PARAMETER, invoiceKey)
                .attribute(INVOICE_URL_PARAMETER, invoiceUrl)
                .get();
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Same splitting as for failed payments: one notification per group returned by scatter,
        // collected into a new list.
        return group.scatter(zoneOffset)
                .stream()
                .map((g) -> notificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Only the first event is read, which relies on scatter yielding single-event groups. The
        // age is still computed from the whole group.
        NotificationEvent event = group.getFirst();
        Map<String, Object> attributes = buildParameters(event);

        // performed and pending are taken from the event, while the failed-payment definition asks
        // inherited group-level helpers. The action title never changes with the performed state.
        return NotificationInfo
                .newNotification(this)
                .id(NotificationInfoId.fromEvent(event))
                .withTitle(title())
                .withSummary(summary())
                .age(getDayAsLong(group, zoneOffset))
                .performed(event.isPerformed())
                .pending(event.isPending())
                .withAttributes(attributes)
                .actionWithTitle(actionTitleResourceId()).build();
    }

    /**
     * All four values are copied as the event holds them, with no parsing. The failed-payment
     * summary, by contrast, converts the period bounds to longs.
     */
    private Map<String, Object> buildParameters(NotificationEvent event) {
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        attributesBuilder.putAndGetKey(INVOICE_KEY_PARAMETER, event.attribute(INVOICE_KEY_PARAMETER));
        attributesBuilder.putAndGetKey(INVOICE_URL_PARAMETER, event.attribute(INVOICE_URL_PARAMETER));
        attributesBuilder.putAndGetKey(BILLING_PERIOD_STARTS_PARAMETER, event.attribute(BILLING_PERIOD_STARTS_PARAMETER));
        attributesBuilder.putAndGetKey(BILLING_PERIOD_ENDS_PARAMETER, event.attribute(BILLING_PERIOD_ENDS_PARAMETER));
        return attributesBuilder.build();
    }

    private TextWithHyperLinks title() {
        // Unlike the failed-payment title, this one refers to the period start and end parameters,
        // whose values come from the attribute map built alongside it.
        return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
                .withParametersOccurrence(BILLING_PERIOD_STARTS_PARAMETER)
                .withParametersOccurrence(BILLING_PERIOD_ENDS_PARAMETER)
                .build();
    }

    private TextWithHyperLinks summary() {
        return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
                .withParametersOccurrence(BILLING_PERIOD_STARTS_PARAMETER)
                .withParametersOccurrence(BILLING_PERIOD_ENDS_PARAMETER)
                .build();
    }

    private String actionTitleResourceId() {
        // Returned for every event, performed or not.
        return ACTION_RESOURCE_KEY;
    }
}
