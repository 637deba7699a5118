/*
 * Grants read and edit rights on every notification definition without looking at it, unlike the
 * billing restriction.
 */
package com.avast.bc.notification.setting.category.privilege;

import com.avast.bc.notification.model.definition.NotificationDefinition;

public final class VIPNotificationSettingsPrivilege implements NotificationSettingsPrivilege {
    @Override
    public boolean canRead(NotificationDefinition definition) {
        return true;
    }

    @Override
    public boolean canEdit(NotificationDefinition definition) {
        return true;
    }
}
