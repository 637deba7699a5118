/*
 * Checks `NotificationCategorySetting.validate` against `NotificationSettingsMetadata`. Each case
 * builds a SECURITY-category setting with `security()`, and metadata with `metadata()`, which
 * lists the company's users and the email frequencies offered per notification. Some cases add to
 * that metadata builder before `get()`. A case then expects either no exception or a
 * `NotificationCategorySettingValidationException` whose `settings()` or `recipients()` name
 * exactly the offending entries. `validationFailure()` turns a missing exception into a test
 * failure.
 */
package com.avast.bc.notification.model.setting.category.validation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class NotificationCategorySettingValidatorTest {

    /**
     * The only user that `metadata(ADMIN)` lists, and the recipient `security()` always adds, so
     * the baseline setting has a valid recipient.
     */
    private static final AvastEmailRecipient ADMIN = new AvastEmailRecipient("admin-1");

    /**
     * Editable with `INSTANTLY`, one of the two frequencies `metadata()` offers for
     * `THREAT_DETECTED`.
     */
    private final NotificationSetting threatDetected = NotificationSetting.forNotification(NotificationDefinitions.THREAT_DETECTED)
            .editable().emailFrequency(NotificationEmailFrequency.INSTANTLY).get();
    /**
     * No email frequency, matching the empty list `metadata()` offers for `THREAT_BLOCKED`.
     */
    private final NotificationSetting threatBlocked = NotificationSetting.forNotification(NotificationDefinitions.THREAT_BLOCKED)
            .emailFrequency(Optional.empty()).get();

    @Test
    void consistentSettingIsAccepted() {
        // A custom address is accepted even though it is not among the metadata users; only the
        // recipient ids are checked against them.
        NotificationCategorySetting setting = security(Collections.singletonList(new CustomEmailRecipient("soc@example.com")),
                threatDetected, threatBlocked);
        assertThatCode(() -> setting.validate(metadata(ADMIN).get())).doesNotThrowAnyException();
    }

    @Test
    void notificationOfAnotherCategoryIsRefused() {
        // `DAILY` is offered for `DEVICE_OFFLINE` in the metadata below, so its category is the
        // only thing wrong and the failure names just this setting.
        NotificationSetting deviceOffline = NotificationSetting.forNotification(NotificationDefinitions.DEVICE_OFFLINE)
                .emailFrequency(NotificationEmailFrequency.DAILY).get();
        NotificationCategorySetting setting = security(Collections.emptyList(), threatDetected, deviceOffline);
        NotificationCategorySettingValidationException failure = validationFailure(setting, metadata(ADMIN)
                .withEmailFrequencyForNotification(NotificationDefinitions.DEVICE_OFFLINE,
                        Collections.singletonList(NotificationEmailFrequency.DAILY)));
        assertThat(failure.settings()).containsExactly(deviceOffline);
    }

    @Test
    void categoryWithoutAnyAvastRecipientIsRefused() {
        NotificationCategorySetting setting = security(Collections.emptyList(), threatDetected);
        // Removing `ADMIN` leaves no recipient id, and the custom list is empty, so the message
        // must report that there is no recipient.
        setting.removeRecipientId(ADMIN);
        NotificationCategorySettingValidationException failure = validationFailure(setting, metadata(ADMIN));
        assertThat(failure).hasMessageContaining("no recipient");
    }

    @Test
    void recipientThatIsNotAUserOfTheCompanyIsRefused() {
        NotificationCategorySetting setting = security(Collections.emptyList(), threatDetected);
        // `stranger` is not among the metadata users; `recipients()` reports the offending ids as
        // strings.
        setting.addRecipientId(new AvastEmailRecipient("stranger"));
        assertThat(validationFailure(setting, metadata(ADMIN)).recipients()).containsExactly("stranger");
    }

    @Test
    void notEditableNotificationMarkedEditableIsRefused() {
        NotificationCategorySetting setting = security(Collections.emptyList(), threatDetected, threatBlocked);
        // Both notifications are declared not editable, but only `threatDetected` was built with
        // `editable()`, so only it is refused.
        NotificationCategorySettingValidationException failure = validationFailure(setting,
                metadata(ADMIN).withNotEditableNotifications(Arrays.asList(
                        NotificationDefinitions.THREAT_DETECTED, NotificationDefinitions.THREAT_BLOCKED)));
        assertThat(failure.settings()).containsExactly(threatDetected);
    }

    @Test
    void emailFrequencyNotOfferedForTheNotificationIsRefused() {
        // `WEEKLY` is not offered for `THREAT_DETECTED`, and `DAILY` is set where nothing is
        // offered, so both are reported, in any order.
        NotificationSetting weekly = threatDetected.modify().emailFrequency(NotificationEmailFrequency.WEEKLY).get();
        NotificationSetting blockedDaily = threatBlocked.modify().emailFrequency(NotificationEmailFrequency.DAILY).get();
        NotificationCategorySetting setting = security(Collections.emptyList(), weekly, blockedDaily);
        assertThat(validationFailure(setting, metadata(ADMIN)).settings()).containsExactlyInAnyOrder(weekly, blockedDaily);
    }

    @Test
    void missingEmailFrequencyWhereOneIsOfferedIsRefused() {
        // An empty frequency is refused where frequencies are offered, while `threatBlocked`, with
        // nothing offered, passes with one.
        NotificationSetting noEmail = threatDetected.modify().emailFrequency(Optional.empty()).get();
        NotificationCategorySetting setting = security(Collections.emptyList(), noEmail, threatBlocked);
        assertThat(validationFailure(setting, metadata(ADMIN)).settings()).containsExactly(noEmail);
    }

    private static NotificationSettingsMetadata.Builder metadata(AvastEmailRecipient... users) {
        // Returns the builder rather than the built metadata so cases can add restrictions before
        // `get()`.
        return NotificationSettingsMetadata.lighweight(Arrays.asList(users))
                .withEmailFrequencyForNotification(NotificationDefinitions.THREAT_DETECTED,
                        Arrays.asList(NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.DAILY))
                .withEmailFrequencyForNotification(NotificationDefinitions.THREAT_BLOCKED, Collections.emptyList());
    }

    private static NotificationCategorySetting security(List<CustomEmailRecipient> customEmails, NotificationSetting... settings) {
        // The company id is the UTF-8 bytes of a fixed word; `ADMIN` is always the one recipient
        // id.
        return new NotificationCategorySetting(
                new NotificationCategorySettingId(ByteString.copyFromUtf8("company"), NotificationCategory.SECURITY),
                Collections.singletonList(ADMIN), customEmails, Arrays.asList(settings));
    }

    private static NotificationCategorySettingValidationException validationFailure(NotificationCategorySetting setting,
            NotificationSettingsMetadata.Builder metadata) {
        // AssertJ returns null when nothing is thrown, and the `isNotNull` check below turns that
        // into a failure.
        NotificationCategorySettingValidationException failure = catchThrowableOfType(
                () -> setting.validate(metadata.get()), NotificationCategorySettingValidationException.class);
        assertThat(failure).isNotNull();
        return failure;
    }
}
