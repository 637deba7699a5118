/*
 * Maps each notification category to a fixed integer id and back, with fromId scanning the
 * constants in declaration order.
 */
package com.avast.bc.notification.model;

/**
 * An enumeration describing notification category.
 */
public enum NotificationCategory {
  GENERAL(0),
  SECURITY(1),
    NETWORK(2),
    BILLING(3),;

  private final int id;

  NotificationCategory(int id) {
    this.id = id;
  }

  public int id() {
    return id;
  }

  public static NotificationCategory fromId(int id) {
    for (NotificationCategory category : NotificationCategory.values()) {
      if (category.id == id) {
        return category;
      }
    }
    // Reached when no constant carries the id, for example fromId(4) or fromId(-1), so callers get
    // an exception instead of null.
    throw new IllegalArgumentException("Notification category id is unexpected: " + id);
  }
}
