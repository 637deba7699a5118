package com.avast.bc.notification.model.setting.category;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

/**
 * Creates category and notification settings; defaults depend on the company and on each
 * NotificationDefinition.
 */
public interface CategorySettingFactory {

    /**
     * Gives one default setting per category for the given company.
     */
    Collection<NotificationCategorySetting> defaultSettings(ByteString companyId);

    NotificationCategorySetting defaultCategorySettings(NotificationCategorySettingId settingId);

    /**
     * An empty result means no default frequency. NotificationSetting.Builder accepts an empty
     * Optional, but get() fails if the frequency was never set.
     */
    Optional<NotificationEmailFrequency> defaultEmailFrequency(NotificationDefinition definition);

    /**
     * @param settingId  Notification category setting id;
     * @param recipientIds
     */
    NotificationCategorySetting setting(NotificationCategorySettingId settingId,
                                        Collection<AvastEmailRecipient> recipientIds, Collection<CustomEmailRecipient> customEmails,
                                        Collection<NotificationSetting> notifications);

    /**
     * Depending on the NotificationDefinition, can change the default value for given {@link NotificationDefinition}
     */
    NotificationSetting notificationSetting(NotificationDefinition definition, boolean isInApplication,
                                            Optional<NotificationEmailFrequency> emailFrequency);

    /**
     * Contains all {@link NotificationCategorySetting} in a company
     */
    NotificationSettingsMetadata fullMetadata(ByteString companyId);

    /**
     * Contains only {@link NotificationCategorySetting#avastRecipientsIds()} from
     * {@link NotificationSettingsMetadata#settings()}
     *
     * @param companyId
     * @return Metadata repeated {@link NotificationCategorySetting#id()} and only with
     * recipientIds from {@link NotificationCategorySetting}
     */
    NotificationSettingsMetadata lighweightMetadata(ByteString companyId);
}
