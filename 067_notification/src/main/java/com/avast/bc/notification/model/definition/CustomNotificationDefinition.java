/*
 * Builds notifications whose title, summary, category and severity come from a request rather than
 * from resource keys. event() copies six request fields into attributes. notifications() turns
 * each scattered group into one notification by reading those attributes back from the group's
 * first event. revision() reads back the stored revision number of an event made by this
 * definition.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.CustomNotificationRequest;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.Text;
import com.google.common.base.Preconditions;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * This notification is used for custom notifications built from a {@link CustomNotificationRequest}.
 */
public final class CustomNotificationDefinition extends NotificationDefinition {

  private static final String NAME = "CustomNotification";

  /**
   * Attribute holding the id of the custom notification.
   */
  public static final String ID_PARAMETER = "id";

  /**
   * Attribute holding the revision number of the custom notification.
   */
  public static final String REVISION_PARAMETER = "revision";

  /**
   * Attribute keys that are not public; they are read back only inside this class.
   */
  private static final String TITLE_PARAMETER = "title";
  private static final String SUMMARY_PARAMETER = "summary";
  private static final String CATEGORY_PARAMETER = "category";
  private static final String SEVERITY_PARAMETER = "severity";

  CustomNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
      NotificationActionType actionCharacter) {
    super(index, NAME, category, severity, actionCharacter);
  }

  /**
   * Returns the key to the attribute that contains the id of the custom notification
   */
  public String idParameterKey() {
    return ID_PARAMETER;
  }

  /**
   * Category and severity are stored as attributes and parsed back by name in category() and
   * severity().
   */
  public NotificationEvent event(CustomNotificationRequest request) {
    return NotificationEvent.event(this)
        .attribute(ID_PARAMETER, request.getId())
        .attribute(REVISION_PARAMETER, request.getRevision())
        .attribute(TITLE_PARAMETER, request.getTitle())
        .attribute(SUMMARY_PARAMETER, request.getSummary())
        .attribute(CATEGORY_PARAMETER, request.getCategory())
        .attribute(SEVERITY_PARAMETER, request.getSeverity())
        .get();
  }

  @Override
  public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
    // Each scattered group yields one notification, built from its first event.
    return group.scatter(zoneOffset).stream()
        .map(g -> notificationFromSingletonGroup(g, zoneOffset))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
    var event = group.getFirst();
    // Sets no attributes and no action title; category and severity come from the event instead of
    // the definition.
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title(event))
        .withSummary(summary(event))
        .withCategory(category(event))
        .withSeverity(severity(event))
        .age(getDayAsLong(group, zoneOffset))
        .performed(event.isPerformed())
        .pending(event.isPending())
        .build();
  }

  private Text title(NotificationEvent event) {
    // The stored title string is wrapped directly instead of being used as a resource key.
    return Text.simpleText(event.attribute(TITLE_PARAMETER));
  }

  private Text summary(NotificationEvent event) {
    return Text.simpleText(event.attribute(SUMMARY_PARAMETER));
  }

  private NotificationCategory category(NotificationEvent event) {
    String categoryAsString = event.attribute(CATEGORY_PARAMETER);
    // valueOf needs the exact constant name; any other string throws IllegalArgumentException, and
    // null throws NullPointerException.
    return NotificationCategory.valueOf(categoryAsString);
  }

  private NotificationSeverity severity(NotificationEvent event) {
    String severityAsString = event.attribute(SEVERITY_PARAMETER);
    return NotificationSeverity.valueOf(severityAsString);
  }

  public long revision(NotificationEvent event) {
    // Compares definition indexes so that the revision is read only from events of this
    // definition; any other event throws IllegalArgumentException.
    Preconditions.checkArgument(event.definition().getIndex() == getIndex(), "Unexpected notification type: " + event.definition());
    String revisionAsString = event.attribute(REVISION_PARAMETER);
    // parseLong throws NumberFormatException unless the stored value is a decimal long; for
    // example "3" gives 3.
    return Long.parseLong(revisionAsString);
  }

}
