/*
 * Collects the definitions of visited notification settings that have no email frequency selected,
 * in visit order and keeping duplicates. result() returns a read-only view of that list.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Returns definitions of settings that have no email frequency.
 */
final class ByNoEmailFrequencyNotificationDefinitionVisitor extends CollectionNotificationSettingVisitor<NotificationDefinition> {

    private Collection<NotificationDefinition> definitions = new ArrayList<>();

    @Override
    public void visit(final NotificationSetting notificationSetting) {
        if (!notificationSetting.emailFrequency().isPresent()) {
            definitions.add(notificationSetting.definition());
        }
    }

    @Override
    public Collection<NotificationDefinition> result() {
        // The view follows the underlying list, so settings visited after this call still appear
        // in it.
        return Collections.unmodifiableCollection(definitions);
    }
}
