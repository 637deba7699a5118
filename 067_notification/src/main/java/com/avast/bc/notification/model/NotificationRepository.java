package com.avast.bc.notification.model;

import com.avast.bc.notification.model.query.NotificationQuery;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

/**
 * The NotificationRepository provides functionality to insert notification events, get notifications and events by
 * condition and update them.
 */
public interface NotificationRepository {
  /**
   * Gets notification related to current notification id.
   *
   * @param notificationId specific notification id
   * @return if notification exists then {@code Optional.of(Notification)} otherwise {@code Optional.empty()}
   */
  Optional<NotificationInfo> get(NotificationInfoId notificationId);

  /**
   * Gets all notifications by condition.
   *
   * @param query query instance to retrieve only notifications which fulfills predicate condition
   * @return collection of notification info instances
   */
  Collection<NotificationInfo> query(NotificationQuery.Builder query);

  /**
   * Deletes notifications by condition.
   *
   * @param query query instance to delete only notifications which fulfills predicate condition
   */
  void delete(NotificationQuery.Builder query);

  /**
   * Marks notification as performed after it is handled.
   *
   * @param notificationId specific notification id
   * @param actionId       action identifier
   */
  void performed(NotificationInfoId notificationId, String actionId);

  /**
   * Marks notifications as performed after it is handled.
   *
   * @param notificationIds collection of notification identifiers
   * @param actionId        action identifier
   */
  void performed(Collection<NotificationInfoId> notificationIds, String actionId);

  /**
   * Marks notification as not pending.
   *
   * @param notificationId specific notification id
   */
  void notPending(NotificationInfoId notificationId);

  /**
   * Marks notifications as not pending.
   *
   * @param notificationIds collection of notification identifiers
   */
  void notPending(Collection<NotificationInfoId> notificationIds);

  /**
   * Inserts {@code NotificationEvent} to the storage. If event identifier ,{@code eventId}, already exists then it will
   * replace old event.
   *
   * @param eventId          the event identifier
   * @param notificationEvent notification event instance
   */
  void insertEvent(ByteString eventId, NotificationEvent notificationEvent);

  /**
   * Inserts {@code NotificationEvent} like {@link #insertEvent}, but only when the company shows
   * notifications of its definition in the application; otherwise nothing is stored.
   *
   * @param companyId         the company identifier
   * @param notificationEvent notification event instance
   */
  void insertEventIfEnabledInApp(ByteString companyId, NotificationEvent notificationEvent);

  /**
   * Queries {@code NotificationEvent} from the storage which matches {@code query} parameter.
   *
   * @param query query to be used for querying the events
   * @return all events matching the criteria
   */
  Collection<NotificationEvent> queryEvents(NotificationQuery.Builder query);
}
