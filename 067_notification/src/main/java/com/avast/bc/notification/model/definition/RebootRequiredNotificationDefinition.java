/*
 * Defines the reboot-required notification: event(deviceId) tags an event with its device, and
 * notifications folds a whole group into a single NotificationInfo. The group size is stored as
 * the countOfDevices attribute and also picks the summary: plural text that interpolates that
 * attribute, or singular text without parameters. Title and action are fixed resource keys, and
 * the performed and pending flags are taken from the first event only.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;

/**
 * Reboot required event notifications.
 */
public class RebootRequiredNotificationDefinition extends NotificationDefinition {

    // -- for event generation and extraction

    public static final String DEVICE_ID_ATTRIBUTE_KEY = "deviceId";

    // -- generated and are intended for interpolation

    public static final String COUNT_OF_DEVICES_ATTRIBUTE_KEY = "countOfDevices";

    /**
     * Fixed name passed to the parent constructor, so callers cannot choose it.
     */
    private static final String NAME = "RebootRequired";

    /**
     * Resource key, not display text; it is handed to TextWithHyperLinks.newText.
     */
    private static final String TITLE = "reboot_required_title";
    private static final String ACTION_RESOURCE_KEY = "reboot_required_notification_action";

    /**
     * Used when the group holds one device (or fewer), and carries no parameter.
     */
    private static final String SUMMARY_SINGULAR_RESOURCE_KEY = "reboot_required_notification_summary_singular";
    /**
     * Used when the group holds more than one device; its text interpolates countOfDevices.
     */
    private static final String SUMMARY_PLURAL_RESOURCE_KEY = "reboot_required_notification_summary_plural";

    /**
     * Package-private, so instances are created only from within this package.
     */
    RebootRequiredNotificationDefinition(
        int notificationId,
        NotificationCategory category,
        NotificationSeverity severity,
        NotificationActionType actionCharacter
    ) {
        super( notificationId, NAME, category, severity, actionCharacter );
    }

// -- Public API and supporting methods --------------------------------------------------------------------------------------------------------

    public NotificationEvent event( String deviceId ) {
        return NotificationEvent
            .event( this )
            .attribute( DEVICE_ID_ATTRIBUTE_KEY, deviceId )
            .get();
    }

    /**
     * The whole group becomes a single notification, aged by day.
     *
     * @see NotificationDefinition#notifications(NotificationEventGroup, ZoneOffset)
     */
    @Override
    public Collection<NotificationInfo> notifications( NotificationEventGroup group, ZoneOffset zoneOffset ) {
        checkGroupType( group );

        // -- let's treat it as in case where are values already grouped by day -------------------------------------------------------
        final NotificationEvent firstEvent = group.getFirst();
        // The count must be in the attributes for the plural summary's countOfDevices parameter to
        // have a value; the key returned by putAndGetKey is not used here.
        NotificationAttributesBuilder attributesBuilder = new NotificationAttributesBuilder();
        // Each event in the group counts as one device, e.g. a group of 3 events gives
        // countOfDevices = 3.
        attributesBuilder.putAndGetKey( COUNT_OF_DEVICES_ATTRIBUTE_KEY, group.getSize() );
        final NotificationInfo notification = NotificationInfo.newNotification( this )
            .id( NotificationInfoId.fromEvents( group.events() ) )
            .withTitle( title() )
            .withSummary( summary( group.getSize() ) )
            .age( getDayAsLong( group, zoneOffset ) )
            .performed( firstEvent.isPerformed() )
            .pending( firstEvent.isPending() )
            .withAttributes( attributesBuilder.build() )
            .actionWithTitle( actionTitle() )
            .build();

        return Collections.singletonList( notification );
    }

    private TextWithHyperLinks title() {
        return TextWithHyperLinks.newText( TITLE ).build();
    }

    private Text summary( int size ) {
        // Example: size 3 selects the plural key with the countOfDevices parameter (value 3 from
        // the attributes), while size 1 selects the singular key.
        if (size > 1)
            return TextWithHyperLinks
                .newText( SUMMARY_PLURAL_RESOURCE_KEY )
                .withParametersOccurrence( COUNT_OF_DEVICES_ATTRIBUTE_KEY )
                .build();
        else
            return TextWithHyperLinks.newText( SUMMARY_SINGULAR_RESOURCE_KEY ).build();
    }

    private String actionTitle() {
        // The key itself is returned, not resolved text.
        return ACTION_RESOURCE_KEY;
    }
}
