package com.avast.bc.notification.model;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Class NotificationInfoId holds notification event id group.
 */
public final class NotificationInfoId {
  public static final NotificationInfoId ARTIFICAL = new NotificationInfoId(Collections.emptyList());

  public static NotificationInfoId fromEvent(NotificationEvent event) {
    // Reference comparison, so only the shared ARTIFICIAL_ID instance maps to ARTIFICAL.
    if (event.id() == NotificationEvent.ARTIFICIAL_ID) {
      return ARTIFICAL;
    }

    return fromEventIds(Arrays.asList(event.id()));
  }

  public static NotificationInfoId fromEventIds(Collection<ByteString> eventIds) {
    return new NotificationInfoId(eventIds);
  }

  public static NotificationInfoId fromEvents(Collection<NotificationEvent> events) {
    Collection<ByteString> ids = new ArrayList<>();
    for (NotificationEvent event : events) {
      // A single artificial event makes the whole group ARTIFICAL and discards the other ids.
      if (event.id() == NotificationEvent.ARTIFICIAL_ID) {
        return ARTIFICAL;
      }

      ids.add(event.id());
    }

    return fromEventIds(ids);
  }

  private Collection<ByteString> eventsId;
  private ByteString id;

  /**
   * Leaves both fields null; setIds must run before isEmpty, eventIds, equals or hashCode.
   */
  public NotificationInfoId() {

  }

  private NotificationInfoId(Collection<ByteString> eventIds) {
    this.eventsId = new ArrayList<>(eventIds);
    this.id = NotificationInfoId.getId(eventsId);
  }

  /**
   * Computes the group id by xoring all given event ids.
   *
   * @return group id
   */
  static ByteString getId(Collection<ByteString> eventIds) {
    // Each event id must be at most 16 bytes, or ArrayIndexOutOfBoundsException is thrown. Shorter
    // ids touch only the leading bytes, and an id present twice cancels out. Order does not
    // matter: first bytes 0x0F and 0x03 give 0x0C either way.
    byte[] result = new byte[16];

    for (ByteString eventId : eventIds) {
      byte[] eventIdBytes = eventId.toByteArray();
      for (int i = 0; i < eventIdBytes.length; i++) {
        result[i] ^= eventIdBytes[i];
      }
    }

    return ByteString.copyFrom(result);
  }

  /**
   * Event group id is the result of xoring all event ids inside a group.
   *
   * @return event group id
   */
  public ByteString getId() {
    return this.id;
  }

  /**
   * Retrieves identifiers of the events related to this notification event group.
   *
   * @return     list of byte strings
   */
  public Collection<ByteString> eventIds() {
    return new ArrayList<>(this.eventsId);
  }

  public void setIds(ByteString[] ids) {
    if (ids == null) {
      throw new IllegalArgumentException("Notification event identifiers must not be null.");
    }
    this.eventsId = new ArrayList<>(Arrays.asList(ids));
    this.id = NotificationInfoId.getId(eventsId);
  }

  /**
   * Checks whether this group of notification events is identified as empty.
   *
   * @return  true in case there are no events associated with this group
   */
  public boolean isEmpty() {
    return eventsId.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if(this == o)
      return true;

    if(!(o instanceof NotificationInfoId))
      return false;

    NotificationInfoId that = (NotificationInfoId)o;

    // Compares the list in order, so the same ids in another order are unequal even though their
    // getId values match.
    return this.eventsId.equals(that.eventsId);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + eventsId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "NotificationEventIds" + eventsId;
  }
}
