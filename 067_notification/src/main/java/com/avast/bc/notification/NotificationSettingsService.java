package com.avast.bc.notification;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.NotificationSettingsWithMetadata;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * The transaction annotation on the interface applies to every settings operation declared below,
 * both reads and writes.
 */
@Transactional
/**
 * Provides access to Notification Settings
 */
public interface NotificationSettingsService {
	/**
	 * Bean name of the undecorated implementation. The billing-aware decorator and
	 * DatabaseNotificationRepository inject by this name so they reach the raw settings, not the
	 * decorated ones.
	 */
	String DEFAULT_BEAN_NAME = "NotificationSettingsServiceImpl";
	/**
	 * Bean name of the decorator that wraps the default bean with billing-model handling. It is
	 * registered in NotificationConfiguration.
	 */
	String BILLING_AWARE_BEAN_NAME = "BillingModelAwareNotificationSettingServiceDecorator";

	/**
	 * Returns the notification settings of the company
	 * along with meta data containing the categories and notification
	 * settings available.
	 *
	 * @param companyId The ID of the company
	 * @return Settings and category/notification meta data
	 */
	NotificationSettingsWithMetadata getSettingsWithMetadata( ByteString companyId );

	/**
	 * Returns the notification settings of the company
	 *
	 * @param companyId The ID of the company
	 * @return The company settings
	 */
	NotificationSettings getSettings( ByteString companyId );

	/**
	 * Returns all available category settings of a company.
	 *
	 * @param companyId The ID of the company
	 * @return All category settings
	 */
	Collection<NotificationCategorySetting> getCategorySettings( ByteString companyId );

	/**
	 * Returns the category setting with the given ID
	 *
	 * @param categorySettingId The ID of the category setting
	 * @return The setting
	 */
	NotificationCategorySetting getCategorySetting( NotificationCategorySettingId categorySettingId );

	/**
	 * Saves the category setting
	 *
	 * @param companyId       The ID of the company
	 * @param categorySetting The category setting to save
	 */
	void saveCategorySetting( ByteString companyId, NotificationCategorySetting categorySetting ) throws NotificationCategorySettingValidationException;

	/**
	 * Deletes the settings of the given company
	 *
	 * @param companyId The ID of the company
	 */
	void deleteSettings( ByteString companyId );
}
