/*
 * Serves the in-app view of a company's notifications: it lists them, counts pending ones and
 * marks them reviewed or performed. Listing and bulk marking first ask the settings service which
 * notification definitions the company has enabled for in-app delivery. Those definitions narrow a
 * repository query that also excludes dead events. Lists come back as a sorted copy. Single-item
 * updates go straight to the repository by notification id.
 */
package com.avast.bc.notification.inapp;

import com.avast.bc.company.model.Company;
import com.avast.bc.notification.NotificationInAppService;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingVisitors;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class NotificationInAppServiceImpl implements NotificationInAppService {

    private final NotificationRepository repository;
    private final NotificationSettingsService settingService;
    /**
     * Stored but not read by any method in this class.
     */
    private final ModuleSetting moduleSetting;

    @Inject
    public NotificationInAppServiceImpl(final NotificationRepository repository,
            final NotificationSettingsService settingService,
            final ModuleSetting moduleSetting) {
        this.repository = repository;
        this.settingService = settingService;
        this.moduleSetting = moduleSetting;
    }

    @Override
    public int getPendingNotificationsCount(final ByteString companyId, final ZoneOffset zoneOffset) {
        Company.checkCompanyId(companyId);
        return getPendingNotifications(companyId, zoneOffset).size();
    }

    @Override
    public Collection<NotificationInfo> getPendingNotifications(final ByteString companyId, final ZoneOffset zoneOffset) {
        Company.checkCompanyId(companyId);

        final Collection<NotificationDefinition> inAppDefinitions = inAppDefinitions(companyId);
        final Collection<NotificationInfo> result = repository.query(NotificationQuery.notifications()
                .forCompany(companyId)
                .ofType(inAppDefinitions)
                .pending()
                .notDeadEvents()
                .inTimeZone(zoneOffset));

        return sorted(result);
    }

    @Override
    public Collection<NotificationInfo> getAllNotifications(final ByteString companyId, final ZoneOffset zoneOffset) {
        Company.checkCompanyId(companyId);

        final Collection<NotificationDefinition> inAppDefinitions = inAppDefinitions(companyId);
        final Collection<NotificationInfo> result = repository.query(NotificationQuery.notifications()
                .forCompany(companyId)
                .ofType(inAppDefinitions)
                .notDeadEvents()
                .inTimeZone(zoneOffset));

        return sorted(result);
    }

    /**
     * Copies into a new list before sorting, so the repository's collection is left untouched; the
     * order is NotificationInfo's natural ordering.
     */
    private Collection<NotificationInfo> sorted(final Collection<NotificationInfo> notifications) {
        final List<NotificationInfo> sortedNotifications = new ArrayList<>(notifications);
        Collections.sort(sortedNotifications);

        return sortedNotifications;
    }

    /**
     * The settings result is copied into a new list, so adding to it below leaves the settings'
     * own collection unchanged.
     */
    private Collection<NotificationDefinition> inAppDefinitions(final ByteString companyId) {
        final NotificationSettings settings = settingService.getSettings(companyId);
        final Collection<NotificationDefinition> inAppDefinitions = new ArrayList<>(
                settings.get(NotificationSettingVisitors.inAppDefinitions()));

        // Enabling DEVICES_AWAITING also brings in MANY_DEVICES_AWAITING, so both notifications
        // about waiting devices appear together.
        if (inAppDefinitions.contains(NotificationDefinitions.DEVICES_AWAITING)) {
            inAppDefinitions.add(NotificationDefinitions.MANY_DEVICES_AWAITING);
        }

        return inAppDefinitions;
    }

    @Override
    public void markNotificationReviewed(final NotificationInfoId id) {
        ArgumentAssertion.mustNotBeNull(id, "Notification id");
        // Only the id is checked; no company check is made on this path.
        repository.notPending(id);
    }

    @Override
    public void markAllNotificationsReviewed(final ByteString companyId) {
        Company.checkCompanyId(companyId);

        final Collection<NotificationInfoId> pending = new ArrayList<>();
        repository.query(NotificationQuery.notifications()
                .forCompany(companyId)
                .ofType(inAppDefinitions(companyId))
                .pending()
                .notDeadEvents())
                .forEach(notification -> pending.add(notification.asInfoId()));
        if (!pending.isEmpty()) {
            repository.notPending(pending);
        }
    }

    @Override
    public void markNotificationPerformedAndReviewed(final ByteString companyId, final String userName, final NotificationInfoId notificationId) {
        Company.checkCompanyId(companyId);
        ArgumentAssertion.mustNotBeNullOrEmpty(userName, "Username");
        ArgumentAssertion.mustNotBeNull(notificationId, "Notification id");

        repository.performed(notificationId, userName);
    }

}
