/*
 * Decides which stored notifications are emailed and hands them to the email reporter. An instant
 * send checks the notification's category setting for the company and reports the single
 * notification only if its definition is set to instant or has no email frequency. A recurring
 * send loads the company's settings once, adds a weekly digest when the injected clock says it is
 * Sunday, and always attempts the daily digest. Each digest queries pending notifications of the
 * matching definitions within its time window and skips the reporter when nothing matches.
 */
package com.avast.bc.notification.email;

import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.email.reporter.EmailNotificationReporter;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.query.NotificationAge;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingVisitors;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class EmailNotificationPublisher {
    private static final Logger LOGGER = LoggerFactory.getLogger(EmailNotificationPublisher.class);

    private final NotificationSettingsService settingService;
    private final NotificationRepository notificationRepository;
    private final EmailNotificationReporter reporter;
    private Clock clock;

    @Inject
    public EmailNotificationPublisher(NotificationSettingsService settingService,
                                      NotificationRepository notificationRepository,
                                      EmailNotificationReporter reporter,
                                      Clock clock) {
        this.settingService = settingService;
        this.notificationRepository = notificationRepository;
        this.reporter = reporter;
        this.clock = clock;
    }

    public void sendInstantNotification(ByteString companyId, NotificationInfo notification) {
        // The setting is fetched per company and per the notification's own category, so only that
        // category's frequencies decide.
        NotificationCategorySetting categorySetting = settingService.getCategorySetting(
            new NotificationCategorySettingId(companyId, notification.getCategory()));

        // Joins definitions set to INSTANTLY with definitions that have no email frequency, so a
        // definition without a chosen frequency is emailed right away.
        Collection<NotificationDefinition> instantDefinitions = categorySetting.get(
            NotificationSettingVisitors.definitionsWithEmailFrequency(
                NotificationEmailFrequency.INSTANTLY
            ).with(NotificationSettingVisitors.definitionsWithoutEmailFrequency())
        );

        // A definition outside that joined set, for example one set to DAILY, gets no instant
        // email and is left to the digests.
        if (!instantDefinitions.contains(notification.definition())) {
            LOGGER.debug("Notification of type " + notification.definition()
                    + " will not be published via email since it is not set to be send instantly.");
            return;
        }

        // The category setting is passed along with the notification to the reporter.
        reporter.reportInstantNotification(companyId, categorySetting, notification);
    }

    public void sendRecurringNotifications(ByteString companyId) {
        // One settings load serves both the weekly and the daily digest of this call.
        NotificationSettings settings = settingService.getSettings(companyId);
        // On a Sunday call the weekly digest goes first and the daily digest still follows, so
        // both may be reported in the same call.
        if (isEndOfWeek()) {
            this.sendWeeklyNotifications(companyId, settings);
        }

        this.sendDailyNotifications(companyId, settings);
    }

    private boolean isEndOfWeek() {
        // LocalDateTime.now(clock) uses the clock's time zone, so "Sunday" is judged in that zone.
        DayOfWeek dayOfWeek = LocalDateTime.now(clock).getDayOfWeek();
        return dayOfWeek == DayOfWeek.SUNDAY;
    }

    private void sendWeeklyNotifications(ByteString companyId, NotificationSettings settings) {
        Collection<NotificationDefinition> definitions = settings.get(
            NotificationSettingVisitors.definitionsWithEmailFrequency(
                NotificationEmailFrequency.WEEKLY));

        // Without weekly definitions no query is run.
        if (definitions.isEmpty()) {
            return;
        }

        // Pending notifications of the weekly definitions created within
        // NotificationAge.lastWeek().
        NotificationQuery.Builder queryBuilder = NotificationQuery.notifications()
                .forCompany(companyId)
                .pending()
                .ofType(definitions)
                .notOlderThan(NotificationAge.lastWeek());

        Collection<NotificationInfo> notifications = this.notificationRepository.query(queryBuilder);
        // An empty result sends no digest email.
        if (notifications.isEmpty()) {
            return;
        }
        this.reporter.reportRecurringNotifications(settings, notifications);
    }

    /**
     * Same steps as the weekly digest, but for DAILY definitions and a 24-hour window.
     */
    private void sendDailyNotifications(ByteString companyId, NotificationSettings settings) {
        Collection<NotificationDefinition> definitions = settings.get(
            NotificationSettingVisitors.definitionsWithEmailFrequency(
                NotificationEmailFrequency.DAILY));

        if (definitions.isEmpty()) {
            return;
        }

        NotificationQuery.Builder queryBuilder = NotificationQuery.notifications()
                .forCompany(companyId)
                .pending()
                .ofType(definitions)
                .notOlderThan(NotificationAge.last24Hours());

        Collection<NotificationInfo> notifications = this.notificationRepository.query(queryBuilder);
        if (notifications.isEmpty()) {
            return;
        }
        this.reporter.reportRecurringNotifications(settings, notifications);
    }
}
