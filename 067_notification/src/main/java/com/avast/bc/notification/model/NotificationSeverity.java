package com.avast.bc.notification.model;

/**
 * Enumeration describing severity level of particular notification.
 */
public enum NotificationSeverity {
  /**
   * Declaration order breaks age ties in NotificationInfo.compareTo, so reordering these constants
   * changes the sort order.
   */
  INFORMATION("notification_severity_information"),
    WARNING("notification_severity_warning"),
    SEVERE("notification_severity_severe");

  private final String resourceId;

  NotificationSeverity(String resourceId) {
    this.resourceId = resourceId;
  }

  /**
   * @return a resource identifier to be used for severity lookups in string translation library
   */
  public String getResourceId() {
    return resourceId;
  }
}
