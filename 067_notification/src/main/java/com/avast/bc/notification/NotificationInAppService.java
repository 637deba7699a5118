package com.avast.bc.notification;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.Collection;

/**
 * Every method runs under the module's transaction annotation, which is placed on the interface.
 * Pending and all-notification queries take a zone offset that sets the time ranges. Marking as
 * reviewed needs only the notification ID. Marking as performed also takes the company and the
 * acting subject, so the performer can be recorded.
 */
@Transactional
/**
 * Provides access to In App Notifications
 */
public interface NotificationInAppService {

    /**
     * Returns the count of pending In App Notifications
     *
     * @param companyId The ID of the company
     * @param offset    The time zone offset to use to compute time ranges
     *
     * @return The number of pending In App Notifications
     */
    int getPendingNotificationsCount( ByteString companyId, ZoneOffset offset );

    /**
     * Provides a list of pending In App Notifications of the company
     *
     * @param companyId The ID of the company
     * @param offset    The time zone offset to use to compute time ranges
     *
     * @return Pending In App Notifications
     */
    Collection<NotificationInfo> getPendingNotifications( ByteString companyId, ZoneOffset offset );

    /**
     * Provides a list of all In App Notifications of the company
     *
     * @param companyId The ID of the company
     * @param offset    The time zone offset to use to compute time ranges
     *
     * @return All In App Notifications
     */
    Collection<NotificationInfo> getAllNotifications( ByteString companyId, ZoneOffset offset );

    /**
     * Makes a pending In App Notification not pending so it is
     * no longer shown to the user.
     *
     * @param notificationId The notification ID
     */
    void markNotificationReviewed( NotificationInfoId notificationId );

    /**
     * Makes every pending In App Notification of the company not pending.
     *
     * @param companyId The ID of the company
     */
    void markAllNotificationsReviewed( ByteString companyId );

    /**
     * Marks the action of the notification as performed and not pending so it is
     * no longer shown to the user.
     *
     * @param companyId      The company the notification belongs to
     * @param subjectId      The User requesting the change
     * @param notificationId The notification ID
     */
    void markNotificationPerformedAndReviewed( ByteString companyId, String subjectId, NotificationInfoId notificationId );
}
