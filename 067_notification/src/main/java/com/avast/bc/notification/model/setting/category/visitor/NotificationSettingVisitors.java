/*
 * Builds the concrete visitors used in this package. Each call returns a new instance, which
 * matters because visitors keep what they collect. Reusing one instance would mix the results of
 * two traversals.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

/**
 * Collection of used visitors.
 */
public final class NotificationSettingVisitors {

    public static CollectionNotificationSettingVisitor<NotificationDefinition> inAppDefinitions() {
        return new InAppNotificationDefinitionVisitor();
    }

    public static CollectionNotificationSettingVisitor<NotificationSetting> notificationSettings() {
        return new NotificationSettingVisitor();
    }

    /**
     * Settings without a selected frequency never match, whatever frequency is passed.
     */
    public static CollectionNotificationSettingVisitor<NotificationDefinition> definitionsWithEmailFrequency(NotificationEmailFrequency emailFrequency) {
        return new ByEmailFrequencyNotificationDefinitionVisitor(emailFrequency);
    }

    public static CollectionNotificationSettingVisitor<NotificationDefinition> definitionsWithoutEmailFrequency() {
        return new ByNoEmailFrequencyNotificationDefinitionVisitor();
    }

    /**
     * Throws so this holder of static factories cannot be instantiated, even through reflection.
     */
    private NotificationSettingVisitors() {
        // never called
        throw new RuntimeException();
    }
}
