/*
 * Decides read and edit rights on notification email settings: everything is readable, and
 * everything is editable except five billing notifications. Those five are the same definitions
 * that DefaultEmailFrequencyProvider registers with no frequency choices.
 */
package com.avast.bc.notification.setting.category.privilege;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;

import java.util.Arrays;
import java.util.Collection;

import static com.avast.bc.notification.model.definition.NotificationDefinitions.CREDIT_CARD_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.PAYMENT_FAILED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.PAYMENT_SUCCEEDED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.SUBSCRIPTION_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.UP_FRONT_TRIAL_EXPIRED;

public final class CannotEditBillingNotificationSettingsPrivilege implements NotificationSettingsPrivilege {
    /**
     * Fixed list of five; contains() uses equals and scans linearly.
     */
    private static final Collection<NotificationDefinition> NOT_EDITABLE_BILLING_NOTIFICATIONS = Arrays.asList(
            SUBSCRIPTION_EXPIRED, PAYMENT_FAILED, PAYMENT_SUCCEEDED, CREDIT_CARD_EXPIRED, UP_FRONT_TRIAL_EXPIRED
    );

    @Override
    public boolean canRead(NotificationDefinition definition) {
        return true;
    }

    @Override
    public boolean canEdit(NotificationDefinition definition) {
        // The category is checked first, so a definition outside BILLING is editable even if it
        // appeared in the list below.
        if (!definition.getCategory().equals(NotificationCategory.BILLING)) {
            return true;
        }
        // A billing definition is editable exactly when it is not one of the five listed.
        return !NOT_EDITABLE_BILLING_NOTIFICATIONS.contains(definition);
    }
}
