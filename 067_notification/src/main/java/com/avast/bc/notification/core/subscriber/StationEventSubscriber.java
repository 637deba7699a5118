/*
 * Turns station events into stored notifications for a company. It inserts notifications when
 * devices are registered, are awaiting activation, go offline, are out of date or are removed. It
 * also deletes, or marks as performed, notifications that an activation, removal or fresh report
 * makes stale. Every handler reads the company id from its event and writes through the shared
 * NotificationRepository. The object registers as a guarded proxy, so handlers run only for
 * existing, enabled companies; the billing and product services decide the free-server case on
 * registration.
 */
package com.avast.bc.notification.core.subscriber;

import static com.avast.bc.notification.model.definition.NotificationDefinitions.DEVICES_AWAITING;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.DEVICES_REMOVED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.DEVICE_OFFLINE;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.MANY_DEVICES_AWAITING;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.NEW_DEVICES_AWAITING;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.VIRUS_DB_OUT_OF_DATE;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.deviceNotificationDefinitions;
import static com.avast.bc.notification.model.query.NotificationQuery.notificationsWithAttribute;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.common.event.ClientSoftwareOutdatedEvent;
import com.avast.bc.common.event.StationOfflineEvent;
import com.avast.bc.station.event.StationRegisteredEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.common.event.StationVirusDbOutOfDateEvent;
import com.avast.bc.common.event.StationsActivatedEvent;
import com.avast.bc.common.event.StationsAwaitingActivationEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.product.ProductService;
import com.avast.bc.station.StationService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Listens to events regarding Station with respect to notifications. The station code publishes these
 * events for the stations of the AV-management service's accounts too, whose companies have no users to
 * notify: the subscriber is left out of the AV-management start.
 */
@Named
@Profile("!av-management")
public class StationEventSubscriber {
	private static final Logger LOGGER = LoggerFactory.getLogger(StationEventSubscriber.class);
	private NotificationRepository repository;
	private StationService stationService;
	private EventBus eventBus;
	private CompanyEventHandlerGuard guard;
	private ModuleSetting setting;
	private BillingSetupService billingSetupService;
	private ProductService productService;

	@Inject
	public StationEventSubscriber(NotificationRepository repository,
			EventBus eventBus,
			CompanyEventHandlerGuard guard,
			ModuleSetting setting,
			BillingSetupService billingService,
			ProductService productService,
			StationService stationService) {
		this.repository = repository;
		this.eventBus = eventBus;
		this.guard = guard;
		this.setting = setting;
		this.billingSetupService = billingService;
		this.productService = productService;
		this.stationService = stationService;
	}

	/**
	 * Needed by the cglib proxy that CompanyEventHandlerGuard builds, since Enhancer creates the
	 * subclass through a no-argument constructor. The proxy's fields stay null because every call
	 * is forwarded to the injected instance.
	 */
	@SuppressWarnings("unused")
	StationEventSubscriber() {
	}

	@PostConstruct
	public void subscribe() {
		// Registers the guarded proxy, not this, so each handler first checks that the event's
		// company exists and is enabled.
		eventBus.subscribe(guard.guarded(this));
	}

	/**
	 * Marks all the related device awaiting notification events of the activated stations as performed.
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationsActivatedEvent event) {
		// Ids are taken as strings because notification attributes are matched against string
		// values.
		Collection<String> stationIds = event.getStations().stream()
				.map(Persistable::getIdAsString)
				.collect(Collectors.toList());
		// All awaiting notification types are looked up, so activation closes old, new and many
		// awaiting notifications alike.
		Collection<NotificationInfo> devicesAwaiting = repository.query(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(DEVICES_AWAITING)
				.withAttributeValues("stationId", stationIds));
		Collection<NotificationInfo> newDevicesAwaiting = repository.query(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(NEW_DEVICES_AWAITING)
				.withAttributeValues("stationId", stationIds));
		// Many-devices events keep their displayed stations under deviceId0, deviceId1, and so on.
		Collection<NotificationInfo> manyDevicesAwaiting = new ArrayList<>();
		// One query per display slot: with a display count of 3, stations under deviceId0,
		// deviceId1 and deviceId2 are matched. The count must agree with the one passed to
		// MANY_DEVICES_AWAITING when such notifications are created.
		for (int i = 0; i < setting.getDeviceAwaitingActivationDisplayCount(); i++) {
			manyDevicesAwaiting.addAll(repository.query(notificationsWithAttribute()
					.forCompany(event.companyId())
					.ofType(MANY_DEVICES_AWAITING)
					.withAttributeValues("deviceId" + i, stationIds)));
		}
		Collection<NotificationInfo> notifications = new ArrayList<>();
		notifications.addAll(devicesAwaiting);
		notifications.addAll(newDevicesAwaiting);
		notifications.addAll(manyDevicesAwaiting);
		List<NotificationInfoId> notificationInfoIds = notifications.stream()
				.map(NotificationInfo::asInfoId).collect(Collectors.toList());
		// All matched notifications are marked performed in one call and attributed to the user
		// named in the activation event; none are deleted here.
		repository.performed(notificationInfoIds, event.getUserName());
		LOGGER.debug("Existing notification events Station Awaiting have been marked as reviewed and isPerformed as a reaction of an event: " + event);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationVirusDbOutOfDateEvent event) {
		Station station = stationService.getIfExists(event.getStationId());
		// Only pending notifications of this type for the same station are deleted. A repeated
		// report therefore replaces the unhandled one with a fresh one carrying the new day count,
		// while notifications already handled remain.
		repository.delete(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(VIRUS_DB_OUT_OF_DATE)
				.pending()
				.withAttribute(VIRUS_DB_OUT_OF_DATE.stationIdAttributeKey(),
				               event.getStationIdAsString()));

		NotificationEvent notificationEvent = VIRUS_DB_OUT_OF_DATE.event(station, event.getDays());
		repository.insertEvent(event.companyId(), notificationEvent);
		LOGGER.debug("A new notification event Virus Db Out Of Date has been created as a reaction of an event: " + event);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationOfflineEvent event) {
		// Same replace pattern as the virus database handler: the station's pending offline
		// notification is removed before the new one, with the current day count, is inserted.
		repository.delete(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(DEVICE_OFFLINE)
				.pending()
				.withAttribute(DEVICE_OFFLINE.stationIdAttributeKey(),
				               event.getStationIdAsString()));

		Station station = stationService.getIfExists(event.getStationId());
		NotificationEvent notificationEvent = DEVICE_OFFLINE.event(station, event.getDays());
		repository.insertEvent(event.companyId(), notificationEvent);
		LOGGER.debug("A new notification event Station Offilne has been created as a reaction of an event: " + event);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(ClientSoftwareOutdatedEvent event) {
		// Nothing is deleted first, so each outdated-software event adds another notification for
		// the station.
		NotificationEvent notificationEvent = NotificationDefinitions.CLIENT_SOFTWARE_OUTDATED.event(event.getStation(), event.getDays());
		repository.insertEvent(event.companyId(), notificationEvent);
		LOGGER.debug("A new notification event Client Software Outdated has been created as a reaction of an event: " + event);

	}

	/**
	 * Remove any previously created relevant notification events for the station and, for a regular source device,
	 * insert a DEVICES_REMOVED notification event
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationRemovedEvent event) {
		// Cleanup runs for every removed station, whatever its source type, and covers all device
		// notification definitions matched by the stationId attribute.
		removeStationNotifications(event.companyId(), event.getStationIdAsString());

		if (!event.getSourceType().isRegularSourceDevice()) {
			return;
		}

		NotificationEvent notificationEvent = DEVICES_REMOVED.event(event.getStationName());
		repository.insertEvent(event.companyId(), notificationEvent);
		LOGGER.debug("A new notification event Station Removed has been created as a reaction of an event: " + event);
	}

	private void removeStationNotifications(ByteString companyId, String stationId) {
		repository.delete(notificationsWithAttribute()
		                          .forCompany(companyId)
		                          .ofTypes(deviceNotificationDefinitions())
		                          .withAttribute("stationId", stationId));
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationsAwaitingActivationEvent event) {
		// The display count from the module setting is passed along with the stations; the
		// activation handler loops over the same count to find them again. Unlike the offline and
		// virus handlers, no earlier awaiting notification is removed here.
		NotificationEvent newEvent = MANY_DEVICES_AWAITING
				.event(event.stations(),
						event.days(),
						event.daysRemaining(),
						setting.getDeviceAwaitingActivationDisplayCount(),
						event.isCloseToExpiration());
		repository.insertEvent(event.companyId(), newEvent);
	}

	/**
	 * Insert a NEW_DEVICES_AWAITING event for the registered station, unless it is not a regular source device
	 * or it is a server in a company on the free pay as you go product
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationRegisteredEvent event) {
		// Non-regular source devices are filtered out before any lookup, so they cost no station
		// or billing query.
		if (!event.getSourceType().isRegularSourceDevice()) {
			return;
		}

		Station station = stationService.getIfExists(event.getStationId());

		// Windows servers in a pay-as-you-go company on the free product get no
		// awaiting-activation notification.
		if (isStationServerOnFree(event.companyId(), station)) {
			return;
		}

		// The notification is built from the station record looked up above rather than from the
		// event itself.
		NotificationEvent notificationEvent = NEW_DEVICES_AWAITING.event(station);
		repository.insertEvent(event.companyId(), notificationEvent);
		LOGGER.debug("A new notification event New Station Awaiting Activation has been created as a reaction of an event: " + event);
	}

	/**
	 * True only when both hold: the company is on free pay as you go and the station's platform is
	 * WIN_SRV. The billing check runs first, so the platform is read only for such companies.
	 */
	private boolean isStationServerOnFree(ByteString companyId, Station station) {
		if (!isCompanyInPAYGFree(companyId)) {
			return false;
		}

		boolean result = station.getPlatform() == StationPlatform.WIN_SRV;
		return result;
	}

	/**
	 * A billing model other than PAY_AS_YOU_GO gives false without a product lookup. Pay as you go
	 * with no company product gives true. With a product, the result is true only for
	 * ProductCode.FREE, so PAY_AS_YOU_GO with any other product gives false.
	 */
	private boolean isCompanyInPAYGFree(ByteString companyId) {
		BillingSetup setup = billingSetupService.getBillingSetup(companyId);
		BillingModel billingModel = setup.getBillingModel();
		if (billingModel != BillingModel.PAY_AS_YOU_GO) {
			return false;
		}

		Optional<ProductCode> maybeProduct = productService.getCompanyProduct(companyId);
		if (!maybeProduct.isPresent()) {
			return true;
		}

		return maybeProduct.get() == ProductCode.FREE;
	}

}
