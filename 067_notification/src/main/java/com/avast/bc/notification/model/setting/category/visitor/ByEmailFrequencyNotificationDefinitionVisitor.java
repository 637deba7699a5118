/*
 * Collects, while visiting notification settings, the definitions whose selected email frequency
 * is the one given at construction. result() returns them in visit order. Settings with no
 * frequency selected are skipped. result() also adds MANY_DEVICES_AWAITING whenever
 * DEVICES_AWAITING was collected, so the two definitions share one email frequency choice.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * Returns definitions of settings that have the expected email frequency selected.
 */
final class ByEmailFrequencyNotificationDefinitionVisitor extends CollectionNotificationSettingVisitor<NotificationDefinition> {

    private final NotificationEmailFrequency expectedEmailFrequency;
    /**
     * Filled by visit and possibly extended once by result. Duplicates from repeated visits are
     * kept.
     */
    private final Collection<NotificationDefinition> definitions = new ArrayList<>();

    ByEmailFrequencyNotificationDefinitionVisitor(NotificationEmailFrequency expectedEmailFrequency) {
        this.expectedEmailFrequency = expectedEmailFrequency;
    }

    @Override
    public void visit(NotificationSetting notificationSetting) {
        Optional<NotificationEmailFrequency> maybeEmailFrequency = notificationSetting.emailFrequency();

        if (!maybeEmailFrequency.isPresent()) {
            return;
        }

        NotificationEmailFrequency actualEmailFrequency = maybeEmailFrequency.get();
        // The frequencies are compared by reference identity with ==, not with equals.
        if (expectedEmailFrequency == actualEmailFrequency) {
            definitions.add(notificationSetting.definition());
        }
    }

    @Override
    public Collection<NotificationDefinition> result() {
        // MANY_DEVICES_AWAITING follows the selection of DEVICES_AWAITING
        if (definitions.contains(NotificationDefinitions.DEVICES_AWAITING)
                && !definitions.contains(NotificationDefinitions.MANY_DEVICES_AWAITING)) {
            // The contains check stops repeated result() calls from adding this definition twice.
            // The returned view is over this same list, so settings visited later still show in
            // it.
            definitions.add(NotificationDefinitions.MANY_DEVICES_AWAITING);
        }
        return Collections.unmodifiableCollection(definitions);
    }
}
