/*
 * Wraps another NotificationSettingsService and, on every read, strips from the BILLING category
 * the notification definitions that do not fit the company's billing model, plus trial
 * notifications while a feature toggle is active. Reads go to the wrapped service first, then the
 * result is changed in place before it is returned. Saves and deletes pass straight through. The
 * only state is the two collaborators, so the exclusion set is worked out afresh for each read.
 */
package com.avast.bc.notification.setting;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.NotificationSettingsWithMetadata;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashSet;

public final class BillingModelAwareNotificationSettingServiceDecorator implements NotificationSettingsService {

    private final NotificationSettingsService decorated;

    private final BillingSetupService billingSetup;

    public BillingModelAwareNotificationSettingServiceDecorator(NotificationSettingsService decorated,
                                                                BillingSetupService billingService) {
        this.decorated = decorated;
        this.billingSetup = billingService;
    }

    @Override
    public NotificationSettingsWithMetadata getSettingsWithMetadata(ByteString companyId) {
        // The settings object returned by the wrapped service is changed in place rather than
        // copied.
        NotificationSettingsWithMetadata settings = decorated.getSettingsWithMetadata(companyId);
        filterBillingSettings(companyId, settings.settings());
        // Runs only after filtering, so it sees the billing category already reduced and can drop
        // it if nothing is left.
        settings.settings().removeEmptyCategories();
        return settings;
    }

    @Override
    public NotificationSettings getSettings(ByteString companyId) {
        NotificationSettings settings = decorated.getSettings(companyId);
        filterBillingSettings(companyId, settings);
        settings.removeEmptyCategories();
        return settings;
    }

    @Override
    public Collection<NotificationCategorySetting> getCategorySettings(ByteString companyId) {
        Collection<NotificationCategorySetting> settings = decorated.getCategorySettings(companyId);

        // Unlike getSettings, this path requires a BILLING entry and throws RuntimeException when
        // the wrapped service returns none; removeEmptyCategories is not applied, so a billing
        // category emptied by filtering stays in the collection.
        NotificationCategorySetting setting = settings.stream().filter(s -> s.category() == NotificationCategory.BILLING).findFirst().orElseThrow(() -> new RuntimeException("Billing category not found"));
        filterBillingCategorySetting(companyId, setting);
        return settings;
    }

    @Override
    public NotificationCategorySetting getCategorySetting(NotificationCategorySettingId id) {
        // The exclusion set is applied to whichever category the id names, not only BILLING.
        NotificationCategorySetting setting = decorated.getCategorySetting(id);
        filterBillingCategorySetting(id.companyId(), setting);
        return setting;
    }

    @Override
    public void saveCategorySetting(ByteString companyId, NotificationCategorySetting categorySettings) throws NotificationCategorySettingValidationException {
        // Written as given, without any billing-model filtering.
        decorated.saveCategorySetting(companyId, categorySettings);
    }

    @Override
    public void deleteSettings(ByteString companyId) {
        decorated.deleteSettings(companyId);
    }

    private void filterBillingSettings(ByteString companyId, NotificationSettings settings) {
        NotificationCategorySetting categorySettings = settings.category(NotificationCategory.BILLING);
        filterBillingCategorySetting(companyId, categorySettings);
    }

    /**
     * Each call asks the billing setup for the model again, so every read costs one billing-setup
     * lookup.
     */
    private void filterBillingCategorySetting(ByteString companyId, NotificationCategorySetting setting) {
        Collection<NotificationDefinition> definitions = notificationsToExclude(companyId);
        setting.removeSettings(definitions);
    }

    private Collection<NotificationDefinition> notificationsToExclude(ByteString companyId) {
        // For example, a PAY_AS_YOU_GO company loses the up-front billing definitions and an
        // UP_FRONT company loses the pay-as-you-go ones; any other model excludes nothing from
        // this switch.
        BillingModel model = billingSetup.getBillingSetup(companyId).getBillingModel();
        // A set, so a definition found in both the billing and the trial groups is held once.
        Collection<NotificationDefinition> toExclude = new HashSet<>();
        switch (model) {
            case PAY_AS_YOU_GO:
                toExclude.addAll(NotificationDefinitions.upFrontBillingNotificationDefinitions());
                break;
            case UP_FRONT:
                toExclude.addAll(NotificationDefinitions.payAsYouGoBillingNotificationDefinitions());
                break;
            default:
                break;
        }
        // Trial definitions are added on top of the model-specific ones, whatever the billing
        // model, whenever the toggle is active.
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            toExclude.addAll(NotificationDefinitions.trialNotificationDefinitions());
        }
        return toExclude;
    }

}
