/*
 * Base class for visitors over the notification settings model. It has three visit overloads, one
 * each for the whole settings, a category setting and a single notification setting, plus result()
 * to read what was gathered.
 */
package com.avast.bc.notification.model.setting.category.visitor;

import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

/**
 * Abstract visitor class for NotificationSettings.
 *
 * @see NotificationSettingVisitors for concrete/utility visitors
 */
public abstract class NotificationSettingsVisitor<T> {

    /**
     * The empty defaults let a subclass override only the overloads it needs. The concrete
     * visitors from NotificationSettingVisitors override only the single-setting one.
     */
    public void visit(final NotificationSettings settings) { }

    public void visit(final NotificationCategorySetting categorySetting) { }

    public void visit(final NotificationSetting notificationSetting) { }

    public abstract T result();
}
