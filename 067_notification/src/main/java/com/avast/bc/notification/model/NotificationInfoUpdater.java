package com.avast.bc.notification.model;

/**
 * Notification info updater made it possible to mark notification as performed or not pending.
 */
public interface NotificationInfoUpdater {
  /**
   * Marks notification as performed after it is handled.
   *
   * @param actionId action identifier
   * @return instance of <code>NotificationInfoUpdater</code>
   */
  NotificationInfoUpdater performed(String actionId);

  /**
   * Marks notification as not pending.
   *
   * @return instance of <code>NotificationInfoUpdater</code>
   */
  NotificationInfoUpdater notPending();
}
