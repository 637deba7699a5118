/*
 * Applies station messages to each station's stored Avast Business record and keeps that record in
 * step with the station lifecycle. Registering on the event bus in the constructor lets the handle
 * methods react to station creation, removal and reinstallation by creating or deleting the record
 * and the station's infected items. processAvastStatus runs the incoming status through each
 * configured stage, saves member changes when the record differs from its starting copy, and
 * publishes a sync event. receiveInfections turns infection packs into stored items, echoes every
 * pack ack in the confirmation, and publishes threat notifications.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.AvastBusinessRemovedEvent;
import com.avast.bc.common.event.AvastBusinessSyncedEvent;
import com.avast.bc.common.event.StationCreatedEvent;
import com.avast.bc.common.event.StationReinstalledEvent;
import com.avast.bc.common.event.StationRemovedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.common.model.db.stationlog.StationLog;
import com.avast.bc.common.model.internal.CargoCtl;
import com.avast.bc.common.model.internal.Range;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.avast.bc.common.service.AbstractPureStationAwareService;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.proto.AvastInfAV;
import com.avast.bc.proto.Cargo;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.product.avastbusiness.status.StatusStage;
import com.avast.bc.service.model.gpbconverter.infecteditem.InfectedItemConverter;
import com.avast.bc.station.StationService;
import com.avast.bc.util.assertion.ArgumentAssertion;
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

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link AvastBusinessService}
 *
 */
@Named
public class AvastBusinessServiceImpl extends AbstractPureStationAwareService implements AvastBusinessService {
    private static Logger LOGGER = LoggerFactory.getLogger(AvastBusinessServiceImpl.class);

    private final AvastBusinessManager avastBusinessManager;
    private final InfectedItemDao infectedItemDao;
    private final EventBus eventBus;
    private final List<StatusStage> statusStages;
    private final GroupDao groupDao;
    private final StationService stationService;

    @Inject
    public AvastBusinessServiceImpl(ClientDao clientDao, StationDao stationDao, AvastBusinessManager avastBusinessManager,
                                    InfectedItemDao infectedItemDao, EventBus eventBus, List<StatusStage> statusStages, GroupDao groupDao, StationService stationService) {
        super(clientDao, stationDao);
        this.avastBusinessManager = avastBusinessManager;
        this.infectedItemDao = infectedItemDao;
        this.eventBus = eventBus;
        this.statusStages = statusStages;
        this.groupDao = groupDao;
        this.stationService = stationService;
        // Registers this object so the @Subscribe handlers below receive station events; without
        // it, records would not be created or removed along with stations.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationCreatedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // Creates the business record for the new station, tied to its company.
        avastBusinessManager.createByStation(event.getStationId(), event.getCompanyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // The record and station are read before the deletes, so the removal event carries the
        // data that the deletes below remove.
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
        Station station = stationService.getIfExists(event.getStationId());
        eventBus.publish(new AvastBusinessRemovedEvent(avastBusiness, station));
        avastBusinessManager.deleteByStation(event.getStationId());
        // Infected items are deleted through their station foreign key after the record itself.
        infectedItemDao.deleteByForeignKey(event.getStationId(), Station.class);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationReinstalledEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // Cleanup targets the station's original id, deleting its record and infected items;
        // unlike removal, no event is published here.
        ByteString id = event.getOriginalStationId();
        avastBusinessManager.deleteByStation(id);
        infectedItemDao.deleteByForeignKey(id, Station.class);
    }

    @Override
    public Optional<AvastConfirm> processAvastStatus(ByteString senderId, AvastStatus avastStatus) {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
        ArgumentAssertion.mustNotBeNull(avastStatus, "avastStatus");

        Station station = getStation(senderId);
        // A station that is missing, or whose platform is unset or UNKNOWN, gets no processing and
        // no reply.
        if (station == null || station.getPlatform() == null || station.getPlatform() == StationPlatform.UNKNOWN) {
            return Optional.empty();
        }

        AvastConfirm.Builder response = AvastConfirm.newBuilder();

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station.getId(), station.getCompanyId());
        // Snapshot of the record before any stage runs. It is used to detect changes and is passed
        // as the prior state when members are modified.
        AvastBusiness avastBusinessOrigin = avastBusiness.copy();

        // Stages run in list order, and each sees the record as the earlier stages left it. If a
        // stage needs an update and the status carries it, the stage applies it to the record,
        // adds to the response and advances the revision. If the update is missing, the stage adds
        // a request for it to the response instead.
        for (StatusStage stage : statusStages) {
            if (stage.isUpdateNeeded(avastStatus, avastBusiness)) {
                if (stage.isUpdatePresent(avastStatus)) {
                    avastBusiness = stage.processChangingUpdate(avastStatus, avastBusiness, station);
                    response = stage.processResponsiveUpdate(avastStatus, response, senderId);
                    avastBusiness = stage.updateRevision(avastStatus, avastBusiness);
                } else {
                    response = stage.requestForUpdate(avastStatus, response);
                }
            }
        }
        // Compares the record after the stages with the snapshot; this flag decides whether to
        // persist and is also reported in the sync event.
        boolean dataWasChanged = !avastBusiness.isSame(avastBusinessOrigin);

        if (dataWasChanged) {
            // Changes are saved before the approval check below, so status changes from an
            // unapproved station are still stored even though it gets no reply.
            avastBusiness = avastBusinessManager.modifyMembersRelatedToStatusChanges(station, avastBusinessOrigin, avastBusiness);
        }

        if (station.getStatus() != StationStatus.APPROVED) {
            return Optional.empty();
        }

        // A revision status info of -1 suppresses the sync event; otherwise the event is published
        // even when no data changed.
        if (avastBusiness.getRevisionStatusInfo() != -1L) {
            eventBus.publish(new AvastBusinessSyncedEvent(station, avastBusiness, dataWasChanged));
        }

        // A null from buildOrNull becomes an empty Optional.
        return Optional.ofNullable(response.buildOrNull());
    }

    @Override
    public Optional<AvastConfirm> receiveStatistics(ByteString senderId, Cargo.CargoS cargoStatistics) {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
        ArgumentAssertion.mustNotBeNull(cargoStatistics, "cargoStatistics");

        Station station = getStation(senderId);
        // For an approved station the statistics are accepted, but nothing is stored and an empty
        // result is returned either way.
        if (station == null || station.getStatus() != StationStatus.APPROVED) {
            return Optional.empty();
        }

        // statistics are not saved

        return Optional.empty();
    }

    @Override
    public Optional<AvastConfirm> receiveInfections(ByteString senderId, Cargo.CargoI cargoInfections) {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
        ArgumentAssertion.mustNotBeNull(cargoInfections, "cargoInfections");

        Station station = getStation(senderId);
        if (station == null || station.getStatus() != StationStatus.APPROVED) {
            return Optional.empty();
        }

        CargoCtl.Builder cargoCtl = CargoCtl.newBuilder();

        // The feature toggle picks one of two paths. With chunks, a pack may carry many infections
        // and duplicates are filtered here by ack. Without chunks, each pack must carry exactly
        // one infection and duplicates are left to insert-or-ignore.
        if (BusinessConsoleFeature.INFECTIONS_RECEIVED_IN_CHUNKS.isActive()) {
            List<InfectedItem> infectedItemsReceived = Lists.newLinkedList();

            for (Cargo.CargoI.Pack pack : cargoInfections.getPackList()) {
                // Every ack is echoed in the confirmation, including acks of packs that carry no
                // load.
                if (pack.hasAck()) {
                    cargoCtl.addAck(pack.getAck());
                    LOGGER.debug("received event, ack: {}", pack.getAck());
                } else {
                    LOGGER.debug("received event, ack: <unknown>");
                }

                if (pack.hasLoad()) {
                    Cargo.CargoI.Msg msg = pack.getLoad();
                    infectedItemsReceived.addAll(msg.getInfectionList()
                            .stream()
                            .map(i -> new InfectedItemConverter(station.getCompanyId(), station.getId(), pack.getAck()).toModel(i))
                            .collect(Collectors.toList()));
                }
            }
            if (!infectedItemsReceived.isEmpty()) {
                List<Long> acksToInsert = infectedItemsReceived.stream().map(StationLog::getCargoAck).distinct().collect(Collectors.toList());
                // Acks already stored for this station mark packs received before; every item
                // carrying such an ack is dropped so that resent packs are not saved twice.
                List<Long> alreadyUsedAcks = infectedItemDao.getUsedAckByStation(station.getId(), Range.ranges(acksToInsert));

                // Example: received items with acks 10, 10 and 11, with ack 10 already stored,
                // leave only the item with ack 11.
                List<InfectedItem> infectedItemsToSave = infectedItemsReceived.stream().
                        filter(i -> !alreadyUsedAcks.contains(i.getCargoAck()))
                        .collect(Collectors.toList());

                infectedItemDao.batchCreate(infectedItemsToSave);
                // Notifications cover only the items that passed the ack filter.
                insertThreatsRelatedNotifications(station, infectedItemsToSave);
            }
        } else {
            List<InfectedItem> infectedItemsToSave = Lists.newLinkedList();

            for (Cargo.CargoI.Pack pack : cargoInfections.getPackList()) {
                if (pack.hasAck()) {
                    cargoCtl.addAck(pack.getAck());
                    LOGGER.debug("received event, ack: {}", pack.getAck());
                } else {
                    LOGGER.debug("received event, ack: <unknown>");
                }

                if (pack.hasLoad()) {
                    Cargo.CargoI.Msg msg = pack.getLoad();
                    // A pack with zero or several infections aborts the whole call with an
                    // exception before anything in it is saved.
                    if (msg.getInfectionCount() != 1) {
                        throw new IllegalStateException("Only one infection is allowed to be in one cargo pack in this version. INFECTIONS_RECEIVED_IN_CHUNKS FT is not enabled.");
                    }
                    AvastInfAV.AvastInfectedItem infection = msg.getInfection(0);
                    InfectedItem infectedItemModel = new InfectedItemConverter(station.getCompanyId(), station.getId(), pack.getAck()).toModel(infection);
                    infectedItemsToSave.add(infectedItemModel);
                }
            }
            if (!infectedItemsToSave.isEmpty()) {
                // Duplicates are skipped by insert-or-ignore; notifications are still published
                // for all converted items, whether or not the store kept them.
                infectedItemDao.batchInsertOrIgnore(infectedItemsToSave);
                insertThreatsRelatedNotifications(station, infectedItemsToSave);
            }
        }

        // The confirmation lists, in pack order, the ack of every pack that had one, whichever
        // path ran; it is returned even when no item was saved.
        AvastConfirm avastConfirm = AvastConfirm.newBuilder().withInfections(cargoCtl.build()).build();
        return Optional.ofNullable(avastConfirm);
    }

    private void insertThreatsRelatedNotifications(Station station, Collection<InfectedItem> infectedItemsToSave) {
        // Each call creates a new publisher, gives it the station and then the items, and
        // publishes.
        StationThreatsPublisher inserter = new StationThreatsPublisher(eventBus);
        inserter.forStation(station);
        inserter.forInfections(infectedItemsToSave);
        inserter.publish();
    }

    /**
     * Resolves the station's group name. It throws IllegalStateException, with ids hex-encoded in
     * the message, when the station has no group id or the group is not found.
     */
    private String getStationGroup(Station station){
        ByteString groupId =  station.getGroupId();
        if (groupId == null) {
            throw new IllegalStateException("Requested group is null. Group is attached to station [" + station.getIdAsString() + "] in company [" + Hex.encodeHexString(station.getCompanyId().toByteArray()) + "].");
        }

        Group group = groupDao.get(groupId);
        if  (group == null) {
            throw new IllegalStateException("Requested group [" + Hex.encodeHexString(groupId.toByteArray()) + "] was not found and cannot be accessed. Group is attached to station [" + station.getIdAsString() + "] in company [" + Hex.encodeHexString(station.getCompanyId().toByteArray()) + "].");
        }
        return group.getName();
    }
}
