package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Convenience abstract visitor to be subclassed when type of the result is Collection of something.
 *
 * @param <T> - elements of result Collection
 */
public abstract class CollectionNotificationSettingVisitor<T> extends NotificationSettingsVisitor<Collection<T>> {

    /**
     * Aggregates this visitor with another one into a single CollectionNotificationSettingVisitor.
     *
     * @param another - another visitor
     * @return aggregated CollectionNotificationSettingVisitor
     */
    public final CollectionNotificationSettingVisitor<T> with(final CollectionNotificationSettingVisitor<T> another) {
        // The combined visitor passes each visit on to this visitor first and then to the other,
        // so both see the same settings in the same order.
        return new CollectionNotificationSettingVisitor<T>() {
            @Override
            public void visit(final NotificationCategorySetting categorySetting) {
                CollectionNotificationSettingVisitor.this.visit(categorySetting);
                another.visit(categorySetting);
            }

            @Override
            public void visit(final NotificationSetting notificationSetting) {
                CollectionNotificationSettingVisitor.this.visit(notificationSetting);
                another.visit(notificationSetting);
            }

            @Override
            public void visit(final NotificationSettings settings) {
                CollectionNotificationSettingVisitor.this.visit(settings);
                another.visit(settings);
            }

            // Results are joined in order, this visitor's first. Duplicates are kept, and the list
            // is a new mutable one on every call.
            @Override
            public Collection<T> result() {
                Collection<T> aggregated = new ArrayList<>();
                aggregated.addAll(CollectionNotificationSettingVisitor.this.result());
                aggregated.addAll(another.result());

                return aggregated;
            }
        };

    }
}
