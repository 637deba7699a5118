/*
 * Carries the result of a failed notification category setting check: a message plus the offending
 * settings, recipient ids or custom email addresses. The constructor is private, so instances come
 * only from the four static factories. A factory that takes a collection stores it in the matching
 * field and sets the other two to empty lists, so no field is left null. Callers read the
 * offenders through read-only views and use the has... methods to tell which kind of problem was
 * reported.
 */
package com.avast.bc.notification.model.setting.category.validation;

import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Collection;
import java.util.Collections;

/**
 * Exception describing why a NotificationCategorySetting isn't valid.
 */
@SuppressWarnings("PMD.DataClass") // this calls for a data class
public final class NotificationCategorySettingValidationException extends Exception {

    /**
     * Assigned only by the factories below, and each factory sets all three, so a caller never
     * sees null here.
     */
    Collection<String> inconsistentUsers;
    Collection<String> inconsistentCustomEmail;
    Collection<NotificationSetting> inconsistentSettings;

    /**
     * Used for failures not tied to particular items, such as a category with no recipients. All
     * three collections stay empty, so both has... checks return false.
     */
    public static NotificationCategorySettingValidationException inconsistent(String reason) {
        ArgumentAssertion.mustNotBeNullOrEmpty(reason, "Notification validation exception reason");

        NotificationCategorySettingValidationException exception = new NotificationCategorySettingValidationException(reason);
        exception.inconsistentSettings = Collections.emptyList();
        exception.inconsistentUsers = Collections.emptyList();
        exception.inconsistentCustomEmail = Collections.emptyList();
        return exception;
    }

    /**
     * Stores the passed collection itself rather than a copy, so later changes by the caller show
     * through settings().
     */
    public static NotificationCategorySettingValidationException inconsistentSettings(Collection<NotificationSetting> settings, String reason) {
        ArgumentAssertion.mustNotBeNullOrEmpty(settings, "Inconsistent notification settings");
        ArgumentAssertion.mustNotBeNullOrEmpty(reason, "Notification validation exception reason");

        NotificationCategorySettingValidationException exception = new NotificationCategorySettingValidationException(reason);
        exception.inconsistentSettings = settings;
        exception.inconsistentUsers = Collections.emptyList();
        exception.inconsistentCustomEmail = Collections.emptyList();
        return exception;
    }

    public static NotificationCategorySettingValidationException inconsistentRecipients(Collection<String> users, String reason) {
        ArgumentAssertion.mustNotBeNullOrEmpty(users, "Inconsistent Notification recipients");
        ArgumentAssertion.mustNotBeNullOrEmpty(reason, "Notification validation exception reason");

        NotificationCategorySettingValidationException exception = new NotificationCategorySettingValidationException(reason);
        exception.inconsistentSettings = Collections.emptyList();
        exception.inconsistentUsers = users;
        exception.inconsistentCustomEmail = Collections.emptyList();
        return exception;
    }

    public static NotificationCategorySettingValidationException inconsistentCustomEmails(Collection<String> emails, String reason) {
        ArgumentAssertion.mustNotBeNullOrEmpty(emails, "Inconsistent custom emails.");
        ArgumentAssertion.mustNotBeNullOrEmpty(reason, "Notification validation exception reason");

        NotificationCategorySettingValidationException exception = new NotificationCategorySettingValidationException(reason);
        exception.inconsistentSettings = Collections.emptyList();
        exception.inconsistentUsers = Collections.emptyList();
        exception.inconsistentCustomEmail = emails;
        return exception;

    }

    private NotificationCategorySettingValidationException(String reason) {
        super(reason);
    }

    /**
     * Returns a read-only view over the stored collection; trying to modify it throws
     * UnsupportedOperationException.
     */
    public Collection<NotificationSetting> settings() {
        return Collections.unmodifiableCollection(inconsistentSettings);
    }

    /**
     * True only for exceptions built by inconsistentSettings with a non-empty collection, because
     * the other factories store an empty list here.
     */
    public boolean hasInconsistentSettings() {
        return !this.settings().isEmpty();
    }

    public Collection<String> recipients() {
        return Collections.unmodifiableCollection(inconsistentUsers);
    }

    public boolean hasInconsistentRecipients() {
        return !this.recipients().isEmpty();
    }
}
