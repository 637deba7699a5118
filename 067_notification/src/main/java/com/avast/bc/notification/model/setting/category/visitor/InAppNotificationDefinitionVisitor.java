/*
 * Collects the definitions of visited notification settings that are flagged as in-app, in visit
 * order. result() returns them as a read-only view.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

final class InAppNotificationDefinitionVisitor extends CollectionNotificationSettingVisitor<NotificationDefinition> {

    /**
     * This is an ArrayList, so a definition visited twice is listed twice.
     */
    private final Collection<NotificationDefinition> definitions = new ArrayList<>();

    @Override
    public void visit(final NotificationSetting notificationSetting) {
        if (notificationSetting.isInApp()) {
            definitions.add(notificationSetting.definition());
        }
    }

    @Override
    public Collection<NotificationDefinition> result() {
        return Collections.unmodifiableCollection(definitions);
    }
}
