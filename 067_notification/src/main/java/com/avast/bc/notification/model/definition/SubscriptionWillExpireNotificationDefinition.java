/*
 * Builds the notification shown when a paid subscription is about to expire. event(...) packs four
 * values into a NotificationEvent: the subscription name, the remaining days, the expiration time
 * and the payment URL. notification(...) wraps one such event in a group, renders it and insists
 * on exactly one result, and notifications(...) renders one NotificationInfo per subgroup returned
 * by scatter. The rendered attribute map repeats all four event values under the same keys that
 * the title and summary templates name as parameters.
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

public final class SubscriptionWillExpireNotificationDefinition extends NotificationDefinition {

  /**
   * Name passed to the parent class together with the numeric id.
   */
  private static final String NAME = "SubscriptionExpires";

  /**
   * Each key is used when building the event, when copying its attributes out, and as a text
   * parameter; all three uses must stay in step.
   */
  private static final String SUBSCRIPTION_NAME_ATTRIBUTE_KEY = "subscriptionName";
  private static final String EXPIRES_IN_DAYS_ATTRIBUTE_KEY = "expiresInDays";
  private static final String EXPIRES_ON_ATTRIBUTE_KEY = "expiresOn";
  private static final String PAYMENT_URL_ATTRIBUTE_KEY = "paymentUrl";

  /**
   * Resource keys for the title, summary and action texts.
   */
  private static final String TITLE_RESOURCE_KEY = "premium_expires_notification_title";
  private static final String SUMMARY_RESOURCE_KEY = "premium_expires_notification_summary";
  private static final String ACTION_RESOURCE_KEY = "premium_expires_notification_action_supply_credit_card";


  /**
   * The constructor is package-private, so only code in this package can create instances.
   */
  SubscriptionWillExpireNotificationDefinition(final int id, final NotificationCategory category, final NotificationSeverity severity, final NotificationActionType actionType) {
    super(id, NAME, category, severity, actionType);
  }

  /**
   * expiresInDays is stored as an int and expiresOn as a long, alongside the name and URL, all as
   * event attributes.
   */
  public NotificationEvent event(final String subscriptionName, final int expiresInDays, final long expiresOn, final String paymentUrl) {
    return NotificationEvent.event(this)
        .attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, subscriptionName)
        .attribute(EXPIRES_IN_DAYS_ATTRIBUTE_KEY, expiresInDays)
        .attribute(EXPIRES_ON_ATTRIBUTE_KEY, expiresOn)
        .attribute(PAYMENT_URL_ATTRIBUTE_KEY, paymentUrl)
        .get();
  }

  /**
   * Maps the record's remaining days to expiresInDays and its expiration millis to expiresOn, then
   * delegates to the four-argument form. For example, a record with 5 remaining days produces an
   * event whose expiresInDays attribute is 5.
   */
  public NotificationEvent event(final PaidProductExpiration paidProductExpiration) {
    return event(paidProductExpiration.getSubscriptionName(),
                 paidProductExpiration.getRemainingDays(),
                 paidProductExpiration.getExpirationMillis(),
                 paidProductExpiration.getInvoicePaymentUrl());
  }

  @Override
  public Collection<NotificationInfo> notifications(final NotificationEventGroup eventGroup, final ZoneOffset timeZoneOffset) {

    // Each subgroup from scatter is rendered on its own, so the list has one entry per subgroup
    // and is empty when scatter returns none.
    return eventGroup.scatter(timeZoneOffset).stream()
        .map(group -> {
          return notificationFromSingletonGroup(group, timeZoneOffset);
        })
        .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Builds the event from the expiration record and renders it in one step.
   */
  public NotificationInfo notification(final PaidProductExpiration paidProductExpiration, final ZoneOffset timeZoneOffset) {
    final NotificationEvent event = event(paidProductExpiration);
    return notification(event, timeZoneOffset);
  }

  public NotificationInfo notification(final NotificationEvent event, final ZoneOffset timeZoneOffset) {
    // The single event is wrapped in a group so it takes the same path as grouped input.
    final NotificationEventGroup group = NotificationEventGroup.from(event, timeZoneOffset);
    final Collection<NotificationInfo> notifications = notifications(group, timeZoneOffset);
    // Any count other than one is treated as an error, and the exception message reports the
    // actual number.
    if (notifications.size() != 1) {
      throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
    }
    return notifications.iterator().next();
  }


  /*
  Subscription will expire should be rendered only as singleton.

  Therefore the input group is assumed to have only one event that we will render.
   */
  private NotificationInfo notificationFromSingletonGroup(final NotificationEventGroup events, final ZoneOffset timeZoneOffset) {
    // Only the first event of the group is used; any further events are ignored.
    final NotificationEvent event = events.getFirst();
    // The id is taken from the event. The age comes from the inherited getDayAsLong over the group
    // and the offset.
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary())
        .age(getDayAsLong(events, timeZoneOffset))
        .performed(event.isPerformed())
        .pending(event.isPending())
        // action
        .actionWithTitle(ACTION_RESOURCE_KEY)
        // attributes
        .withAttributes(buildAttributes(event))
        // build
        .build();
  }

  /**
   * All four event attributes are copied, including expiresOn, which only the summary names as a
   * parameter.
   */
  private Map<String, Object> buildAttributes(final NotificationEvent event) {
    final NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
    attributesBuilder.putAndGetKey(SUBSCRIPTION_NAME_ATTRIBUTE_KEY, event.attribute(SUBSCRIPTION_NAME_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(EXPIRES_IN_DAYS_ATTRIBUTE_KEY, event.attribute(EXPIRES_IN_DAYS_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(EXPIRES_ON_ATTRIBUTE_KEY, event.attribute(EXPIRES_ON_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(PAYMENT_URL_ATTRIBUTE_KEY, event.attribute(PAYMENT_URL_ATTRIBUTE_KEY));
    return attributesBuilder.build();
  }

  /**
   * The title names two parameters: the subscription name and the days left.
   */
  private TextWithHyperLinks title() {
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
        .withParametersOccurrence(EXPIRES_IN_DAYS_ATTRIBUTE_KEY)
        .build();
  }

  /**
   * The summary also names the expiration time, making it the only text that refers to expiresOn.
   */
  private TextWithHyperLinks summary() {
    return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
        .withParametersOccurrence(SUBSCRIPTION_NAME_ATTRIBUTE_KEY)
        .withParametersOccurrence(EXPIRES_IN_DAYS_ATTRIBUTE_KEY)
        .withParametersOccurrence(EXPIRES_ON_ATTRIBUTE_KEY)
        .build();
  }

}
