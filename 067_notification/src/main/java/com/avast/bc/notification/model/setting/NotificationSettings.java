/*
 * Holds one company's notification settings as a map from category to its setting, keyed by each
 * setting's own category. Callers read settings by category or all at once, run a visitor over
 * them, or prune categories whose settings report empty.
 */
package com.avast.bc.notification.model.setting;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingsVisitor;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * CompanyNotification Settings
 *
 * Defines what kinds of notification could be received for a given company
 * Categories represents list of notification asociated with certain category - e.g. Virus alerts
 */
public class NotificationSettings {

    private final ByteString companyId;
    private final Map<NotificationCategory, NotificationCategorySetting> settingsByCategory;

    public NotificationSettings(final ByteString companyId, Collection<NotificationCategorySetting> settings) {
        this.companyId = companyId;
        this.settingsByCategory = new HashMap<>();

        // A later setting with the same category replaces an earlier one, since HashMap.put
        // overwrites.
        settings.forEach(setting -> {
            this.settingsByCategory.put(setting.category(), setting);
        });
    }

    public Collection<NotificationCategorySetting> categories() {
        // Live read-only view, so removeEmptyCategories is reflected in it.
        return Collections.unmodifiableCollection(this.settingsByCategory.values());
    }

    public void forEachSetting(Consumer<NotificationCategorySetting> consumer) {
        this.settingsByCategory.values().forEach(consumer);
    }

    public NotificationCategorySetting category(final NotificationCategory category) {
        ArgumentAssertion.mustNotBeNull(category, "Notification category");
        // Returns null when no setting is stored for the category, including after
        // removeEmptyCategories dropped it.
        return this.settingsByCategory.get(category);
    }

    /**
     * The visitor first sees the whole settings object, then each category setting, then yields
     * its result; category order follows HashMap iteration and is not fixed.
     */
    public <T> T get(final NotificationSettingsVisitor<T> visitor) {
        visitor.visit(this);
        this.categories().forEach(categorySetting -> categorySetting.get(visitor));
        return visitor.result();
    }

    public void removeEmptyCategories() {
        // Keys are collected first and removed afterwards, because removing from the map while
        // streaming its entry set would throw ConcurrentModificationException.
        final List<NotificationCategory> emptyCategories = this.settingsByCategory.entrySet().stream()
                .filter(e -> e.getValue().isEmpty())
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        emptyCategories.forEach(category -> {
            this.settingsByCategory.remove(category);
        });
    }

    public ByteString companyId() {
        return this.companyId;
    }

}
