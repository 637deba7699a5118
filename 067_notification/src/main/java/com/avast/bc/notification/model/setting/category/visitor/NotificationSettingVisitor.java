/*
 * Records every visited NotificationSetting in visit order, which lets the validator iterate over
 * a category's settings.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns visited NotificationSettings in the order they were visited.
 */
final class NotificationSettingVisitor extends CollectionNotificationSettingVisitor<NotificationSetting> {
    private final Collection<NotificationSetting> settings = new ArrayList<>();

    @Override
    public void visit(final NotificationSetting notificationSetting) {
        settings.add(notificationSetting);
    }

    @Override
    public Collection<NotificationSetting> result() {
        // Returns the internal list itself, so callers can modify it, and later visits keep
        // appending to the list they hold.
        return settings;
    }
}
