/*
 * Abstract base for the pay-as-you-go payment definitions. It only adds the attribute names for
 * the billing period bounds and passes its constructor arguments straight to
 * NotificationDefinition.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationSeverity;

/**
 * Abstract definition common for pay-as-you-go payment notifications.
 *
 */
abstract class PaymentNotificationDefinition extends NotificationDefinition {
    /**
     * Both payment subclasses write and read the period start and end under these keys.
     */
    public static final String BILLING_PERIOD_STARTS_PARAMETER = "billingPeriodStarts";

    public static final String BILLING_PERIOD_ENDS_PARAMETER = "billingPeriodEnds";

    protected PaymentNotificationDefinition(int index,
            String name,
            NotificationCategory category,
            NotificationSeverity severity,
            NotificationActionType actionCharacter) {
        super(index, name, category, severity, actionCharacter);
    }
}
