/*
 * Applies a client's notification settings request to the stored per-category settings of one
 * company. For each category in the request, update loads the current NotificationCategorySetting
 * and lets updateRecipients, updateCategories and updateCustomRecipients change that same object
 * in place. Only after all three has it been saved, so any field the request leaves out keeps its
 * stored value. Each category is saved on its own, so when a later category fails, the earlier
 * ones have already been passed to saveCategorySetting.
 */
package com.avast.bc.web.webservice.notification;

import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.avast.bc.web.webservice.notification.NotificationSettingSerialization.CategorySettingBean;
import com.avast.bc.web.webservice.notification.NotificationSettingSerialization.NotificationSettingBean;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;

/**
 * Holds no state besides the service; NotificationSettingsWS creates a new instance for every save
 * call.
 */
final class CategorySettingUpdater {

    private final NotificationSettingsService settingService;

    CategorySettingUpdater(NotificationSettingsService settingService) {
        this.settingService = settingService;
    }

    /**
     * A null categories list means there is nothing to change, so no category is loaded or saved.
     */
    void update(ByteString companyId, NotificationSettingBean settings) {
        if (settings.getCategories() == null) {
          return;
        }

        settings.getCategories().forEach(categorySetting -> updateCategorySetting(companyId, categorySetting));
    }

    private void updateCategorySetting(ByteString companyId, CategorySettingBean categoryBean) {
        // valueOf needs the exact enum constant name. An unknown or differently cased name throws
        // IllegalArgumentException, a null name throws NullPointerException, and either stops the
        // remaining categories.
        NotificationCategory category = NotificationCategory.valueOf(categoryBean.getCategory());
        NotificationCategorySetting setting = settingService.getCategorySetting(new NotificationCategorySettingId(companyId, category));

        //recipients
        updateRecipients(categoryBean, setting);

        //settings
        updateCategories(categoryBean, setting);

        //custom recipients
        updateCustomRecipients(categoryBean, setting);

        // The checked validation exception is rethrown unchecked so that it can leave the forEach
        // lambda in update.
        try {
            settingService.saveCategorySetting(companyId, setting);
        } catch (NotificationCategorySettingValidationException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Changes the setting in place and returns the same object, which the caller ignores. A null
     * or empty list leaves the stored regular recipients unchanged, so an empty list in the
     * request cannot clear them, unlike custom recipients.
     */
    private NotificationCategorySetting updateRecipients(CategorySettingBean bean, NotificationCategorySetting setting) {
      Collection<String> recipients = bean.getRecipients();

      if (recipients == null || recipients.isEmpty()) {
        return setting;
      }

      setting.setUpRecipientIds(recipients.stream()
          .map(AvastEmailRecipient::new)
          .collect(Collectors.toCollection(HashSet::new)));

      return setting;
    }

    private NotificationCategorySetting updateCustomRecipients(CategorySettingBean bean, NotificationCategorySetting setting) {
      Collection<String> recipients = bean.getCustomRecipients();

      // Only null is skipped here, so an empty list reaches setUpCustomRecipients as an empty set.
      if (recipients == null) {
        return setting;
      }

      Collection<CustomEmailRecipient> customRecipients = recipients.stream()
          .map(CustomEmailRecipient::new)
          .collect(Collectors.toCollection(HashSet::new));

      setting.setUpCustomRecipients(customRecipients);

      return setting;
    }

    private NotificationCategorySetting updateCategories(CategorySettingBean beanSetting, NotificationCategorySetting setting) {
      if (beanSetting.getSettings() == null) {
        return setting;
      }

      beanSetting.getSettings().forEach(beanNotification -> {
        // The bean's name has to match a notification definition known to NotificationDefinitions.
        NotificationDefinition definition = NotificationDefinitions.getInstance().fromName(beanNotification.getName());
        NotificationSetting notificationSetting = setting.setting(definition);

        NotificationSetting.Builder builder = notificationSetting.modify();

        // SettingBean writes an empty string when no frequency is set. A read result echoed back
        // with emailfrequency "" therefore keeps the stored frequency instead of failing in
        // valueOf.
        if (beanNotification.getEmailFrequency() != null && !beanNotification.getEmailFrequency().isEmpty()) {
          builder.emailFrequency(NotificationEmailFrequency.valueOf(beanNotification.getEmailFrequency()));
        }

        // A null inApp or editable means the request left the field out, so the builder keeps its
        // current value.
        if (beanNotification.isInApp() != null) {
          builder.setUpInApp(beanNotification.isInApp());
        }

        if (beanNotification.isEditable() != null) {
          builder.setUpEditable(beanNotification.isEditable());
        }

        // The built setting replaces the entry for this definition in the category setting that
        // update saves afterwards.
        setting.setUpNotification(builder.get());
      });

      return setting;
    }

}
