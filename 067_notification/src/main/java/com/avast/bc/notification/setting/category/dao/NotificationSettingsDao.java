/*
 * Declares storage for notification category settings on top of generic CRUD, adding
 * company-scoped queries and per-setting operations on the two kinds of recipient record. Settings
 * are found by company id, and recipients are always addressed by the id of their setting, so a
 * setting must have an id before recipients are attached to it.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

public interface NotificationSettingsDao
        extends CrudDao<NotificationCategorySettingRecord> {

    /**
     * Every setting stored for the company; both implementations shown return an empty collection
     * rather than null when there are none.
     */
    Collection<NotificationCategorySettingRecord> getCategorySettings(ByteString companyId);

    int getCategorySettingsCount(ByteString companyId);

    /**
     * Empty Optional when the company has no setting for that category.
     */
    Optional<NotificationCategorySettingRecord> getCategorySetting(ByteString companyId, int category);

    Collection<NotificationCategorySettingEmailRecipientRecord> getCategoryEmailRecipientSettings(ByteString categorySettingId);

    Collection<NotificationCategorySettingCustomEmailRecipientRecord> getCategoryCustomEmailRecipientSettings(ByteString categorySettingId);

    /**
     * Removes the setting row only; callers remove its recipient records through the two calls
     * below.
     */
    void deleteCategorySetting(ByteString categorySettingId);

    void deleteCategorySettingEmailRecipients(ByteString categorySettingId);

    void deleteCategorySettingCustomEmailRecipients(ByteString categorySettingId);

    /**
     * Returns the stored record with its id set; the database implementation ignores companyId, so
     * the record must carry its own company id.
     */
    NotificationCategorySettingRecord insertCategorySetting(ByteString companyId,
            NotificationCategorySettingRecord record);

    void insertCategoryEmailRecipientSetting(
            NotificationCategorySettingEmailRecipientRecord record);

    void insertCategoryCustomEmailRecipientSetting(NotificationCategorySettingCustomEmailRecipientRecord record);
}
