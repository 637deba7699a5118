/*
 * Keeps each station's product record in step with station lifecycle events, and turns status,
 * statistics and infection uploads into confirm replies. The constructor subscribes the instance
 * to the event bus, so station created, removed and reinstalled events create or delete the record
 * through the manager. processAvastStatus runs the injected StatusStage list over a working record
 * and compares the result with an untouched copy. Only when the two differ does it publish change
 * events and persist through the manager. receiveInfections converts uploaded packs to infected
 * items, drops items whose cargo ack is already stored for the station, saves the rest in one
 * batch and publishes threat notifications.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.AvastBusinessService;
import com.avast.bc.product.antivirus.converter.InfectedItemConverter;
import com.avast.bc.product.antivirus.event.AvastBusinessRemovedEvent;
import com.avast.bc.product.antivirus.event.AvastBusinessSyncedEvent;
import com.avast.bc.product.antivirus.event.StationExtensionsBlockedEvent;
import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.product.antivirus.status.StatusStage;
import com.avast.bc.proto.Cargo;
import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.cargo.CargoCtl;
import com.avast.bc.station.cargo.Range;
import com.avast.bc.station.event.AvRestartRequiredEvent;
import com.avast.bc.station.event.StationCreatedEvent;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link AvastBusinessService}.
 */
@Named
public class AvastBusinessServiceImpl extends AbstractPureStationAwareService implements AvastBusinessService {

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Ctors & init
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Inject
	public AvastBusinessServiceImpl(ClientDao clientDao, StationDao stationDao, AvastBusinessManager avastBusinessManager, EventBus eventBus, InfectedItemDao infectedItemDao,
			List<StatusStage> statusStages, AvService avService) {

		super(clientDao, stationDao);

		this.avastBusinessManager = avastBusinessManager;
		this.eventBus = eventBus;
		this.infectedItemDao = infectedItemDao;
		this.statusStages = statusStages;
		this.avService = avService;

		// Subscribing here means the handlers can receive events as soon as the bean exists; every
		// field is assigned above, so a handler that fires straight away sees them set.
		eventBus.subscribe(this);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/** Logger. */
	private static Logger LOGGER = LoggerFactory.getLogger(AvastBusinessServiceImpl.class);

	/** Allows to manipulate avast business data. */
	private final AvastBusinessManager avastBusinessManager;

	/** Posts domain events. */
	private final EventBus eventBus;

	/** Allows to manipulate infected items records. */
	private final InfectedItemDao infectedItemDao;

	/** Mark all delegates of the StatusStage that share common tasks for processing the status message. */
	private final List<StatusStage> statusStages;

	/** AvService (antivirus domain) */
	private final AvService avService;

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationCreatedEvent event) {
		ArgumentAssertion.mustNotBeNull(event, "event");
		// Creates the record for the new station under the event's company.
		avastBusinessManager.createByStation(event.getStationId(), event.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationRemovedEvent event) {

		ArgumentAssertion.mustNotBeNull(event, "event");

		// The record is read and published before deleteByStation runs, so subscribers to the
		// removed event still get its data together with the station.
		AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
		eventBus.publish(new AvastBusinessRemovedEvent(avastBusiness, event.getStation()));

		avastBusinessManager.deleteByStation(event.getStationId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationReinstalledEvent event) {
		ArgumentAssertion.mustNotBeNull(event, "event");
		// A reinstall is keyed by the original station id, so the old installation's record is
		// deleted; this handler creates no new record.
		ByteString id = event.getOriginalStationId();
		avastBusinessManager.deleteByStation(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<AvastConfirm> processAvastStatus(ByteString senderId, AvastStatus avastStatus) {

		ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
		ArgumentAssertion.mustNotBeNull(avastStatus, "avastStatus");

		Station station = getStation(senderId);
		// Status from a sender with no known station, or whose platform is null or UNKNOWN, is
		// ignored and gets no reply.
		if ((station == null) || (station.getPlatform() == null) || (station.getPlatform() == StationPlatform.UNKNOWN)) {
			return Optional.empty();
		}

		AvastConfirm.Builder response = AvastConfirm.newBuilder();
		ByteString companyId = station.getCompanyId();
		AvastBusiness avastBusiness = avastBusinessManager.getByStation(station.getId(), companyId);
		// The copy stays untouched as the baseline, because the stages may return changed records
		// and the checks after the loop need the difference between the two.
		AvastBusiness avastBusinessOrigin = avastBusiness.copy();

		// Stages run in injected list order, and each one receives the record and builder returned
		// by the previous stage. A stage that needs no update is skipped. If the status carries
		// the update, the stage applies it, adds its reply part and updates the revision;
		// otherwise it only asks the station to send that update.
		for (StatusStage stage : statusStages) {

			if (!stage.isUpdateNeeded(avastStatus, avastBusiness)) {
				continue;
			}

			if (stage.isUpdatePresent(avastStatus)) {

				avastBusiness = stage.processChangingUpdate(avastStatus, avastBusiness, station);
				response = stage.processResponsiveUpdate(avastStatus, response, senderId);
				avastBusiness = stage.updateRevision(avastStatus, avastBusiness);
			} else {

				response = stage.requestForUpdate(avastStatus, response);
			}
		}

		// The flag checks and the persist call below run only when isSame against the baseline
		// reports a difference.
		boolean dataWasChanged = !avastBusiness.isSame(avastBusinessOrigin);

		if (dataWasChanged) {

			// Extension blocked state changed
			if (avastBusinessOrigin.getDriverBlockedInteractionRequired() != avastBusiness.getDriverBlockedInteractionRequired()) {
				// Published only when the driver-blocked interaction flag flipped, carrying its
				// new value.
				eventBus.publish(new StationExtensionsBlockedEvent(station, avastBusiness.getDriverBlockedInteractionRequired()));
			}

			// Restart flag changed, publish it for the station's AV record
			if (avastBusinessOrigin.getRestartIsRequired() != avastBusiness.getRestartIsRequired()) {
				// The restart event is addressed by the AV record's device id. Without an AV
				// record only a warning is logged and no event goes out, but the record is still
				// persisted below.
				Optional<Av> av = avService.getByStationId(station.getId());
				if (!av.isPresent()) {
					LOGGER.warn("Can't save reboot status for device. Missing AV record for station with ID: {}", IdUtil.idAsString(station.getId()));
				} else {
					eventBus.publish(new AvRestartRequiredEvent(companyId, av.get().getDeviceId(), avastBusiness.getRestartIsRequired()));
				}
			}

			// The manager receives both the baseline and the changed record; its return value
			// replaces the working record that the synced event below carries.
			avastBusiness = avastBusinessManager.modifyMembersRelatedToStatusChanges(station, avastBusinessOrigin, avastBusiness);
		}

		// Changes are stored for any station that got this far, but only APPROVED stations get the
		// synced event and a reply.
		if (station.getStatus() != StationStatus.APPROVED) {
			return Optional.empty();
		}

		// A status-info revision of -1 suppresses the synced event; the reply is still returned.
		if (avastBusiness.getRevisionStatusInfo() != -1) {
			eventBus.publish(new AvastBusinessSyncedEvent(station, avastBusiness, dataWasChanged));
		}

		// When buildOrNull returns null, ofNullable turns it into an empty result.
		return Optional.ofNullable(response.buildOrNull());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<AvastConfirm> receiveStatistics(ByteString senderId, Cargo.CargoS cargoStatistics) {
		ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
		ArgumentAssertion.mustNotBeNull(cargoStatistics, "cargoStatistics");

		Station station = getStation(senderId);
		// Unknown senders and stations that are not APPROVED get an empty result.
		if ((station == null) || (station.getStatus() != StationStatus.APPROVED)) {
			return Optional.empty();
		}

		// TODO - process statistics.

		return Optional.empty();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("boxing")
	@Override
	public Optional<AvastConfirm> receiveInfections(ByteString senderId, Cargo.CargoI cargoInfections) {

		// params check
		ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
		ArgumentAssertion.mustNotBeNull(cargoInfections, "cargoInfections");

		// get station
		Station station = this.getStation(senderId);
		// Infections from unknown senders or stations that are not APPROVED are neither saved nor
		// acknowledged.
		if (station == null || station.getStatus() != StationStatus.APPROVED) {
			return Optional.empty();
		}

		// prepare CargoCtl
		CargoCtl.Builder cargoCtl = CargoCtl.newBuilder();

		// loop through packs
		List<InfectedItem> infectedItemsReceived = Lists.newLinkedList();
		// Each pack's ack, when present, goes into the reply's CargoCtl whether or not the pack
		// has a load. The station therefore gets the ack even when its items are dropped below as
		// duplicates.
		for (Cargo.CargoI.Pack pack : cargoInfections.getPackList()) {

			// collect ack
			if (pack.hasAck()) {
				cargoCtl.addAck(pack.getAck());
				LOGGER.debug("received event, ack: {}", pack.getAck());
			} else {
				LOGGER.debug("received event, ack: <unknown>");
			}

			// process load
			if (pack.hasLoad()) {

				// Each infection is converted with the station's company and id and the pack's
				// ack; that ack is what later detects re-sent packs.
				Cargo.CargoI.Msg msg = pack.getLoad();

				// convert infected items
				infectedItemsReceived.addAll(msg.getInfectionList().stream()
						.map(i -> new InfectedItemConverter(station.getCompanyId(), station.getId(), pack.getAck()).toModel(i))
						.collect(Collectors.toList()));
			}
		}

		// When no pack carried infections, nothing is queried or saved, but the acks are still
		// confirmed.
		if (!infectedItemsReceived.isEmpty()) {

			// get existing CargoAcks in db
			List<Long> acksToInsert = infectedItemsReceived.stream()
					.map(StationLog::getCargoAck)
					.distinct()
					.collect(Collectors.toList());

			// The distinct acks are turned into ranges for the lookup, and the DAO returns those
			// already stored for this station. Example: items with acks 5, 5 and 7 give [5, 7]; if
			// 5 is stored, only the item with ack 7 is saved.
			List<Long> alreadyUsedAcks = infectedItemDao.getUsedAckByStation(station.getId(), Range.ranges(acksToInsert));

			// save new infections
			List<InfectedItem> infectedItemsToSave = infectedItemsReceived.stream()
					.filter(i -> !alreadyUsedAcks.contains(i.getCargoAck()))
					.collect(Collectors.toList());

			// Saved in one batch; the list is empty when every ack was already used.
			infectedItemDao.batchCreate(infectedItemsToSave);

			// Notifications go out only for the newly saved items, not for the dropped duplicates.
			insertThreatsRelatedNotifications(station, infectedItemsToSave);
		}

		// build response
		AvastConfirm avastConfirm = AvastConfirm.newBuilder().withInfections(cargoCtl.build()).build();

		// return
		return Optional.ofNullable(avastConfirm);
	}

	/**
	 * Save threats related notifications
	 * 
	 * @param station
	 * @param infectedItemsToSave
	 */
	private void insertThreatsRelatedNotifications(Station station, Collection<InfectedItem> infectedItemsToSave) {

		// A fresh publisher is built on each call; station and infections are set on it before
		// publish is called.
		StationThreatsPublisher inserter = new StationThreatsPublisher(eventBus);
		inserter.forStation(station);
		inserter.forInfections(infectedItemsToSave);
		inserter.publish();
	}
}
