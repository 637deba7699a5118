/*
 * Checks one notification category setting against the notification definitions of its category
 * and against metadata supplied by the caller. It throws
 * NotificationCategorySettingValidationException at the first rule that is broken. The setting is
 * fixed at construction, and validate(metadata) runs seven private checks in a fixed order. Checks
 * that report items gather every offender of their kind before throwing. So the exception lists
 * all offenders for that one rule but says nothing about rules checked later. Several checks read
 * the category's notification settings by passing a new visitor from NotificationSettingVisitors
 * to the setting's get method.
 */
package com.avast.bc.notification.model.setting.category.validation;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingVisitors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.hibernate.validator.internal.constraintvalidators.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates NotificationCategorySetting.
 */
public final class NotificationCategorySettingValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationCategorySettingValidator.class);

    private final NotificationCategorySetting setting;

    /**
     * The setting is not checked for null here; a null setting causes a NullPointerException only
     * when validate first reads its category.
     */
    public NotificationCategorySettingValidator(final NotificationCategorySetting setting) {
        this.setting = setting;
    }

    /**
     * Validates NotificationCategorySetting and throws exception when not valid.
     *
     * @param metadata - information that can't be accessed from NotificationCategorySetting or NotificationSetting directly
     * @throws NotificationCategorySettingValidationException when not valid
     */
    public void validate(final NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        // The order matters to callers: the structural checks on the settings run before the
        // recipient, email, editability and frequency checks. The first failure throws and skips
        // the rest. For example, a setting with both an unknown recipient and a malformed custom
        // email reports only the recipient ids.
        validateCategorySettingHasAllNotificationSettings();
        validateAllNotificationsBelongToTheSameCategory();
        validateAtLeastOneRecipientSetUp();
        validateAllRecipientsExist(metadata);
        validateCustomEmailsAreValid(metadata);
        validateNotEditableNotifications(metadata);
        validateEmailFrequencySelection(metadata);
    }

    private void validateCategorySettingHasAllNotificationSettings() throws NotificationCategorySettingValidationException {
        // Keeps every setting whose definition is not among the definitions registered for the
        // category, in the order of the settings list. An empty settings list passes.
        Collection<NotificationDefinition> definitions = NotificationDefinitions.forCategory(setting.category());
        Collection<NotificationSetting> inconsistentSettings = setting.settings().stream()
                .filter(setting -> !definitions.contains(setting.definition()))
                .collect(Collectors.toCollection(ArrayList::new));

        if (!inconsistentSettings.isEmpty()) {
            String reason = String.format("Some notification settings that belong to category %s are missing: %s.",
                    setting.category(),
                    inconsistentSettings);

            throw NotificationCategorySettingValidationException.inconsistentSettings(inconsistentSettings, reason);
        }
    }

    /**
     * Only the recipient list read here counts, so custom email recipients alone do not satisfy
     * this rule. There are no items to report, so it uses inconsistent(reason).
     */
    private void validateAtLeastOneRecipientSetUp() throws NotificationCategorySettingValidationException {
        if (!setting.avastRecipients().isEmpty()) {
            return;
        }

        throw NotificationCategorySettingValidationException.inconsistent(
                "There is no recipient for notification category of id " + setting.id()
        );
    }

    private void validateAllNotificationsBelongToTheSameCategory() throws NotificationCategorySettingValidationException {
        NotificationCategory category = setting.category();
        // Compares each setting's own category with the category of the whole setting using
        // equals. A fresh visitor is needed on each call because visitors keep what they collect.
        Collection<NotificationSetting> inconsistentSettings = setting.get(NotificationSettingVisitors.notificationSettings())
                .stream()
                .filter(setting -> !setting.category().equals(category))
                .collect(Collectors.toCollection(ArrayList::new));

        if (!inconsistentSettings.isEmpty()) {
            throw NotificationCategorySettingValidationException.inconsistentSettings(
                    inconsistentSettings,
                    "Some notification settings have inconsistent category type."
            );
        }
    }

    private void validateAllRecipientsExist(final NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        Collection<String> recipientIds = setting.avastRecipientsIds();

        // Uses a HashSet so that a repeated id is reported once. For example, ids [a, b, a] with
        // only b known to the metadata give {a}.
        Collection<String> notExistingUsers = recipientIds.stream()
                .filter(recipient -> !metadata.hasRecipient(recipient))
                .collect(Collectors.toCollection(HashSet::new));

        if (!notExistingUsers.isEmpty()) {
            throw NotificationCategorySettingValidationException.inconsistentRecipients(
                    notExistingUsers,
                    "Some selected recipients don't exist."
            );
        }
    }

    private void validateCustomEmailsAreValid(final NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        // Creates a new Hibernate EmailValidator for each address and calls it with a null
        // context. The failing addresses are reported as strings, and duplicates collapse in the
        // HashSet.
        Collection<String> notValidEmails = setting.customRecipients()
                        .stream()
                        .filter(e -> ! new EmailValidator().isValid(e.email(), null))
                        .map(CustomEmailRecipient::email)
                        .collect(Collectors.toCollection(HashSet::new));

        if (!notValidEmails.isEmpty()) {
            throw NotificationCategorySettingValidationException.inconsistentCustomEmails(
                    notValidEmails,
                    "Custom emails are in an invalid form."
            );
        }
    }

    private void validateNotEditableNotifications(final NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        // Flags settings that are marked editable even though their definition appears in the
        // metadata's not-editable list. A setting marked non-editable passes whatever the metadata
        // says, and an empty not-editable list makes this check pass.
        Collection<NotificationDefinition> notEditableNotifications = metadata.notEditableNotifications();

        Collection<NotificationSetting> inconsistentSettings = setting.get(NotificationSettingVisitors.notificationSettings()).stream()
                .filter(NotificationSetting::isEditable)
                .filter(setting -> notEditableNotifications.contains(setting.definition()))
                .collect(Collectors.toCollection(HashSet::new));

        if (!inconsistentSettings.isEmpty()) {
            throw NotificationCategorySettingValidationException.inconsistentSettings(
                    inconsistentSettings,
                    "Some notification settings should not be editable."
            );
        }
    }

    private void validateEmailFrequencySelection(final NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        Collection<NotificationSetting> inconsistentSettings = new ArrayList<>();
        for (NotificationSetting notificationSetting : setting.get(NotificationSettingVisitors.notificationSettings())) {
            // The allowed frequencies depend on the definition, so they are looked up separately
            // for each setting.
            final Collection<NotificationEmailFrequency> possibleFrequencies = metadata.emailFrequencies(notificationSetting.definition());

            // zero frequencies possible and none selected: fine
            if (possibleFrequencies.isEmpty() && !notificationSetting.emailFrequency().isPresent()) {
                continue;
            }

            // more frequencies possible and none selected: Bad
            if (!possibleFrequencies.isEmpty() && !notificationSetting.emailFrequency().isPresent()) {
                inconsistentSettings.add(notificationSetting);
                continue;
            }

            // frequencies possible but none selected: That shouldn't happen
            if (!notificationSetting.emailFrequency().isPresent()) {
                // this is not a frequency error, but programmer error
                final String message = "Notification setting " + notificationSetting + " does not have email frequency, even though it should be one of these values: " + possibleFrequencies;
                throw new IllegalStateException(message);
            }

            // Reached with a frequency selected, and that frequency must be one of the allowed
            // values. For example, a definition with no allowed frequencies but a selected
            // frequency falls through the first two tests. The empty allowed set contains nothing,
            // so the setting is reported.
            NotificationEmailFrequency frequency = notificationSetting.emailFrequency().get();
            if (!possibleFrequencies.contains(frequency)) {
                inconsistentSettings.add(notificationSetting);
            }
        }

        // All offenders are gathered before throwing, so one exception lists every setting in the
        // category with a disallowed frequency.
        if (!inconsistentSettings.isEmpty()) {
            throw NotificationCategorySettingValidationException.inconsistentSettings(
                    inconsistentSettings,
                    "Some notification settings have email frequencies that are not possible. Settings: " + inconsistentSettings
            );
        }
    }
}
