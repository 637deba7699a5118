package com.avast.bc.notification.model;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.text.Text;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Aggregated notification class.
 */
public final class NotificationInfo implements Comparable<NotificationInfo> {
  /**
   * Creates a notification using a mutable builder.
   *
   * @param definition the notification definition
   * @return instance of {@link NotificationInfoBuilder}
   */
  public static NotificationInfoBuilder newNotification(NotificationDefinition definition) {
    return new NotificationInfoBuilder(definition);
  }

  /**
   * @return notifications for user with specified category
   */
  public static Collection<NotificationInfo> filterByCategory(Collection<NotificationInfo> notifications,
      NotificationCategory category) {
    // Enum constants are singletons, so an identity comparison is exact.
    return notifications.stream().
        filter(n -> n.getCategory() == category).
        collect(Collectors.toList());
  }

  private final NotificationInfoId id;
  private final Text title;
  private final Text summary;
  private final NotificationCategory category;
  private final NotificationSeverity severity;
  private final NotificationDefinition definition;
  private final String actionTitleResourceId;
  private final long age;
  private boolean isPending;
  private final boolean hasAction;
  private boolean isActionPerformed;
  private final boolean isRepeatable;
  private final Map<String, Object> attributes;

  /**
   * Creates new notification record in collection with defined definition, title and summary.
   */
  NotificationInfo(NotificationInfoBuilder builder) {
    this.id = builder.id;
    this.definition = builder.definition;
    this.title = builder.title;
    this.summary = builder.summary;
    this.category = builder.category;
    this.severity = builder.severity;
    this.age = builder.age;
    this.isPending = builder.isPending;
    this.isActionPerformed = builder.isActionPerformed;
    // Takes the builder's explicit flag when set, otherwise the definition's.
    this.hasAction = builder.hasAction();
    // Repeatability always comes from the definition; the builder cannot override it.
    this.isRepeatable = builder.definition.isRepeatable();
    // The builder's map is taken as is, so later changes through the builder show up here.
    this.attributes = builder.attributes;
    this.actionTitleResourceId = builder.actionTitleResourceId;
  }

  /**
   * Notification event group id. Group can consist from more events.
   */
  public ByteString getId() {
    // Throws NullPointerException if the builder never set an id; equals and hashCode need it as
    // well.
    return this.id.getId();
  }

  /**
   * Notification name set in notification definition.
   */
  public String getName() {
    return definition.getName();
  }

  /**
   * @return event Ids for notification
   */
  public Collection<ByteString> getEventIds() {
    return id.eventIds();
  }

  public NotificationDefinition definition() {
    return definition;
  }

  /**
   * @return classification category of notification
   * @see NotificationCategory
   */
  public NotificationCategory getCategory() {
    return this.category;
  }

  /**
   * @return notification severity
   */
  public NotificationSeverity getSeverity() {
    return this.severity;
  }

  /**
   * @return notification title
   */
  public Text getTitle() {
    return this.title;
  }

  /**
   * @return notification summary
   */
  public Text getSummary() {
    return this.summary;
  }

  /**
   * The value represents the age of the notification.
   */
  public long getAge() {
    return age;
  }

  /**
   * The pending attribute indicates whether the notification is ready to be presented to user. For example some events
   * should be presented only after a certain threshold is met or some amount of time has been passed from a certain
   * event. Once the threshold is met the notification is marked as pending.
   */
  public boolean isPending() {
    return isPending;
  }

  /**
   * Returns whether the given notification has action defined.
   */
  public boolean getHasAction() {
    return hasAction;
  }

  /**
   * Returns whether the specified action can be executed multiple times.
   */
  public boolean getIsActionRepeatable() {
    return isRepeatable;
  }

  /**
   * Returns whether the specified action has been already executed.
   */
  public boolean isActionPerformed() {
    return this.isActionPerformed;
  }

  /**
   * Returns the action's title resource identifier
   */
  public String getActionTitleResourceId() {
    return actionTitleResourceId;
  }

  public Map<String,Object> getAttributes() {
    return attributes;
  }

  /**
   * @return {@code NotificationInfoId} instance
   */
  public NotificationInfoId asInfoId() {
    return id;
  }

  @Override
  public int compareTo(NotificationInfo other) {
    // Arguments are reversed so a higher age sorts first: ages 5 and 3 put the age 5 info first.
    // Ties fall back to severity declaration order, so INFORMATION precedes SEVERE.
    int ageComparison = Long.compare(other.age, age);
    if (ageComparison != 0) {
      return ageComparison;
    }

    // The id is ignored here, so two infos with equal age and severity compare as 0 even when
    // equals returns false.
    return severity.compareTo(other.severity);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("id", id)
        .add("name", getName())
        .add("category", category)
        .add("severity", severity)
        .add("attributes", attributes)
        .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + id.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o)
      return true;

    if(!(o instanceof NotificationInfo))
      return false;

    NotificationInfo that = (NotificationInfo)o;

    return this.id.equals(that.id);
  }
}
