/*
 * Base for patch-detected notification definitions: event(deviceId) produces an event carrying the
 * device id, and notifications collapses a whole event group into exactly one NotificationInfo.
 * That notification's id is derived from every event in the group, its age is the group's day
 * under the given zone offset, and its pending flag comes from the first event. Subclasses only
 * supply the title, summary and action title texts that notifications reads while building.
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
 * Patch detected event notifications.
 */
public abstract class PatchDetectedNotificationDefinition extends NotificationDefinition {

    /**
     * Attribute key under which event stores the device id; callers reading the id back should use
     * this same constant.
     */
    public static final String DEVICE_ID_ATTRIBUTE_KEY = "deviceId";

    PatchDetectedNotificationDefinition(
        int notificationId,
        String name,
        NotificationCategory category,
        NotificationSeverity severity,
        NotificationActionType actionCharacter
    ) {
        super( notificationId, name, category, severity, actionCharacter );
    }

// - NotificationDefinition ----------------------------------------------------------------------

    /**
     * The whole group becomes a single notification, aged by day.
     *
     * @see NotificationDefinition#notifications(NotificationEventGroup, ZoneOffset)
     */
    @Override
    public Collection<NotificationInfo> notifications( NotificationEventGroup eventGroup, ZoneOffset zoneOffset ) {
        // The group is checked before any of its events are read.
        checkGroupType( eventGroup );
        // Only the first event decides the pending flag, so the states of later events in the
        // group have no effect on it.
        NotificationEvent firstEvent = eventGroup.getFirst();
        // The id is built from all events, so two groups with different event sets yield different
        // notification ids.
        NotificationInfo notification = NotificationInfo.newNotification( this )
            .id( NotificationInfoId.fromEvents( eventGroup.events() ) )
            .withTitle( title() )
            .withSummary( summary() )
            .age( getDayAsLong( eventGroup, zoneOffset ) )
            .pending( firstEvent.isPending() )
            .actionWithTitle( actionTitle() )
            .build();

        // One notification is returned whatever the group size.
        return Collections.singletonList( notification );
    }

    public NotificationEvent event( String deviceId ) {

        // Only the device id attribute is set on the event.
        return NotificationEvent
            .event( this )
            .attribute( DEVICE_ID_ATTRIBUTE_KEY, deviceId )
            .get();
    }

    //     - Required to override  ---------------------------------------------------------------------------

    protected abstract TextWithHyperLinks title();

    /**
     * Unlike the reboot variant, the summary takes no group size, so subclasses cannot switch
     * wording by count.
     */
    protected abstract Text summary();

    /**
     * The returned string is passed straight to actionWithTitle.
     */
    protected abstract String actionTitle();
}
