package com.avast.bc.notification.model;

/**
 * An enumeration describing notification action types.
 */
public enum NotificationActionType {
  /**
   * Informs the notification does not have any action.
   */
  NO_ACTION(false, false, false),
  /**
   * Action of the notification can be performed only once.
   */
  ONE_TIME_ACTION(true, false, false),
    /**
     * Action of the notification can be performed automatically and so there is no need to notify user.
     */
  TRANSIENT_ACTION(true, true, false),
    /**
     * Action of the notification can be performed multiple times.
     */
  REPEATABLE_ACTION(true, false, true);

  /**
   * Constructor arguments are positional: present, transient, repeatable. No constant is both
   * transient and repeatable.
   */
  private final boolean isPresent;
  private final boolean isTransient;
  private final boolean isRepeatable;

  NotificationActionType(boolean isPresent, boolean isTransient, boolean isRepeatable) {
    this.isPresent = isPresent;
    this.isTransient = isTransient;
    this.isRepeatable = isRepeatable;
  }

  /**
   * Informs that there is an action defined for the notification.
   *
   * @return <code>true</code> if there is an action otherwise <code>false</code>
   */
  public boolean actionExists() {
    // True for every constant except NO_ACTION.
    return isPresent;
  }

  /**
   * Informs that the action of the notification is transient.
   *
   * @return <code>true</code> if notification is a transient action otherwise <code>false</code>
   */
  public boolean actionIsTransient() {
    return isTransient;
  }

  /**
   * Some notification actions can be handled more times than others.
   *
   * @return <code>true</code> if action can be performed multiple times
   */
  public boolean actionIsRepeatable() {
    return isRepeatable;
  }
}
