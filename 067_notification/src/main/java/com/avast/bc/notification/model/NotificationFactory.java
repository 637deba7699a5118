package com.avast.bc.notification.model;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.grouping.NotificationGroupingCriteria;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Delegate notification creation to notification definition.
 */
public final class NotificationFactory {
  /**
   * Creates notifications from notification events.
   *
   * @param events notification event instances
   * @param zone   time zone used in application
   * @return collection of notification info definitions
   */
  public static Collection<NotificationInfo> notifications(Collection<NotificationEvent> events, ZoneOffset zone) {
    // Grouping by every criterion leaves one definition per group, and that definition decides how
    // many infos the group yields.
    Collection<NotificationEventGroup> groups = NotificationEventGroup.from(events)
        .groupBy(NotificationGroupingCriteria.allCriteria(zone));
    return groups.stream()
        .map(group -> notifications(group, zone))
        .flatMap(Collection::stream)
    .collect(Collectors.toCollection(ArrayList::new));
  }

  private static Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zone) {
    // The definition criterion value must be a NotificationDefinition, otherwise
    // ClassCastException.
    NotificationDefinition definition  = (NotificationDefinition) group.getGroupingValue(NotificationGroupingCriteria.DEFINITION_CRITERIA);
    return definition.notifications(group, zone);
  }

  private NotificationFactory() {
    throw new RuntimeException();
  }
}
