/*
 * Turns a collection of stations awaiting activation into one notification event, and later
 * rebuilds user-facing notifications from such events. event stores the device counts, the day
 * counts, the close-to-expiration flag and up to displayedDeviceCount indexed id/name pairs as
 * event attributes. notifications splits an event group with scatter and turns the first event of
 * each resulting group into a NotificationInfo. For each one, the stored attributes are copied
 * into an attribute builder, and the title, summary and action resource keys are chosen by three
 * things: whether the event was performed, whether activation is close to expiration, and whether
 * there is one device, several that are all listed, or more than are listed. The summary builders
 * may add an extra count to that same attribute builder, so it is built only after the summary
 * exists.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.HyperLink;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.stream.Collectors;

/**
 * Notification definition for devices awaiting activation. Every text it produces is a resource
 * key whose parameters and hyperlinks name event attributes, not literal values.
 */
public final class ManyDevicesAwaitingActivationNotificationDefinition extends StationsNotificationDefinition {

    /**
     * Title resource keys. There is a singular and a plural variant for three states: the plain
     * not-performed state, the not-performed close-to-expiration state and the performed state.
     */
    private static final String TITLE_SINGULAR_RESOURCE_KEY = "many_devices_awaiting_activation_notification_title_singular";
    private static final String TITLE_PLURAL_RESOURCE_KEY = "many_devices_awaiting_activation_notification_title_plural";
    private static final String TITLE_SINGULAR_CLOSE_TO_EXPIRATION_RESOURCE_KEY = "many_devices_awaiting_activation_close_to_expiration_notification_title_singular";
    private static final String TITLE_PLURAL_CLOSE_TO_EXPIRATION_RESOURCE_KEY = "many_devices_awaiting_activation_close_to_expiration_notification_title_plural";
    private static final String TITLE_SINGULAR_PERFORMED_RESOURCE_KEY = "many_devices_awaiting_activation_notification_activated_title_singular";
    private static final String TITLE_PLURAL_PERFORMED_RESOURCE_KEY = "many_devices_awaiting_activation_notification_activated_title_plural";

    /**
     * Summary resource keys. Each state also has a composite variant, used when more devices exist
     * than are listed and the text must mention the remaining count.
     */
    private static final String SUMMARY_SINGULAR_RESOURCE_KEY = "many_devices_awaiting_activation_notification_summary_singular";
    private static final String SUMMARY_PLURAL_RESOURCE_KEY = "many_devices_awaiting_activation_notification_summary_plural";
    private static final String SUMMARY_COMPOSITE_KEY = "many_devices_awaiting_activation_notification_summary_composite";
    private static final String SUMMARY_SINGULAR_CLOSE_TO_EXPIRATION_RESOURCE_KEY = "many_devices_awaiting_activation_notification_close_to_expiration_summary_singular";
    private static final String SUMMARY_PLURAL_CLOSE_TO_EXPIRATION_RESOURCE_KEY = "many_devices_awaiting_activation_notification_close_to_expiration_summary_plural";
    private static final String SUMMARY_COMPOSITE_CLOSE_TO_EXPIRATION_RESOURCE_KEY = "many_devices_awaiting_activation_notification_close_to_expiration_summary_composite";
    private static final String SUMMARY_SINGULAR_PERFORMED_KEY = "many_devices_awaiting_activation_notification_activated_summary_singular";
    private static final String SUMMARY_PLURAL_PERFORMED_KEY = "many_devices_awaiting_activation_notification_activated_summary_plural";
    private static final String SUMMARY_COMPOSITE_PERFORMED_KEY = "many_devices_awaiting_activation_notification_activated_summary_composite";

    /**
     * Action title resource keys, chosen only by the performed flag and by whether exactly one
     * device is involved.
     */
    private static final String ACTION_SINGULAR_KEY = "many_devices_awaiting_activation_notification_singular_action";
    private static final String ACTION_PLURAL_KEY = "many_devices_awaiting_activation_notification_plural_action";
    private static final String ACTION_SINGULAR_PERFORMED_KEY = "many_devices_awaiting_activation_notification_singular_performed";
    private static final String ACTION_PLURAL_PERFORMED_KEY = "many_devices_awaiting_activation_notification_plural_performed";

    private static final String NAME = "ManyDevicesAwaitingActivation";

    /**
     * Attribute keys written by event and read back when notifications are built. A name change
     * here must stay consistent on both sides, or older stored events would no longer resolve.
     */
    private static final String TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY = "totalDeviceCount";
    private static final String DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY = "displayedDeviceCount";
    private static final String AWAITING_DURATION_DAYS_KEY = "awaitingDays";
    private static final String REMAINING_DURATION_DAYS = "remainingDays";
    private static final String CLOSE_TO_EXPIRATION = "closeToExpiration";
    /**
     * Prefixes for indexed per-device attributes such as deviceId0 and deviceName0. The same keys
     * are referenced by the hyperlinks built in links.
     */
    private static final String DEVICE_ID_PREFIX = "deviceId";
    private static final String DEVICE_NAME_PREFIX = "deviceName";
    /**
     * Attribute added only by the composite summaries. It holds how many devices are not listed
     * individually.
     */
    private static final String OTHER_DEVICE_COUNT = "otherDeviceCount";

    /**
     * Package-private, so instances are created alongside the other definitions in this package,
     * always with the fixed NAME.
     */
    ManyDevicesAwaitingActivationNotificationDefinition(int index, NotificationCategory category, NotificationSeverity severity, NotificationActionType actionCharacter) {
        super(index, NAME, category, severity, actionCharacter);
    }

    /**
     * Emits an event associated with this notification definition.
     *
     * @param devices               Devices awaiting activation.
     * @param awaitingDays          Number of days device has been awaiting activation.
     * @param remainingDays         Number of days remaining until the awaiting activation expires.
     * @param displayedDeviceCount  Maximum number of devices displayed.
     * @param isCloseToExpiration   Whether device activation is close to expiration.
     * @return new {@link NotificationEvent}
     */
    public NotificationEvent event(Collection<Station> devices, int awaitingDays, int remainingDays, int displayedDeviceCount, boolean isCloseToExpiration) {
        var builder = NotificationEvent.event(this);

        // The total is the full collection size, even when only some devices are listed below.
        // Title and summary selection later compare it against the displayed count.
        builder.attribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY, devices.size());
        builder.attribute(DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY, displayedDeviceCount);
        builder.attribute(AWAITING_DURATION_DAYS_KEY, awaitingDays);
        builder.attribute(REMAINING_DURATION_DAYS, remainingDays);
        builder.attribute(CLOSE_TO_EXPIRATION, isCloseToExpiration);

        // Writes id/name pairs under consecutive indexes in the collection's iteration order. For
        // 5 devices and displayedDeviceCount 3, the result is deviceId0..deviceId2 and
        // deviceName0..deviceName2.
        int index = 0;
        for (Station stationInfo : devices) {
            builder.attribute(DEVICE_ID_PREFIX + index, stationInfo.getIdAsString());
            builder.attribute(DEVICE_NAME_PREFIX + index, stationInfo.getLabelOrName());
            ++index;

            // The check runs after the increment, so exactly displayedDeviceCount pairs are
            // written when the collection is larger. A smaller collection simply ends the loop.
            if (index == displayedDeviceCount) {
                break;
            }
        }
        return builder.get();
    }

    @Override
    public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
        // Each group returned by scatter for the given offset becomes one notification. The result
        // is a mutable ArrayList.
        return group.scatter(zoneOffset)
                .stream()
                .map(g -> notificationFromSingletonGroup(g, zoneOffset))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Builds one notification from a group and reads only its first event. The group itself is
     * used only to compute the age.
     */
    private NotificationInfo notificationFromSingletonGroup(NotificationEventGroup group, ZoneOffset zoneOffset) {
        NotificationEvent event = group.getFirst();

        AttributeBuilder attributesBuilder = new AttributeBuilder();
        // Must run before summary: summary may add OTHER_DEVICE_COUNT to the same builder, and
        // build is called last when the notification is assembled.
        updateAttributesWithEventAttributes(event, attributesBuilder);

        boolean performed = event.isPerformed();
        int totalDeviceCount = event.intAttribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY);

        TextWithHyperLinks title = title(event);
        // Passing attributesBuilder lets the composite summaries register the not-listed device
        // count that their text references.
        TextWithHyperLinks summary = summary(event, attributesBuilder);
        String actionResource = actionResourceId(performed, totalDeviceCount);

        return NotificationInfo.newNotification(this)
                               .id(NotificationInfoId.fromEvent(event))
                               .withTitle(title)
                               .withSummary(summary)
                               .pending(event.isPending())
                               .performed(performed)
                               .age(getDayAsLong(group, zoneOffset))
                               .actionWithTitle(actionResource)
                               .withAttributes(attributesBuilder.build())
                               .build();
    }

    /**
     * Copies the counts, the day values and the listed device pairs from the event into the
     * notification attributes. The close-to-expiration flag is not copied; it is read directly
     * from the event where it is needed. The caller ignores the returned builder.
     */
    private NotificationAttributesBuilder updateAttributesWithEventAttributes(NotificationEvent event, NotificationAttributesBuilder attributesBuilder) {
        attributesBuilder.putAndGetKey(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY, event.attribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY, event.attribute(DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY));
        attributesBuilder.putAndGetKey(AWAITING_DURATION_DAYS_KEY, event.attribute(AWAITING_DURATION_DAYS_KEY));
        attributesBuilder.putAndGetKey(REMAINING_DURATION_DAYS, event.attribute(REMAINING_DURATION_DAYS));

        // Both counts are read back as ints, so the event must carry them under these keys, as
        // event writes them.
        int displayedDeviceCount = event.intAttribute(DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY);
        int totalDeviceCount  = event.intAttribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY);

        // Copies min(total, displayed) pairs. With total 2 and displayed 5 only indexes 0 and 1
        // are read, matching what event stored. That same count equals the number of links any
        // summary asks for, so every hyperlink key is present.
        for (int i = 0; (i < totalDeviceCount) && (i < displayedDeviceCount); i++) {
            String deviceId = event.attribute(DEVICE_ID_PREFIX + i);
            // Device ids are stored through the byte-string variant, while names are stored as
            // plain values.
            attributesBuilder.putAsByteStringAndGetKey(DEVICE_ID_PREFIX + i, deviceId);
            String deviceName = event.attribute(DEVICE_NAME_PREFIX + i);
            attributesBuilder.putAndGetKey(DEVICE_NAME_PREFIX + i, deviceName);
        }

        return attributesBuilder;
    }

    private TextWithHyperLinks title(NotificationEvent event) {
        if (event.isPerformed()) {
            return performedTitle(event);
        }

        return notPerformedTitle(event);
    }

    /**
     * A single activated device is named by the deviceName0 parameter. Otherwise only the total
     * count is shown, so zero devices also take the plural text.
     */
    private TextWithHyperLinks performedTitle(NotificationEvent event) {
        int totalDeviceCount = event.intAttribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY);

        if (totalDeviceCount == 1) {
            return TextWithHyperLinks.newText(TITLE_SINGULAR_PERFORMED_RESOURCE_KEY)
                                     .withParametersOccurrence(DEVICE_NAME_PREFIX + 0)
                                     .build();
        } else {
            return TextWithHyperLinks.newText(TITLE_PLURAL_PERFORMED_RESOURCE_KEY)
                                     .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                     .build();
        }
    }

    /**
     * The close-to-expiration flag only changes the resource key; both title variants use the same
     * two parameters.
     */
    private TextWithHyperLinks notPerformedTitle(NotificationEvent event) {
        var isCloseToExpiration = event.booleanAttribute(CLOSE_TO_EXPIRATION);
        var totalDeviceCount = event.intAttribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY);

        if (isCloseToExpiration) {
            return notPerformedCloseToExpirationTitle(totalDeviceCount);
        }
        return notPerformedNotCloseToExpirationTitle(totalDeviceCount);
    }

    /**
     * Singular applies to exactly one device; any other total, zero included, uses the plural key.
     */
    private TextWithHyperLinks notPerformedCloseToExpirationTitle(int totalDeviceCount) {
        if (totalDeviceCount == 1) {
            return TextWithHyperLinks.newText(TITLE_SINGULAR_CLOSE_TO_EXPIRATION_RESOURCE_KEY)
                    .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                    .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                    .build();
        } else {
            return TextWithHyperLinks.newText(TITLE_PLURAL_CLOSE_TO_EXPIRATION_RESOURCE_KEY)
                    .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                    .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                    .build();
        }
    }

    /**
     * Same selection as the close-to-expiration title, with the plain keys.
     */
    private TextWithHyperLinks notPerformedNotCloseToExpirationTitle(int totalDeviceCount) {
        if (totalDeviceCount == 1) {
            return TextWithHyperLinks.newText(TITLE_SINGULAR_RESOURCE_KEY)
                                     .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                     .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                                     .build();
        }

        return TextWithHyperLinks.newText(TITLE_PLURAL_RESOURCE_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                                 .build();
    }

    /**
     * Both counts are read for all cases. The close-to-expiration flag is read only for events
     * that are not performed, because performed summaries ignore it.
     */
    private TextWithHyperLinks summary(NotificationEvent event, NotificationAttributesBuilder attribsBuilder) {
        var totalDeviceCount = event.intAttribute(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY);
        var displayedDeviceCount = event.intAttribute(DISPLAYED_DEVICE_COUNT_ATTRIBUTE_KEY);
        if (event.isPerformed()) {
            return performedSummary(totalDeviceCount, displayedDeviceCount, attribsBuilder);
        }
        var isCloseToExpiration = event.booleanAttribute(CLOSE_TO_EXPIRATION);
        return notPerformedSummary(totalDeviceCount, displayedDeviceCount, isCloseToExpiration, attribsBuilder);
    }

    private TextWithHyperLinks notPerformedSummary(int totalDeviceCount,
                                                   int displayedDeviceCount,
                                                   boolean isCloseToExpiration,
                                                   NotificationAttributesBuilder attribsBuilder) {

        if (isCloseToExpiration) {
            return notPerformedCloseToExpirationSummary(totalDeviceCount, displayedDeviceCount, attribsBuilder);
        }

        return notPerformedNotCloseToExpirationSummary(totalDeviceCount, displayedDeviceCount, attribsBuilder);

    }

   /**
    * Chooses between singular, plural and composite close-to-expiration texts from the total and
    * displayed counts.
    */
   private TextWithHyperLinks notPerformedCloseToExpirationSummary(int totalDeviceCount,
                                                                   int displayedDeviceCount,
                                                                   NotificationAttributesBuilder attribsBuilder) {
       // Positive when the event listed fewer devices than it counted. For example, total 7 and
       // displayed 3 give 4 devices not listed.
       var notDisplayedDeviceCount = totalDeviceCount - displayedDeviceCount;
       if (totalDeviceCount == 1) {
           return notPerformedSingularCloseToExpirationSummary();
       } else {
           // Every device was listed, for example total 3 and displayed 5 giving -2. The plural
           // text then links all 3 devices by passing the total, not the displayed count.
           if (notDisplayedDeviceCount <= 0) {
               return notPerformedPluralCloseToExpirationSummary(totalDeviceCount);
           } else if (notDisplayedDeviceCount > 0) {
               // Only the displayed devices get links, and the remaining count becomes a text
               // parameter via OTHER_DEVICE_COUNT.
               return notPerformedCompositeCloseToExpirationSummary(displayedDeviceCount, notDisplayedDeviceCount, attribsBuilder);
           }
       }

       throw new IllegalStateException("Unexpected condition. Total devices: " + totalDeviceCount + ", displayed devices: " + displayedDeviceCount);

   }

    /**
     * The single device is linked through index 0. Close-to-expiration summaries do not reference
     * the remaining-days value.
     */
    private TextWithHyperLinks notPerformedSingularCloseToExpirationSummary() {
        return TextWithHyperLinks.newText(SUMMARY_SINGULAR_CLOSE_TO_EXPIRATION_RESOURCE_KEY)
                .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                .withHyperLinksOccurrence(links(1))
                .build();
    }

    /**
     * The parameter receives the total device count from its caller, which is never above the
     * displayed count on this path.
     */
    private TextWithHyperLinks notPerformedPluralCloseToExpirationSummary(int displayedDeviceCount) {
        return TextWithHyperLinks.newText(SUMMARY_PLURAL_CLOSE_TO_EXPIRATION_RESOURCE_KEY)
                .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                .withHyperLinksOccurrence(links(displayedDeviceCount))
                .build();
    }

    private TextWithHyperLinks notPerformedCompositeCloseToExpirationSummary(int displayedDeviceCount,
                                                                             int notDisplayedDeviceCount,
                                                                             NotificationAttributesBuilder attribsBuilder) {
        // Registers the not-listed count on the shared attribute builder so the OTHER_DEVICE_COUNT
        // parameter resolves in the final notification.
        attribsBuilder.putAndGetKey(OTHER_DEVICE_COUNT, notDisplayedDeviceCount);
        return TextWithHyperLinks.newText(SUMMARY_COMPOSITE_CLOSE_TO_EXPIRATION_RESOURCE_KEY)
                .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                .withParametersOccurrence(OTHER_DEVICE_COUNT)
                .withHyperLinksOccurrence(links(displayedDeviceCount))
                .build();
    }

    /**
     * Same three-way choice as the close-to-expiration summary. The texts chosen here also
     * reference the remaining-days attribute.
     */
    private TextWithHyperLinks notPerformedNotCloseToExpirationSummary(int totalDeviceCount,
                                                                       int displayedDeviceCount,
                                                                       NotificationAttributesBuilder attribsBuilder) {
        var notDisplayedDeviceCount = totalDeviceCount - displayedDeviceCount;
        if (totalDeviceCount == 1) {
            return notPerformedSingularSummary();
        } else {
            if (notDisplayedDeviceCount <= 0) {
                return notPerformedPluralSummary(totalDeviceCount);
            } else if (notDisplayedDeviceCount > 0) {
                return notPerformedCompositeSummary(displayedDeviceCount, notDisplayedDeviceCount, attribsBuilder);
            }
        }

        throw new IllegalStateException("Unexpected condition. Total devices: " + totalDeviceCount + ", displayed devices: " + displayedDeviceCount);

    }

    private TextWithHyperLinks notPerformedSingularSummary() {
        return TextWithHyperLinks.newText(SUMMARY_SINGULAR_RESOURCE_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                                 .withParametersOccurrence(REMAINING_DURATION_DAYS)
                                 .withHyperLinksOccurrence(links(1))
                                 .build();
    }

    /**
     * Receives the total device count, which on this path does not exceed the displayed count, so
     * every linked index was copied.
     */
    private TextWithHyperLinks notPerformedPluralSummary(int displayedDeviceCount) {
        return TextWithHyperLinks.newText(SUMMARY_PLURAL_RESOURCE_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                                 .withParametersOccurrence(REMAINING_DURATION_DAYS)
                                 .withHyperLinksOccurrence(links(displayedDeviceCount))
                                 .build();
    }

    /**
     * With total 7 and displayed 3, this links devices 0 to 2 and sets OTHER_DEVICE_COUNT to 4.
     */
    private TextWithHyperLinks notPerformedCompositeSummary(int displayedDeviceCount,
                                                            int notDisplayedDeviceCount,
                                                            NotificationAttributesBuilder attribsBuilder) {
        attribsBuilder.putAndGetKey(OTHER_DEVICE_COUNT, notDisplayedDeviceCount);
        return TextWithHyperLinks.newText(SUMMARY_COMPOSITE_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withParametersOccurrence(AWAITING_DURATION_DAYS_KEY)
                                 .withParametersOccurrence(OTHER_DEVICE_COUNT)
                                 .withParametersOccurrence(REMAINING_DURATION_DAYS)
                                 .withHyperLinksOccurrence(links(displayedDeviceCount))
                                 .build();
    }

    /**
     * Builds count station links whose keys refer to the indexed id and name attributes, not to
     * literal values. A count of 0 yields an empty array.
     */
    private HyperLink[] links(int count) {
        HyperLink[] result = new HyperLink[count];
        for (int i = 0; i < count; i++) {
            // The indexes start at 0, matching the order in which event stored the devices.
            result[i] = HyperLink.stationLink(DEVICE_ID_PREFIX + i, DEVICE_NAME_PREFIX + i);
        }
        return result;
    }

    /**
     * Same singular, plural and composite selection as for pending events. The performed texts,
     * however, carry no day parameters.
     */
    private TextWithHyperLinks performedSummary(int totalDeviceCount, int displayedDeviceCount, NotificationAttributesBuilder attribsBuilder) {

        var notDisplayedDeviceCount = totalDeviceCount - displayedDeviceCount;
        if (totalDeviceCount == 1) {
            return performedSingularSummary();
        } else {
            if (notDisplayedDeviceCount <= 0) {
                return performedPluralSummary(totalDeviceCount);
            } else if (notDisplayedDeviceCount > 0) {
                return performedCompositeSummary( displayedDeviceCount, notDisplayedDeviceCount, attribsBuilder);
            }
        }

        throw new IllegalStateException("Unexpected condition. Total devices: " + totalDeviceCount + ", displayed devices: " + displayedDeviceCount);
    }

    private TextWithHyperLinks performedSingularSummary() {
        return TextWithHyperLinks.newText(SUMMARY_SINGULAR_PERFORMED_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withHyperLinksOccurrence(links(1))
                                 .build();
    }

    /**
     * Receives the total device count, as in the other plural summaries.
     */
    private TextWithHyperLinks performedPluralSummary(int displayedDeviceCount) {
        return TextWithHyperLinks.newText(SUMMARY_PLURAL_PERFORMED_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withHyperLinksOccurrence(links(displayedDeviceCount))
                                 .build();
    }

    /**
     * The composite performed text shows the total and the not-listed count, and it links only the
     * displayed devices.
     */
    private TextWithHyperLinks performedCompositeSummary(int displayedDeviceCount, int notDisplayedDeviceCount, NotificationAttributesBuilder attribsBuilder) {
        attribsBuilder.putAndGetKey(OTHER_DEVICE_COUNT, notDisplayedDeviceCount);
        return TextWithHyperLinks.newText(SUMMARY_COMPOSITE_PERFORMED_KEY)
                                 .withParametersOccurrence(TOTAL_DEVICE_COUNT_ATTRIBUTE_KEY)
                                 .withParametersOccurrence(OTHER_DEVICE_COUNT)
                                 .withHyperLinksOccurrence(links(displayedDeviceCount))
                                 .build();
    }

    /**
     * Picks the action title from the performed flag and the total alone. Exactly one device gives
     * a singular key, and any other total, zero included, gives a plural key.
     */
    private String actionResourceId(boolean isPerformed, int totalDeviceCount) {
        if (isPerformed) {
            if (totalDeviceCount == 1) {
                return ACTION_SINGULAR_PERFORMED_KEY;
            }
            return ACTION_PLURAL_PERFORMED_KEY;
        }

        if (totalDeviceCount == 1) {
            return ACTION_SINGULAR_KEY;
        }
        return ACTION_PLURAL_KEY;
    }

}
