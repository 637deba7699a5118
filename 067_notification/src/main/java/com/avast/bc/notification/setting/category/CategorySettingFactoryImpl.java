/*
 * Builds default and stored-shape notification category settings for a company, plus the metadata
 * a settings client needs. Default category settings combine each category's notification
 * definitions, a default email frequency from the frequency provider, and every user the recipient
 * provider returns for the company. Every per-notification setting, default or loaded, is built by
 * notificationSetting, so its readable and editable flags always come from the privilege check at
 * build time rather than from stored data. The metadata methods differ only in how recipients are
 * fetched, then share one finishing step.
 */
package com.avast.bc.notification.setting.category;

import com.avast.business.platform.user.model.User;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CategorySettingFactory;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.notification.setting.category.email.NotificationEmailFrequencyProvider;
import com.avast.bc.notification.setting.category.privilege.NotificationSettingsPrivilege;
import com.avast.bc.notification.setting.category.recipient.RecipientProvider;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class CategorySettingFactoryImpl implements CategorySettingFactory {

    /**
     * Default settings turn in-app delivery on for every notification they include.
     */
    private static final boolean NOTIFICATION_BY_DEFAULT_IN_APP = true;

    private final RecipientProvider recipientProvider;
    private final NotificationSettingsPrivilege privilege;
    private final NotificationEmailFrequencyProvider frequenciesProvider;

    @Inject
    public CategorySettingFactoryImpl(RecipientProvider avastRecipientProvider,
                                      NotificationSettingsPrivilege privilege,
                                      NotificationEmailFrequencyProvider frequenciesProvider) {
        this.recipientProvider = avastRecipientProvider;
        this.privilege = privilege;
        this.frequenciesProvider = frequenciesProvider;
    }

    /**
     * Builds one default setting per value of NotificationCategory, keyed by the given company,
     * and keeps only those that are not empty, so a category with nothing to configure never
     * appears in the result.
     */
    @Override
    public Collection<NotificationCategorySetting> defaultSettings(ByteString companyId) {
        Collection<NotificationCategorySetting> settings = new ArrayList<>();

        for (NotificationCategory category : NotificationCategory.values()) {
            NotificationCategorySettingId id = new NotificationCategorySettingId(companyId, category);
            NotificationCategorySetting setting = defaultCategorySettings(id);

            if (!setting.isEmpty()) {
                settings.add(setting);
            }
        }

        return settings;
    }

    /**
     * MANY_DEVICES_AWAITING is left out here, as it is when settings are loaded from storage, so
     * both paths expose the same definitions. Each kept definition gets in-app on and whatever
     * default frequency the provider offers, which may be empty.
     */
    @Override
    public NotificationCategorySetting defaultCategorySettings(NotificationCategorySettingId id) {
        Collection<NotificationSetting> settings = NotificationDefinitions.forCategory(id.category())
            .stream()
            .filter(definition -> definition != NotificationDefinitions.MANY_DEVICES_AWAITING)
            .map(definition -> {
                Optional<NotificationEmailFrequency> maybeDefaultFrequency = frequenciesProvider.defaultFrequency(definition);
                return notificationSetting(definition, NOTIFICATION_BY_DEFAULT_IN_APP, maybeDefaultFrequency);
            })
            .collect(Collectors.toCollection(ArrayList::new));
        // Every user of the company becomes an email recipient by default. Custom email addresses
        // start empty.
        Collection<AvastEmailRecipient> recipientIds = allRecipientIds(id.companyId());
        return new NotificationCategorySetting(id, recipientIds, Collections.emptyList(), settings);
    }

    /**
     * Maps each user from the recipient provider to a recipient through its external id. The
     * result is empty for a company with no users.
     */
    private Collection<AvastEmailRecipient> allRecipientIds(ByteString companyId) {
        return recipientProvider.recipientsInCompany(companyId)
            .stream()
            .map(User::getExternalId)
            .map(AvastEmailRecipient::new)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Plain construction with no checks; the repository uses it to rebuild settings it has loaded.
     */
    @Override
    public NotificationCategorySetting setting(NotificationCategorySettingId id,
                                               Collection<AvastEmailRecipient> recipientIds,
                                               Collection<CustomEmailRecipient> customEmails,
                                               Collection<NotificationSetting> settings) {
        return new NotificationCategorySetting(id, recipientIds, customEmails, settings);
    }

    /**
     * Readable and editable are asked of the privilege component on every call, so they reflect
     * the current caller's rights, not any stored value.
     */
    @Override
    public NotificationSetting notificationSetting(NotificationDefinition definition, boolean isInApp, Optional<NotificationEmailFrequency> emailFrequency) {
        boolean isReadable = privilege.canRead(definition);
        boolean isEditable = privilege.canEdit(definition);
        return NotificationSetting.forNotification(definition)
            .setUpInApp(isInApp)
            .emailFrequency(emailFrequency)
            .setUpReadable(isReadable)
            .setUpEditable(isEditable)
            .get();
    }

    /**
     * Full metadata carries the complete user objects, while the lighter variant below asks the
     * provider only for recipient ids.
     */
    @Override
    public NotificationSettingsMetadata fullMetadata(ByteString companyId) {
        Collection<User> recipients = recipientProvider.recipientsInCompany(companyId);
        NotificationSettingsMetadata.Builder builder = NotificationSettingsMetadata.full(recipients);
        return finishMetadata(builder);
    }

    /**
     * Same result shape as fullMetadata, but built from recipient ids so full user data is not
     * loaded.
     */
    @Override
    public NotificationSettingsMetadata lighweightMetadata(ByteString companyId) {
        Collection<AvastEmailRecipient> recipientIds = recipientProvider.recipientIdsInCompany(companyId);
        NotificationSettingsMetadata.Builder builder = NotificationSettingsMetadata.lighweight(recipientIds);
        return finishMetadata(builder);
    }

    /**
     * Adds two things to either builder: the regular definitions the privilege component does not
     * let the caller edit, and for every regular definition the email frequencies it allows. The
     * builder is only read out with get after both are added.
     */
    private NotificationSettingsMetadata finishMetadata(NotificationSettingsMetadata.Builder builder) {

        Collection<NotificationDefinition> notEditableNotifications = NotificationDefinitions.regularDefinitionsStream()
            .filter(def -> !privilege.canEdit(def))
            .collect(Collectors.toCollection(ArrayList::new));
        builder.withNotEditableNotifications(notEditableNotifications);

        NotificationDefinitions.regularDefinitionsStream()
            .forEach(definition -> {
                Collection<NotificationEmailFrequency> frequencies = frequenciesProvider.frequencies(definition);
                builder.withEmailFrequencyForNotification(definition, frequencies);
            });

        return builder.get();
    }

    /**
     * Passes straight through to the frequency provider, so the repository can fill gaps in stored
     * frequencies with the same defaults used for new settings.
     */
    @Override
    public Optional<NotificationEmailFrequency> defaultEmailFrequency(NotificationDefinition definition) {
        return frequenciesProvider.defaultFrequency(definition);
    }

}
