package com.avast.bc.notification.model;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Notification event definition.
 */
public final class NotificationEvent {
  /**
   * Default id of every new builder. NotificationInfoId compares against this exact instance by
   * reference, so a copy with equal bytes is not treated as artificial.
   */
  public static final ByteString ARTIFICIAL_ID = ByteString.copyFromUtf8("ARTIFICIAL_NOTIFICATION_EVENT_ID");

  /**
   * Creates a mutable builder with event definition.
   *
   * @param definition notification definition
   * @return instance of <code>Builder</code>
   */
  public static Builder event(NotificationDefinition definition) {
    return new Builder(definition);
  }

  /**
   * Notification event id.
   */
  private final ByteString id;

  private final NotificationDefinition definition;
  private final Instant created;

  private final boolean pending;
  private final boolean performed;

  private final Map<String, String> attributes;

  /**
   * Creates a new instance.
   *
   * @param builder mutable builder for this class
   */
  public NotificationEvent(Builder builder) {
    id = builder.id;
    definition = builder.definition;
    created = builder.created;

    pending = builder.pending;
    performed = builder.performed;

    // A copy of the builder's map is kept, so attribute calls made on the builder after get() do
    // not change this event.
    attributes = new HashMap<>(builder.attributes);
  }

  /**
   * Notification event id.
   *
   * @return instance of <code>ByteString</code>
   */
  public ByteString id() {
    return id;
  }

  /**
   * Notification definition related to notification event.
   *
   * @return instance of <code>NotificationDefinition</code>
   */
  public NotificationDefinition definition() {
    return definition;
  }

  /**
   * Date and time when the event is created.
   *
   * @return instance of <code>Instant</code>
   */
  public Instant created() {
    return created;
  }

  /**
   * Notification event action has been performed.
   *
   * @return <code>true</code> if event action has been performed
   */
  public boolean isPerformed() {
    return performed;
  }

  /**
   * Notification event is pending and can be visible to user.
   *
   * @return <code>true</code> if event is pending
   */
  public boolean isPending() {
    return pending;
  }

  /**
   * Information whether there is attribute related to key.
   *
   * @param key attribute key
   * @return <code>true</code> if attribute is defined otherwise <code>false</code>
   */
  public boolean hasAttribute(String key) {
    return attributes.containsKey(key);
  }

  /**
   * Gets attribute value related to key.
   *
   * @param key attribute key
   * @return string instance of attribute
   */
  public String attribute(String key) {
    return attributes.get(key);
  }

  /**
   * Helper method for int attribute extraction.
   *
   * @param key attribute key
   * @return integer value of attribute
   */
  public int intAttribute(String key) {
    // A missing key passes null to parseInt, which throws NumberFormatException, as does a
    // non-numeric value.
    return Integer.parseInt(attribute(key));
  }

  /**
   * Helper method for boolean attribute extraction.
   *
   * @param key attribute key
   * @return boolean value of attribute
   */
  public boolean booleanAttribute(String key) {
    // A missing key, or any value other than "true" in any letter case, yields false.
    return Boolean.parseBoolean(attribute(key));
  }

  /**
   * Iterates over all attributes.
   *
   * @param consumer BiConsumer function which has two String parameters which are attribute key and value
   */
  public void forEachAttribute(BiConsumer<String, String> consumer) {
    attributes.entrySet().forEach(entry -> consumer.accept(entry.getKey(), entry.getValue()));
  }

  /**
   * Creates a mutable builder with already defined notification event.
   *
   * @return instance of <code>Builder</code>
   */
  public Builder modify() {
    return new Builder(this);
  }

  /**
   * Returns all attributes keys defined for notification event.
   *
   * @return instance of <code>Iterable</code> of String
   */
  public Iterable<String> attributeKeys() {
    return attributes.keySet();
  }

  /**
   * A mutable builder for {@link NotificationEvent}.
   */
  public static final class Builder {
    private ByteString id = ARTIFICIAL_ID;
    private final NotificationDefinition definition;
    private boolean pending = true;
    private boolean performed = false;
    /**
     * Evaluated for both constructors, so ClockProvider must be set even when modify() overwrites
     * this value; otherwise IllegalStateException.
     */
    private Instant created = ClockProvider.clock().instant();

    private final Map<String, String> attributes;

    private Builder(NotificationEvent event) {
      id = event.id();
      definition = event.definition();
      pending = event.isPending();
      performed = event.isPerformed();
      created = event.created();

      // Copies the source event's map, so attributes added through modify() do not appear on the
      // original event.
      attributes = new HashMap<>(event.attributes);
    }

    private Builder(NotificationDefinition definition) {
      this.definition = definition;
      attributes = new HashMap<>();
    }

    public Builder id(ByteString id) {
      this.id = id;
      return this;
    }

    public Builder attribute(String key, String value) {
      attributes.put(key, value);
      return this;
    }

    public Builder attribute(String key, long value) {
      attribute(key, String.valueOf(value));
      return this;
    }

    public Builder attribute(String key, boolean value) {
      attribute(key, String.valueOf(value));
      return this;
    }

    public Builder pending() {
      pending = true;
      return this;
    }

    public Builder notPending() {
      pending = false;
      return this;
    }

    public Builder notPerformed() {
      performed = false;
      return this;
    }

    public Builder performed() {
      performed = true;
      return this;
    }

    public Builder created(Instant when) {
      created = when;
      return this;
    }

    public NotificationEvent get() {
      return new NotificationEvent(this);
    }
  }
}
