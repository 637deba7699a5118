/*
 * Exposes JSON-RPC operations for a company's in-app notifications: listing all or only pending
 * ones, counting pending ones, and marking them reviewed or performed. Each operation checks a
 * READ or UPDATE permission on the company id and delegates to NotificationInAppService. The
 * listing and counting operations first convert the client's time zone offset, given in minutes,
 * to a ZoneOffset through TimeZones. Before they are returned, listed notifications have
 * attributes whose keys start with "stationId" rewritten to device ids from
 * TemporaryStationProvider where the provider knows one.
 */
package com.avast.bc.web.webservice.notification;

import com.avast.bc.company.model.Company;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.notification.NotificationInAppService;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.timezone.TimeZones;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(NotificationEventRecord.class)
public class NotificationWS {

    private final CurrentSession currentSession;
    private final NotificationInAppService notificationInAppService;
    private final TemporaryStationProvider temporaryStationProvider;

    @Inject
    public NotificationWS(
            CurrentSession currentSession,
            NotificationInAppService notificationInAppService,
            TemporaryStationProvider temporaryStationProvider) {
        this.currentSession = currentSession;
        this.notificationInAppService = notificationInAppService;
        this.temporaryStationProvider = temporaryStationProvider;
    }

    /**
     * Returns the same collection the service produced, after the attribute maps of its
     * notifications have been rewritten in place.
     */
    @ServiceOperation
    public Collection<NotificationInfo> getAllNotifications(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            int timeZoneOffsetMinutes) {
        Collection<NotificationInfo> notificationInfoCollection = notificationInAppService.getAllNotifications(companyId,
                getTimeZone(timeZoneOffsetMinutes));
        notificationInfoCollection.forEach(this::transformNotificationInfo);
        return notificationInfoCollection;
    }

    /**
     * The count comes straight from the service and skips the station id translation applied to
     * the lists.
     */
    @ServiceOperation
    public int getPendingNotificationCount(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            int timeZoneOffsetMinutes) {
        return notificationInAppService.getPendingNotificationsCount(companyId, getTimeZone(timeZoneOffsetMinutes));
    }


    @ServiceOperation
    public Collection<NotificationInfo> getPendingNotifications(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            int timeZoneOffsetMinutes) {
        Collection<NotificationInfo> notificationInfoCollection = notificationInAppService.getPendingNotifications(companyId,
                getTimeZone(timeZoneOffsetMinutes));
        notificationInfoCollection.forEach(this::transformNotificationInfo);
        return notificationInfoCollection;
    }

    /**
     * The company id serves only the permission check; the service receives just the notification
     * ids.
     */
    @ServiceOperation
    public void markNotificationReviewed(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            NotificationInfoId ids) {
        notificationInAppService.markNotificationReviewed(ids);
    }

    @ServiceOperation
    public void markAllNotificationsReviewed(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId) {
        notificationInAppService.markAllNotificationsReviewed(companyId);
    }

    @ServiceOperation
    public void markNotificationPerformedAndReviewed(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            NotificationInfoId notificationId) {
        // The acting user's name comes from the current session, not from a request parameter.
        String userName = currentSession.user().getUsername();
        notificationInAppService.markNotificationPerformedAndReviewed(companyId, userName, notificationId);
    }

    private ZoneOffset getTimeZone(int timeZoneOffsetMinutes) {
        return TimeZones.zoneOffsetFromMinutes(timeZoneOffsetMinutes);
    }

    /**
     * Replaces values through Map.Entry.setValue, which changes values without adding or removing
     * keys. Iterating the entry set while doing so leaves the set of entries as it is.
     */
    private void transformNotificationInfo(NotificationInfo source) {
        for (Map.Entry<String, Object> entry: source.getAttributes().entrySet()) {

            // A prefix match, so keys such as "stationId" and "stationIds" both qualify. A
            // matching value that is not a ByteString throws ClassCastException.
            if (entry.getKey().startsWith("stationId")) {
                // When the provider returns null for a station id, the original value is kept. For
                // example, an unknown station id stays in the attribute unchanged.
                ByteString deviceId = Optional.ofNullable(temporaryStationProvider.getDeviceIdByStationId((ByteString) entry.getValue())).orElse((ByteString) entry.getValue());
                entry.setValue(deviceId);
            }
        }
    }
}
