/*
 * Builds notifications for expired credit cards, one for each event, each carrying the card's last
 * four digits and the card update URL. event() stores both values as attributes. notification()
 * wraps one new event in a group and runs it through notifications(), which handles each group
 * returned by scatter on its own. The performed flag selects both the summary and the action
 * resource key. The attributes map repeats the two event attributes so that the text parameters
 * can be filled in.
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

public final class CreditCardExpiredNotificationDefinition extends NotificationDefinition {

  /**
   * Definition name passed to the superclass.
   */
  private static final String NAME = "CreditCardExpired";

  private static final String TITLE_RESOURCE_KEY = "credit_card_expired_notification_title";

  private static final String SUMMARY_NOT_PERFORMED_RESOURCE_KEY = "credit_card_expired_notification_summary";
  private static final String SUMMARY_PERFORMED_RESOURCE_KEY = "credit_card_expired_notification_summary_card_supplied";

  private static final String ACTION_NOT_PERFORMED_RESOURCE_KEY = "credit_card_expired_notification_action";
  private static final String ACTION_PERFORMED_RESOURCE_KEY = "credit_card_expired_notification_action_card_supplied";

  /**
   * The same attribute keys are written on the event and then copied into the notification
   * attributes by buildAttributes.
   */
  private static final String CARD_UPDATE_URL_ATTRIBUTE_KEY = "cardUpdateUrl";
  private static final String LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY = "last4digitCardNumber";

  CreditCardExpiredNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity,
      NotificationActionType actionCharacter) {
    super(index, NAME, category, severity, actionCharacter);
  }

  /**
   * Both values are stored as given, under the keys that buildAttributes later reads back.
   */
  public NotificationEvent event(String lastFourDigits, String cardUpdateUrl) {
    return NotificationEvent.event(this)
        .attribute(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY, lastFourDigits)
        .attribute(CARD_UPDATE_URL_ATTRIBUTE_KEY, cardUpdateUrl)
        .get();
  }

  /**
   * A one-off notification goes through the same notifications() path as grouped events, via a
   * group made from the single event.
   */
  public NotificationInfo notification(String lastFourDigits, String cardUpdateUrl, ZoneOffset zoneOffset) {
    var event = event(lastFourDigits, cardUpdateUrl);
    var singletonGroup = NotificationEventGroup.from(event, zoneOffset);
    var singleton = notifications(singletonGroup, zoneOffset);

    // Exactly one notification is expected from one event; any other count throws
    // IllegalStateException instead of picking one.
    if (singleton.size() != 1) {
      throw new IllegalStateException(
          "Unexpected number of notifications " + singleton.size() + " from one notification event.");
    }
    return singleton.iterator().next();
  }

  /**
   * Returns key to last four digits attribute.
   */
  public String lastFourDigitsAttributeKey() {
    // The same constant serves as the key both on the event and in the notification attributes.
    return LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY;
  }

  @Override
  public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
    checkGroupType(group);
    // Each group from scatter becomes its own notification, so cards are not merged into one.
    return group.scatter(zoneOffset).stream()
        .map(g -> notificationFromSingletonGroup(g, zoneOffset))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
    // Only the first event is read, so each scattered group is treated as holding one event.
    var event = group.getFirst();
    // Computed once and used for both the summary choice and the action key.
    var performed = isActionPerformed(group);
    return NotificationInfo.newNotification(this)
        .id(NotificationInfoId.fromEvent(event))
        .withTitle(title())
        .withSummary(summary(performed))
        .pending(isPending(group))
        .performed(isActionPerformed(group))
        .age(getDayAsLong(group, zoneOffset))
        .actionWithTitle(actionResourceId(performed))
        .withAttributes(buildAttributes(group.getFirst()))
        .build();
  }

  /**
   * Only the two card attributes are copied; the title and the not-performed summary take the
   * last-four-digits parameter, so that key has to be present.
   */
  private Map<String, Object> buildAttributes(NotificationEvent event) {
    var attributesBuilder = new NotificationAttributesBuilder();
    attributesBuilder.putAndGetKey(CARD_UPDATE_URL_ATTRIBUTE_KEY, event.attribute(CARD_UPDATE_URL_ATTRIBUTE_KEY));
    attributesBuilder.putAndGetKey(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY, event.attribute(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY));
    return attributesBuilder.build();
  }

  private TextWithHyperLinks title() {
    // The title's only parameter is the card's last four digits.
    return TextWithHyperLinks.newText(TITLE_RESOURCE_KEY)
        .withParametersOccurrence(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY)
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
    return TextWithHyperLinks.newText(SUMMARY_NOT_PERFORMED_RESOURCE_KEY)
        .withParametersOccurrence(LAST_4_DIGIT_CARD_NUMBER_ATTRIBUTE_KEY)
        .build();
  }

  /**
   * The performed flag picks the action resource key, in step with the summary choice.
   */
  private String actionResourceId(boolean isPerformed) {
    if (isPerformed) {
      return ACTION_PERFORMED_RESOURCE_KEY;
    }
    return ACTION_NOT_PERFORMED_RESOURCE_KEY;
  }

}
