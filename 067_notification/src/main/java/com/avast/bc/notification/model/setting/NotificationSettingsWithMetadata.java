/*
 * Pairs a company's notification settings with their metadata so both travel together, forwarding
 * category reads to the settings.
 */
package com.avast.bc.notification.model.setting;

import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;

import java.util.Collection;

public final class NotificationSettingsWithMetadata {
    private final NotificationSettings settings;
    private final NotificationSettingsMetadata metadata;

    public NotificationSettingsWithMetadata(
            final NotificationSettings settings,
            final NotificationSettingsMetadata metadata) {
        this.settings = settings;
        this.metadata = metadata;
    }

    /**
     * Same live read-only view that NotificationSettings.categories() returns.
     */
    public Collection<NotificationCategorySetting> categories() {
        return settings.categories();
    }

    public NotificationSettingsMetadata metadata() {
        return this.metadata;
    }

    public NotificationSettings settings() { return this.settings; }
}
