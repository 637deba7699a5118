package com.avast.bc.notification.model;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.text.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to create a {@code NotificationInfo} instance.
 */
public final class NotificationInfoBuilder {
  final NotificationDefinition definition;

  Text title;
  Text summary;

  /**
   * Age and both flags default to 0 and false until age, pending or performed is called.
   */
  long age;
  boolean isPending;
  boolean isActionPerformed;
  String actionTitleResourceId;

  /**
   * Null unless id is called; the built NotificationInfo needs it for getId, equals and hashCode.
   */
  NotificationInfoId id;
  NotificationCategory category;
  NotificationSeverity severity;
  /**
   * Boxed: null means no explicit choice, so hasAction defers to the definition. setHasAction can
   * only force true, never false.
   */
  Boolean hasAction;

  Map<String,Object> attributes = new HashMap<>();

  /**
   * The definition must be non-null. Category and severity start from it, and withCategory or
   * withSeverity override them.
   */
  NotificationInfoBuilder(NotificationDefinition nd) {
    this.definition = nd;
    this.severity = this.definition.getSeverity();
    this.category = this.definition.getCategory();
  }

  /**
   * Sets the identifier of original notification events as an instance of {@code NotificationInfoId}.
   *
   * @param id    {@code NotificationInfoId} instance
   * @return      this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder id(NotificationInfoId id) {
    this.id = id;
    return this;
  }

  /**
   * Sets the title as an instance of {@code Text}.
   *
   * @param title     {@code Text} instance
   * @return          this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withTitle(Text title) {
    this.title = title;
    return this;
  }

  /**
   * Sets the summary as an instance of {@code Text}.
   *
   * @param summary   {@code Text} instance
   * @return          this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withSummary(Text summary) {
    this.summary = summary;
    return this;
  }

  /**
   * Sets the category as an instance of {@code NotificationCategory}.
   *
   * @param category {@code NotificationCategory} instance
   * @return         this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withCategory(NotificationCategory category) {
    this.category = category;
    return this;
  }

  /**
   * Sets the severity as an instance of {@code NotificationSeverity}.
   *
   * @param severity  {@code NotificationSeverity} instance
   * @return          this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withSeverity(NotificationSeverity severity) {
    this.severity = severity;
    return this;
  }

  /**
   * Sets the value of age.
   *
   * @param age  attribute
   * @return     this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder age(long age) {
    this.age = age;
    return this;
  }

  /**
   * Sets the state attribute {@code isPending}.
   *
   * @param isPending     called with <code>true</code> in case the associated notification has pending state
   * @return              this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder pending(boolean isPending) {
    this.isPending = isPending;
    return this;
  }

  /**
   * Sets the state attribute {@code isActionPerformed}.
   *
   * @param isActionPerformed      called with <code>true</code> in case the associated notification has already been performed
   * @return                       this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder performed(boolean isActionPerformed) {
    this.isActionPerformed = isActionPerformed;
    return this;
  }

  /**
   * Sets the additional user defined attributes.
   *
   * @param params   map with string keys and associated values of type {@code Object}.
   * @return         this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withAttributes(Map<String,Object> params) {
    // Merges into the existing map and overwrites keys already present; a null map throws
    // NullPointerException.
    this.attributes.putAll(params);
    return this;
  }

  /**
   * Sets the additional user defined attribute in the form of key value pair.
   *
   * @param key         name of the attribute
   * @param value       value of the attribute
   * @return            this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder withAttributes(String key, String value) {
    this.attributes.put(key, value);
    return this;
  }

  /**
   * Sets title of the associated notification action represented by string key identifier.
   *
   * @param actionTitleResourceId string identifier of the action title resource
   * @return                      this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder actionWithTitle(String actionTitleResourceId) {
    this.actionTitleResourceId = actionTitleResourceId;
    return this;
  }

  /**
   * Sets the HasAction flag of associated notification action to true.
   *
   * @return      this {@code NotificationInfoBuilder} instance
   */
  public NotificationInfoBuilder setHasAction() {
    this.hasAction = true;
    return this;
  }

  /**
   * Gets HasAction flag.
   *
   * @return      true if action is defined on notification
   */
  public boolean hasAction() {
    if (hasAction != null) {
      return hasAction;
    }

    return definition.getHasAction();
  }

  /**
   * Builds an instance of {@code NotificationInfo} according to state of this builder.
   *
   * @return     an instance of {@code NotificationInfo}
   */
  public NotificationInfo build() {
    // Nothing is validated here: id, title and summary may still be null, and the attribute map is
    // handed over without a copy.
    return new NotificationInfo(this);
  }
}
