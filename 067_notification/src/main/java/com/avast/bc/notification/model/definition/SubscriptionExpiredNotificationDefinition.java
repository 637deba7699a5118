/*
 * Builds the notification shown when a paid subscription has expired. A caller first creates a
 * NotificationEvent with event(...), which stores the subscription name and the invoice payment
 * URL as attributes. notification(...) wraps one such event in a group and renders it, and
 * notifications(...) renders any group as one NotificationInfo per subgroup returned by scatter.
 * Each rendered notification copies both event attributes into its own map under the same keys,
 * and its title and summary templates name the subscription name key, so the keys written by
 * event() must match the keys read back here.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public final class SubscriptionExpiredNotificationDefinition extends NotificationDefinition {

  /**
   * Name passed to the parent class together with the numeric id.
   */
  private static final String NAME = "SubscriptionExpired";

  /**
   * These keys are used three ways: when the event is built, when attributes are copied out of it,
   * and as text template parameters. Renaming a key in only one place would leave a template
   * naming a key the attribute map does not contain.
   */
  private static final String SUBSCRIPTION_NAME_ATTRIBUTE_KEY = "subscriptionName";
  private static final String PAYMENT_URL_ATTRIBUTE_KEY = "paymentUrl";

  /**
   * Resource keys for the texts; the action key is passed to actionWithTitle unchanged.
   */
  private static final String TITLE_RESOURCE_KEY = "premium_expired_notification_title";
  private static final String SUMMARY_RESOURCE_KEY = "premium_expired_notification_summary";
  private static final String ACTION_RESOURCE_KEY = "premium_expired_notification_action_supply_credit_card";

  /**
   * The constructor is package-private, so only code in this package can create instances.
   */
  SubscriptionExpiredNotificationDefinition(final int id, final NotificationCategory category, NotificationSeverity severity, NotificationActionType actionCharacter) {
    super(id, NAME, category, severity, actionCharacter);
  }

  /**
   * Takes the name and invoice payment URL from the expiration record and delegates to the
   * two-argument form.
   */
  public NotificationEvent event(final PaidProductExpiration paidProductExpiration) {
    return event(paidProductExpiration.getSubscriptionName(),
                 paidProductExpiration.getInvoicePaymentUrl());
  }

  public NotificationEvent event(final String subscriptionName, final String invoicePaymentUrl) {
    // Both values are handed to the event builder exactly as given, including null.
    return NotificationEvent.event(this)
        .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
        .attribute(PAYMENT_URL_ATTRIBUTE_KEY, invoicePaymentUrl)
        .get();
  }

  @Override
  public Collection<NotificationInfo> notifications(final NotificationEventGroup eventGroup, final ZoneOffset timeZoneOffset) {
    // Each subgroup from scatter becomes exactly one NotificationInfo. A group scattered into
    // three subgroups gives a list of three, and an empty scatter result gives an empty list.
    return eventGroup.scatter(timeZoneOffset).stream()
        .map(group -> {
          return notificationFromSingletonGroup(group, timeZoneOffset);
        })
        .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Builds the event from the expiration record and renders it in a single call.
   */
  public NotificationInfo notification(final PaidProductExpiration paidProductExpiration, final ZoneOffset timeZoneOffset) {
    final NotificationEvent event = event(paidProductExpiration);
    return notification(event, timeZoneOffset);
  }

  public NotificationInfo notification(final NotificationEvent event, final ZoneOffset timeZoneOffset) {
    // The lone event is wrapped in a group so it goes through the same scatter-and-render path as
    // grouped input.
    final NotificationEventGroup group = NotificationEventGroup.from(event, timeZoneOffset);
    final Collection<NotificationInfo> notifications = notifications(group, timeZoneOffset);
    // One event must yield exactly one notification. If scatter produced zero or two subgroups,
    // this check throws, and the message carries the actual count.
    if (notifications.size() != 1) {
      throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
    }

    return notifications.iterator().next();
  }

  /*
   Subscription expired should be rendered only as singleton.

  Therefore the input group is assumed to have only one event that we will render.
   */
  private NotificationInfo notificationFromSingletonGroup(final NotificationEventGroup events, final ZoneOffset timeZoneOffset) {
    // Only the first event is read; any later events in the group have no effect on the result.
    final NotificationEvent event = events.getFirst();
    // The id comes from the event itself. The age is computed by the inherited getDayAsLong from
    // the whole group and the offset.
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary())
        .age(getDayAsLong(events, timeZoneOffset))
        .performed(event.isPerformed())
        .pending(event.isPending())
        // attributes
        .withAttributes(attributes(event))
        // action
        .actionWithTitle(ACTION_RESOURCE_KEY)
        // build
        .build();
  }

  /**
   * Title and summary use different resource keys, but both take the subscription name as their
   * only parameter.
   */
  private TextWithHyperLinks title() {
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
        .build();
  }


  private TextWithHyperLinks summary() {
    return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
        .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
        .build();
  }

  /**
   * Copies both attributes from the event under the keys the event was built with. The map this
   * builder returns is what the notification carries.
   */
  private Map<String, Object> attributes(final NotificationEvent event) {
    final NotificationAttributesBuilder builder = new NotificationAttributesBuilder();
    builder.putAndGetKey(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, event.attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY));
    builder.putAndGetKey(PAYMENT_URL_ATTRIBUTE_KEY, event.attribute(PAYMENT_URL_ATTRIBUTE_KEY));
    return builder.build();
  }

}
