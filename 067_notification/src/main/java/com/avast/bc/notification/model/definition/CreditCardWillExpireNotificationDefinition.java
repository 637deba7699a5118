/*
 * Builds notifications for credit cards nearing expiry, one for each event, each carrying the
 * remaining days, the card's last four digits and the card update URL. event() stores these three
 * values. notification() wraps one new event in a group and sends it through notifications(),
 * which builds one notification from each group returned by scatter. The performed and pending
 * flags are read straight from the event. The performed flag picks the summary and the action
 * resource key, and the attributes map supplies the values for the text placeholders.
 */
package com.avast.bc.notification.model.definition;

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

/**
 * This notification is raised for credit card shortly before its expiration date.
 */
public final class CreditCardWillExpireNotificationDefinition extends NotificationDefinition {

  /**
   * Definition name handed to the superclass; the resource keys below share the
   * credit_card_expires prefix.
   */
  private static final String NAME = "CreditCardExpires";

  private static final String TITLE_RESOURCE_KEY = "credit_card_expires_notification_title";

  private static final String SUMMARY_NOT_PERFORMED_RESOURCE_KEY = "credit_card_expires_notification_summary";
  private static final String SUMMARY_PERFORMED_RESOURCE_KEY = "credit_card_expires_notification_summary_card_supplied";

  private static final String ACTION_NOT_PERFORMED_RESOURCE_KEY = "credit_card_expires_notification_action";
  private static final String ACTION_PERFORMED_RESOURCE_KEY = "credit_card_expires_notification_action_card_supplied";

  private static final String CARD_UPDATE_URL_ATTRIBUTE_KEY = "cardUpdateUrl";
  /**
   * Holds the day count, stored as an int by event().
   */
  private static final String EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY = "remainingDays";
  private static final String LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY = "last4digitCardNumber";

  CreditCardWillExpireNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
      NotificationActionType actionCharacter) {
    super(index, NAME, category, severity, actionCharacter);
  }

  /**
   * remainingDays is stored as an int; the digits and the URL are stored as strings.
   */
  public NotificationEvent event(int remainingDays, String lastFourDigits, String cardUpdateUrl) {
    return NotificationEvent.event(this)
        .attribute(EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY, remainingDays)
        .attribute(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY, lastFourDigits)
        .attribute(CARD_UPDATE_URL_ATTRIBUTE_KEY, cardUpdateUrl)
        .get();
  }

  /**
   * Uses the same path as grouped events: a group made from the single event is passed to
   * notifications().
   */
  public NotificationInfo notification(int remainingDays, String lastFourDigits, String cardUpdateUrl, ZoneOffset zoneOffset) {
    var event = event(remainingDays, lastFourDigits, cardUpdateUrl);
    var singletonGroup = NotificationEventGroup.from(event, zoneOffset);
    var notifications = notifications(singletonGroup, zoneOffset);

    // Any count other than exactly one throws RuntimeException.
    if (notifications.size() != 1) {
      throw new RuntimeException("Unexpected number of notifications from one event: " + notifications.size());
    }
    return notifications.iterator().next();
  }

  /**
   * Returns the key to the attribute that contains the last four digits of the credit card number.
   */
  public String lastFourDigitsAttributeKey() {
    // The same constant is the key on the event and in the notification attributes.
    return LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY;
  }

  @Override
  public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
    checkGroupType(group);
    // Each group from scatter yields one notification, so cards are not merged.
    return group.scatter(zoneOffset).stream()
        .map(g -> notificationFromSingletonGroup(g, zoneOffset))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
    // Only the first event is read, so each scattered group is treated as holding one event.
    var event = group.getFirst();
    // Performed and pending come from the event itself rather than from the group-level helpers.
    var performed = event.isPerformed();
    // The age is derived from the group and the given zone offset.
    var age = getDayAsLong(group, zoneOffset);
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary(performed))
        .pending(event.isPending())
        .performed(performed)
        .age(age)
        .actionWithTitle(actionResourceId(performed))
        .withAttributes(buildAttributes(event))
        .build();
  }

  /**
   * All three attributes are copied; remainingDays and the last four digits fill the text
   * placeholders, while the URL is copied though no text here references it.
   */
  private Map<String, Object> buildAttributes(NotificationEvent event) {
    var attributesBuilder = new NotificationAttributesBuilder();
    attributesBuilder.putAndGetKey(EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY, event.attribute(EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY, event.attribute(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(CARD_UPDATE_URL_ATTRIBUTE_KEY, event.attribute(CARD_UPDATE_URL_ATTRIBUTE_KEY));
    return attributesBuilder.build();
  }

  private TextWithHyperLinks title() {
    // Two parameters, in this order: the last four digits, then the remaining days.
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY)
        .withParametersOccurrence(EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY)
        .build();
  }

  private TextWithHyperLinks summary(boolean isPerformed) {
    if (isPerformed) {
      return summaryForPerformedNotification();
    }
    return summaryForNotPerformedNotification();
  }

  private TextWithHyperLinks summaryForPerformedNotification() {
    // The summary for a performed action has no parameters.
    return TextWithHyperLinks.newText(SUMMARY_PERFORMED_RESOURCE_KEY).build();
  }

  private TextWithHyperLinks summaryForNotPerformedNotification() {
    // Takes the same two parameters as the title, in the same order.
    return TextWithHyperLinks.newText(SUMMARY_NOT_PERFORMED_RESOURCE_KEY)
        .withParametersOccurrence(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY)
        .withParametersOccurrence(EXPIRATION_REMAINING_DAYS_ATTRIBUTE_KEY)
        .build();
  }

  private String actionResourceId(boolean isPerformed) {
    // The performed flag picks the action resource key, in step with the summary choice.
    if (isPerformed) {
      return ACTION_PERFORMED_RESOURCE_KEY;
    }
    return ACTION_NOT_PERFORMED_RESOURCE_KEY;
  }

}
