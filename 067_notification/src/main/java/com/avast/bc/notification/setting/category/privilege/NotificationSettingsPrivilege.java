package com.avast.bc.notification.setting.category.privilege;

import com.avast.bc.notification.model.definition.NotificationDefinition;

/**
 * Decides per notification definition whether the current user may view or change its email
 * settings.
 */
public interface NotificationSettingsPrivilege {
    /**
     * @return true if the user has privilege to see the email settings of the notification specified by the {@code definition}.
     */
    boolean canRead(NotificationDefinition definition);
    /**
     * @return true if the user has privilege to edit the email settings of the notification specified by the {@code definition}.
     */
    boolean canEdit(NotificationDefinition definition);
}
