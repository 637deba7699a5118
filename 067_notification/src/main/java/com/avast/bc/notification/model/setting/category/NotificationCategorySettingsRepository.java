package com.avast.bc.notification.model.setting.category;

import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * Stores category settings per company; each setting is identified by its
 * NotificationCategorySettingId.
 */
public interface NotificationCategorySettingsRepository {

    /**
     * @param companyId id of company which all settings belongs to
     * @return all category settings of a company
     */
    Collection<NotificationCategorySetting> all(ByteString companyId);

    /**
     * Counts the category settings held for the company, without loading them.
     */
    int allCount(ByteString companyId);

    /**
     * @param companyId id of a company which owns the given setting
     * @param setting   to be persisted
     */
    void save(ByteString companyId, NotificationCategorySetting setting);

    /**
     * @param id notification category setting identity
     * @return category setting with given id
     */
    NotificationCategorySetting get(NotificationCategorySettingId id);

    /**
     * @param id notification category setting identity
     * @return <code>true</code> if category setting with given id exist, <code>false</code> otherwise
     */
    boolean has(NotificationCategorySettingId id);

    /**
     * Removes all notification category setting of a company.
     */
    void deleteAll(ByteString companyId);
}
