/*
 * Defines the notification for Mac stations that are not fully installed, turning station events
 * into a single NotificationInfo. event packs a station's id, name and blocked flag into an event.
 * notification wraps that event in a group and passes it through notifications. notifications
 * builds one notification whose id comes from the group's events and whose title and summary name
 * the station count through a shared attribute builder. The summary also adds links for the
 * grouped stations and a general link whose target is stored under the link attribute key.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoBuilder;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.text.HyperLink;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;

public final class NotFullyInstalledMacNotificationDefinition extends StationsNotificationDefinition {
	
	private static final String NAME = "NotFullyInstalledMac";
	
	public static final String BLOCKED_ATTRIBUTE_KEY = "blocked";
    public static final String STATION_COUNT_NOTIFICATION_KEY = "stationCount";

	private static final String TITLE_SINGULAR_RESOURCE_KEY =
        "not_fully_installed_mac_notification_singular_title";
	private static final String TITLE_PLURAL_RESOURCE_KEY =
        "not_fully_installed_mac_notification_plural_title";
	private static final String SUMMARY_RESOURCE_KEY =
        "not_fully_installed_mac_notification_summary";
	private static final String SUMMARY_LINK_TITLE_RESOURCE_KEY =
        "not_fully_installed_mac_notification_summary_link";	
	private static final String SUMMARY_LINK_VALUE_RESOURCE_KEY = "link";
    
    public static final String STATION_COUNT_ATTRIBUTE_KEY = "stationCount";
    
    private final static String INSTRUCTIONS_LINK =
    		"javascript:AvastMC.getApplication().getController('Network').showDriverBlockedInteractionRequiredPopup()";

	public NotFullyInstalledMacNotificationDefinition(
		int index,
		NotificationCategory category,
		NotificationSeverity severity,
		NotificationActionType actionCharacter
	) {
		super(index, NAME, category, severity, actionCharacter);
	}	
	
	/**
	 * The blocked flag is stored under BLOCKED_ATTRIBUTE_KEY, while the station id and name use
	 * literal keys.
	 */
	public NotificationEvent event(String stationId, String stationName, boolean isBlocked) {
		return NotificationEvent.event(this).attribute(
			"stationId", stationId).attribute(
				"stationName", stationName
		).attribute(BLOCKED_ATTRIBUTE_KEY, isBlocked).get();
	}	

	/**
	 * This handles a single station: it builds a one-event group with the given offset and expects
	 * notifications to yield exactly one entry, otherwise it throws a RuntimeException that
	 * reports the count it got.
	 */
	public NotificationInfo notification(String stationId, String stationName, boolean blocked, ZoneOffset offset) {
		final NotificationEvent event = event(stationId, stationName, blocked);
		final NotificationEventGroup group = NotificationEventGroup.from(event, offset);

		final Collection<NotificationInfo> notifications = this.notifications(group, offset);

		if (notifications.size() != 1) {
			throw new RuntimeException("Unexpected number of notifications created: " + notifications.size());
		}

		return notifications.iterator().next();
	}
	
	@Override
	public Collection<NotificationInfo> notifications(NotificationEventGroup group, ZoneOffset zoneOffset) {
		checkGroupType(group);
		final NotificationInfoBuilder builder = NotificationInfo.newNotification(this);
		
		final AttributeBuilder attributesBuilder = new AttributeBuilder();	
		
		final long age = getDayAsLong(group, zoneOffset);
		final boolean isActionPerformed = isActionPerformed(group);		
		final boolean isPending = isPending(group);
		
		// The count goes into the attributes before the title and summary are built, because both
		// texts name it as a parameter by this key; for a group of three events the stored value
		// is 3.
		attributesBuilder.putAndGetKey(STATION_COUNT_ATTRIBUTE_KEY, group.getSize());
		final TextWithHyperLinks title = title(group, attributesBuilder);
		final TextWithHyperLinks summary = summary(group, attributesBuilder);
		
		// Both count constants hold the same key string, so this stores the group size under that
		// key a second time.
		attributesBuilder.putAndGetKey(STATION_COUNT_NOTIFICATION_KEY, group.getSize());
		final NotificationInfo notification = builder
			.id(NotificationInfoId.fromEvents(group.events()))
			.withTitle(title)
			.withSummary(summary)
			.age(age)
			.performed(isActionPerformed)
			.pending(isPending)
			.withAttributes(attributesBuilder.build())
			.build();

		// Any call that gets past checkGroupType returns a list holding exactly one notification,
		// which notification relies on.
		return Arrays.asList(notification);
	}	
	
	private TextWithHyperLinks title(NotificationEventGroup group, AttributeBuilder attributesBuilder) {
		// A single-event group selects the singular title resource and any other group the plural
		// one; both carry the station count parameter.
		if (group.isSingle()) {
			return TextWithHyperLinks.newText(TITLE_SINGULAR_RESOURCE_KEY)
					.withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY).build();
		}
		else {
			return TextWithHyperLinks.newText(TITLE_PLURAL_RESOURCE_KEY)
					.withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY).build();
		}
	}
	
	private TextWithHyperLinks summary(NotificationEventGroup group, AttributeBuilder attributesBuilder) {
		// The instructions target is stored under the link key first, because the general link
		// added below refers to it by that key rather than by the URL itself.
		attributesBuilder.putAndGetKey(SUMMARY_LINK_VALUE_RESOURCE_KEY, INSTRUCTIONS_LINK);
		final HyperLink[] links = stationsLinks(group, attributesBuilder);

		// The group's station links are added before the instructions link.
		return TextWithHyperLinks.newText(SUMMARY_RESOURCE_KEY)
				.withParametersOccurrence(STATION_COUNT_ATTRIBUTE_KEY)
				.withHyperLinksOccurrence(links)
				.withHyperLinksOccurrence(HyperLink.generalUrl(	SUMMARY_LINK_TITLE_RESOURCE_KEY,
						SUMMARY_LINK_VALUE_RESOURCE_KEY))
				.build();
	}	

}
