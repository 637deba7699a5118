/*
 * Sends notification emails to the recipients configured in notification settings, in two ways.
 * Instant: one email per recipient of a single category setting, per notification. Recurring:
 * notifications are first grouped by each recipient's subscribed categories, then one digest email
 * goes to each recipient who has at least one match. Id-based and custom recipients are handled
 * separately, and only custom-recipient requests are built with the company. Every request carries
 * the console's notification-history link and is sent through emailClient.sendSafely.
 */
package com.avast.bc.notification.email.reporter;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@Named
public class EmailNotificationReporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailNotificationReporter.class);
    private final EmailClient emailClient;
    private final BusinessConsoleLinkGenerator linkGenerator;
    private final CompanyDao companyDao;

    @Inject
    public EmailNotificationReporter(EmailClient emailClient,
                                     @Qualifier("avastConsoleAbsoluteLinkGenerator") BusinessConsoleLinkGenerator linkGenerator,
                                     CompanyDao companyDao) {
        this.emailClient = emailClient;
        this.linkGenerator = linkGenerator;
        this.companyDao = companyDao;
    }

    /**
     * Loads the company once and sends the same notification to every recipient of both kinds in
     * this category setting, with a separate request each.
     */
    public void reportInstantNotification(ByteString companyId, NotificationCategorySetting setting,
                                          NotificationInfo notification) {
        final Company company = companyDao.get(companyId);
        setting.avastRecipients().forEach(r -> reportInstantNotificationToAvastUser(company, r, notification));
        setting.customRecipients().forEach(r -> reportInstantNotificationToCustomUser(company, r, notification));
    }

    public void reportInstantNotificationToAvastUser(Company company, AvastEmailRecipient recipient,
                                                     NotificationInfo notification) {
        // The history link is generated per email and passed to a fresh request factory, since the
        // factory is built around that URL.
        final String notificationHistoryUrl = linkGenerator.notificationsHistory();
        final EmailMessageRequest request =
                new RuntimeNotificationEmailRequestFactory(notificationHistoryUrl).newRequest(company, recipient, notification);
        emailClient.sendSafely(request);
    }

    public void reportInstantNotificationToCustomUser(Company company, CustomEmailRecipient recipient,
                                                      NotificationInfo notification) {
        final String notificationHistoryUrl = linkGenerator.notificationsHistory();
        final EmailMessageRequest request =
                new RuntimeNotificationEmailRequestFactory(notificationHistoryUrl).newRequest(company, recipient, notification);
        emailClient.sendSafely(request);
    }

    /**
     * Digests are built independently for the two recipient kinds, so a person listed both ways
     * gets two emails.
     */
    public void reportRecurringNotifications(NotificationSettings settings,
                                             Collection<NotificationInfo> notifications) {
        reportRecurringNotificationsToAvastUsers(settings, notifications);
        reportRecurringNotificationsToCustomUsers(settings, notifications);
    }

    private void reportRecurringNotificationsToCustomUsers(NotificationSettings settings,
                                                           Collection<NotificationInfo> notifications) {
        // Inverts the settings from category-to-recipients into recipient-to-categories, then
        // matches notifications to those categories.
        Map<CustomEmailRecipient, Collection<NotificationCategory>> recipientToCategories =
                categoriesByRecipient(settings, NotificationCategorySetting::customRecipients);

        Map<CustomEmailRecipient, Collection<NotificationInfo>> recipientsToNotifications =
                notificationsByRecipients(recipientToCategories, settings, notifications);

        final Company company = companyDao.get(settings.companyId());
        // Recipients whose categories matched no notification are filtered out, so no empty digest
        // is sent.
        recipientsToNotifications.entrySet().stream()
                .filter(e -> !e.getValue().isEmpty())
                .forEach(e -> reportRecurringNotificationsToCustomUser(company, e.getKey(), e.getValue()));
    }

    public void reportRecurringNotificationsToCustomUser(Company company, CustomEmailRecipient recipient,
                                                         Collection<NotificationInfo> notifications) {
        // The empty check repeats the filter above because this method is public and can be called
        // directly.
        if (notifications.isEmpty()) {
            return;
        }
        final String notificationHistoryUrl = linkGenerator.notificationsHistory();
        final EmailMessageRequest request =
                new OutstandingNotificationsEmailRequestFactory(notificationHistoryUrl)
                        .newRequest(company, recipient, notifications);
        emailClient.sendSafely(request);
    }

    private void reportRecurringNotificationsToAvastUsers(NotificationSettings settings,
                                                          Collection<NotificationInfo> notifications) {
        Map<AvastEmailRecipient, Collection<NotificationCategory>> recipientToCategories =
                categoriesByRecipient(settings, NotificationCategorySetting::avastRecipients);

        Map<AvastEmailRecipient, Collection<NotificationInfo>> recipientsToNotifications =
                notificationsByRecipients(recipientToCategories, settings, notifications);

        // Unlike the custom path, no company is loaded here; the id-based request is built from
        // the recipient and notifications alone.
        recipientsToNotifications.entrySet().stream()
                .filter(e -> !e.getValue().isEmpty())
                .forEach(e -> reportRecurringNotificationsToAvastUser(e.getKey(), e.getValue()));
    }

    public void reportRecurringNotificationsToAvastUser(AvastEmailRecipient recipient,
                                                        Collection<NotificationInfo> notifications) {
        if (notifications.isEmpty()) {
            return;
        }
        String notificationHistoryUrl = linkGenerator.notificationsHistory();
        final EmailMessageRequest request =
                new OutstandingNotificationsEmailRequestFactory(notificationHistoryUrl)
                        .newRequest(recipient, notifications);
        emailClient.sendSafely(request);
    }

    /**
     * The extractor picks which recipient list of each category setting to use, so one method
     * serves both recipient kinds. A recipient found in several settings collects all their
     * categories, grouped by key equality.
     */
    private <T> Map<T, Collection<NotificationCategory>> categoriesByRecipient(NotificationSettings settings,
                                                                               Function<NotificationCategorySetting, Collection<T>> recipientsExtractor) {
        Map<T, Collection<NotificationCategory>> result = new HashMap<>();
        settings.categories().forEach(setting -> {
            Collection<T> recipients = recipientsExtractor.apply(setting);
            recipients.forEach(recipient -> result.computeIfAbsent(recipient, r -> new ArrayList<>())
                    .add(setting.category()));
        });
        return result;
    }

    private <T> Map<T, Collection<NotificationInfo>> notificationsByRecipients(
            Map<T, Collection<NotificationCategory>> recipientToCategory, NotificationSettings settings,
            Collection<NotificationInfo> notifications) {

        // For each recipient, takes every notification whose category equals one of its
        // categories, in category order and then input order. For example, categories [A, B] and
        // notifications n1(A), n2(C), n3(B) give [n1, n3].
        Map<T, Collection<NotificationInfo>> result = new HashMap<>();
        recipientToCategory.entrySet().forEach(entry -> {
            Collection<NotificationInfo> filteredNotifications = entry
                    .getValue().stream()
                    .flatMap(c -> notifications.stream()
                            .filter(n -> n.getCategory().equals(c)))
                    .collect(Collectors.toList());
            result.computeIfAbsent(entry.getKey(), r -> new ArrayList<>()).addAll(filteredNotifications);
        });

        return result;
    }
}
