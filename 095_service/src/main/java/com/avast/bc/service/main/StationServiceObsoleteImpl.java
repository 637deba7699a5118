/*
 * Creates, updates, queries and removes station records for a company, and reacts to event-bus
 * events about clients and stations. A station-type client creation makes a REGISTERED station, an
 * imported MIGRATION_IMPORTED station, or refreshes an existing migrating station. Later, a sync
 * (whose event this class publishes itself) or an update event moves a REGISTERED or migrating
 * station to UNAPPROVED once it has reported station info, then publishes StationRegisteredEvent.
 * Housekeeping scans a company's UNAPPROVED stations against configured day thresholds and
 * publishes awaiting-activation alerts. The remaining methods mostly delegate reads and writes to
 * the station DAO, lifecycle manager, flag manager, detail compiler and policy assignment service.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.ReinstallHistoryDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.ClientCreatedEvent;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.MigrationImportedClientCreatedEvent;
import com.avast.bc.common.event.MigrationRegisteredClientCreatedEvent;
import com.avast.bc.common.event.StationCreatedEvent;
import com.avast.bc.common.event.StationFeaturesChangedEvent;
import com.avast.bc.common.event.StationRegisteredEvent;
import com.avast.bc.common.event.StationSyncedEvent;
import com.avast.bc.common.event.StationUpdatedDomainEvent;
import com.avast.bc.common.event.StationsAwaitingActivationEvent;
import com.avast.bc.common.event.StationsMovedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.ClientDeviceType;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationCountStats;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.internal.station.StationSourceType;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.common.model.web.StationViewConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractStationAwareService;
import com.avast.bc.config.settings.StationSettings;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.aggregator.StationProtectionStatusAggregator;
import com.avast.bc.service.component.station.StationDetailCompiler;
import com.avast.bc.service.component.station.StationFlagManager;
import com.avast.bc.service.component.station.StationInfoUpdater;
import com.avast.bc.service.component.station.StationLifecycleManager;
import com.avast.bc.service.component.station.duplicity.StationDuplicityInspector;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service which provides main functions for Station objects
 */
public class StationServiceObsoleteImpl extends AbstractStationAwareService<Station> implements StationServiceObsolete {

    private static final Logger LOGGER = LoggerFactory.getLogger(StationServiceObsoleteImpl.class);
    private final ReinstallHistoryDao reinstallHistoryDao;
    private final StationDetailCompiler stationDetailCompiler;
    private final StationFlagManager stationFlagManager;
    private final StationDuplicityInspector stationDuplicityInspector;
    private final SubscriptionManagerObsolete subscriptionManager;
    private final ProductService productService;
    private final GroupService groupService;
    private final StationProtectionStatusAggregator stationProtectionStatusAggregator;
    private final StationLifecycleManager stationLifecycleManager;
    private final InstalledProductsRepository installedProductsRepository;
    private final EventBus eventBus;
    /**
     * Source of every timestamp written to new or paired stations and of the age check behind the
     * awaiting-activation alerts.
     */
    private final Clock clock;
    /**
     * Supplies the alert day thresholds checked in the constructor and read during housekeeping,
     * plus the switch that enables duplicity search after registration.
     */
    private final StationSettings stationSettings;
    private final StationInfoUpdater stationInfoUpdater;
    private final PolicyAssignmentService policyAssignmentService;

    /**
     * stationDao and clientDao are not declared here, so their assignments fill fields inherited
     * from the superclass.
     */
    public StationServiceObsoleteImpl(StationDao stationDao,
                                      ClientDao clientDao,
                                      ReinstallHistoryDao reinstallHistoryDao,
                                      StationDetailCompiler stationDetailCompiler,
                                      StationFlagManager stationFlagManager,
                                      StationDuplicityInspector stationDuplicityInspector,
                                      SubscriptionManagerObsolete subscriptionManager,
                                      ProductService productService,
                                      GroupService groupService,
                                      StationProtectionStatusAggregator stationProtectionStatusAggregator,
                                      StationLifecycleManager stationLifecycleManager,
                                      InstalledProductsRepository installedProductsRepository,
                                      EventBus eventBus, Clock clock,
                                      StationSettings stationSettings,
                                      StationInfoUpdater stationInfoUpdater, PolicyAssignmentService policyAssignmentService) {
        this.stationDao = stationDao;
        this.clientDao = clientDao;
        this.reinstallHistoryDao = reinstallHistoryDao;
        this.stationDetailCompiler = stationDetailCompiler;
        this.stationFlagManager = stationFlagManager;
        this.stationDuplicityInspector = stationDuplicityInspector;
        this.subscriptionManager = subscriptionManager;
        this.productService = productService;
        this.groupService = groupService;
        this.stationProtectionStatusAggregator = stationProtectionStatusAggregator;
        this.stationLifecycleManager = stationLifecycleManager;
        this.installedProductsRepository = installedProductsRepository;
        this.eventBus = eventBus;
        this.clock = clock;
        this.stationSettings = stationSettings;
        this.stationInfoUpdater = stationInfoUpdater;
        this.policyAssignmentService = policyAssignmentService;
        // Each alert threshold must not exceed the maximum, so the daysRemaining computed by both
        // notify methods is not negative for the values read here; for example, primary 7 with max
        // 30 gives 23 remaining days.
        Preconditions.checkArgument(stationSettings.getStationAwaitingActivationEventDaysPrimary() <= stationSettings.getStationAwaitingActivationEventMaxDays(),
                "stationAwaitingActivationEventDaysPrimary must not be bigger than stationAwaitingActivationEventMaxDays.");
        Preconditions.checkArgument(stationSettings.getStationAwaitingActivationEventDaysSecondary() <= stationSettings.getStationAwaitingActivationEventMaxDays(),
                "stationAwaitingActivationEventDaysSecondary must not be bigger than stationAwaitingActivationEventMaxDays.");
        // Subscribing comes after every field is assigned, so no handler can run against a
        // half-built instance.
        this.eventBus.subscribe(this);
    }

    /**
     * Hands the station DAO to the generic lookups in the superclass.
     */
    @Override
    protected StationDao getDao() {
        return stationDao;
    }

    /**
     * Each housekeeping event runs both awaiting-activation checks for the event's company.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(HouseKeepEvent event) {
        notifyIfStationsAwaitingActivation(event.companyId());
    }

    /**
     * Only clients whose device type is DEVICE_STATION lead to a station; every other client type
     * returns without any change.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(ClientCreatedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        Company.checkCompanyId(event.companyId());

        BcClient client = event.getClient();
        if (client.getDeviceType() != ClientDeviceType.DEVICE_STATION) {
            return;
        }

        // The two migration subtypes must be tested before the general branch, otherwise every
        // event would fall through to a regular station creation.
        if (event instanceof MigrationRegisteredClientCreatedEvent) {
            MigrationRegisteredClientCreatedEvent migration = (MigrationRegisteredClientCreatedEvent) event;
            pairRegularWithMigratingDevice(event.companyId(), client, migration.migratingStation(), event.getOptStationInfo());
        } else if (event instanceof MigrationImportedClientCreatedEvent) {
            MigrationImportedClientCreatedEvent migration = (MigrationImportedClientCreatedEvent) event;
            createImportedMigratingDevice(event.companyId(), client, migration.groupId(), migration.stationName());
        } else {
            createRegularDevice(event.companyId(), client, event.getOptStationInfo(), event.getOptHardwareGuid());
        }
    }

    /**
     * Resolves the updated station and runs the same transition as a sync; an unknown id throws
     * EntityNotFoundException out of the handler.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationUpdatedDomainEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        Company.checkCompanyId(event.companyId());
        Station station = stationDao.get(event.getUpdatedStationId());
        if (station == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, event.getStationId()));
        }
        performActionsWhenStationGoesAliveAfterRegistration(event.companyId(), station);
    }

    /**
     * Reached after stationSynced publishes its event, so every sync of a REGISTERED or migrating
     * station is a chance to advance its status.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationSyncedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        Company.checkCompanyId(event.companyId());
        Station station = stationDao.get(event.getStationId());
        if (station == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, event.getStationId()));
        }
        performActionsWhenStationGoesAliveAfterRegistration(event.companyId(), station);
    }

    /**
     * Advances only stations in REGISTERED, MIGRATION_IMPORTED or MIGRATION_PENDING; any other
     * status, such as APPROVED, falls through the switch with no change and no event.
     */
    private void performActionsWhenStationGoesAliveAfterRegistration(ByteString companyId, Station station) {
        Station updatedStation = null;
        StationStatus originalStatus = station.getStatus();
        switch (originalStatus) {
            case REGISTERED:
            case MIGRATION_IMPORTED:
            case MIGRATION_PENDING:
                // An info revision above zero means station info has been stored at least once;
                // with revision 0 updatedStation stays null and the method stops.
                if (station.getInfoRevision() > 0) {
                    // We received StationInfo from BC server > station is now UNAPPROVED waiting for approval
                    updatedStation = stationLifecycleManager.stationUnapproved(station);
                }
                // Covers both a station without info yet and a null result from the lifecycle
                // manager, so no registration event fires in either case.
                if (updatedStation == null) {
                    // If something went wrong, stop the process here and do not publish new event
                    return;
                }
                StationStatus updatedStatus = updatedStation.getStatus();
                // Events fire only when the lifecycle manager really produced UNAPPROVED.
                if (updatedStatus != StationStatus.UNAPPROVED) {
                    // Check if the station has correct status before firing any events
                    return;
                }
                // Branches on the status before the change, because updatedStation now always
                // reads UNAPPROVED.
                switch (originalStatus) {
                    case REGISTERED:
                        LOGGER.debug("Station status was changed: stationId=[{}], from=[{}], to=[{}]",
                                updatedStation.getIdAsString(), StationStatus.REGISTERED, StationStatus.UNAPPROVED);
                        // The duplicity inspector may return a different station object, which
                        // then becomes the one flagged and published.
                        if (stationSettings.isEnableSearchForStationDuplicityAfterRegistration()) {
                            updatedStation = stationDuplicityInspector.execute(updatedStation);
                        }

                        // A station carrying the REINSTALLED flag is announced as REINSTALLED, any
                        // other as REGULAR.
                        StationSourceType stationSourceType = stationFlagManager.hasStationFlag(updatedStation, StationFlagType.REINSTALLED) ?
                                StationSourceType.REINSTALLED
                                : StationSourceType.REGULAR;
                        eventBus.publish(new StationRegisteredEvent(updatedStation, stationSourceType));
                        break;
                    case MIGRATION_IMPORTED:
                    case MIGRATION_PENDING:
                        LOGGER.debug("Moving to APPROVED. Subscribe to products during station merge. keep=[{}]", updatedStation.getIdAsString());
                        // A migrated station is subscribed to the company's product, or to FREE
                        // when the company has none, before its registration event goes out.
                        ProductCode companyProduct = productService.getCompanyProduct(companyId).orElse(ProductCode.FREE);
                        StationProductChange stationProductChange = new StationProductChange(updatedStation.getId(), Collections.singletonList(companyProduct), Collections.emptyList());
                        // The change map holds a single entry keyed by this station's id, adding
                        // the one product and removing none.
                        subscriptionManager.subscribeToProducts(updatedStation.getCompanyId(), "Registration Manager", Collections.emptyList(), Collections.emptyList(), ImmutableMap.of(updatedStation.getId(), stationProductChange));
                        eventBus.publish(new StationRegisteredEvent(updatedStation, StationSourceType.MIGRATED));
                        break;
                }
                break;
        }
    }


    /**
     * Refreshes a station that already exists for a migrating device instead of creating a new
     * one; the copy is what gets its registration, sync and threshold times set to now before
     * updateAfterMigrate stores it.
     */
    private void pairRegularWithMigratingDevice(ByteString companyId, BcClient client, Station migratingStation, Optional<StationInfoResponse> optStationInfo) {
        Station station = migratingStation.copy();
        station.setRegistration(clock.millis());
        station.setSyncTime(clock.millis());
        station.setStatusThresholdTime(clock.millis());
        Station updatedStation = stationDao.updateAfterMigrate(station);
        // Station info sent with the client creation is applied on top of the stored result, then
        // the MIGRATED flag is set on that result.
        if (optStationInfo.isPresent()) {
            updatedStation = stationInfoUpdater.updateWithStationInfo(updatedStation, optStationInfo.get());
        }
        stationFlagManager.arrangeStationFlag(updatedStation, StationFlagType.MIGRATED);
        LOGGER.debug("Station was paired with migrating device > updated station [{}]; client [{}]", updatedStation, client);
    }

    /**
     * Builds a placeholder for an imported device that has not reported yet: its times are 0 and
     * its license revision is -1.
     */
    private void createImportedMigratingDevice(ByteString companyId, BcClient client, ByteString groupId, String name) {
        Station station = new Station();
        station.setBcClientId(client.getId());
        station.setCompanyId(companyId);
        station.setRegistration(0);
        station.setSyncTime(0L);
        station.setStatusThresholdTime(0L);
        station.setHealth(StationHealth.AWAITING_ACTIVATION);
        station.setPlatform(StationPlatform.UNKNOWN);
        station.setLicenseRevisionNumber(-1L);
        // The supplied name serves as both name and label, and the station goes into the caller's
        // group rather than the default one.
        station.setName(name);
        station.setLabel(name);
        station.setStatus(StationStatus.MIGRATION_IMPORTED);
        station.setGroupId(groupId);

        // The station stays MIGRATION_IMPORTED until a sync or update with stored station info
        // moves it to UNAPPROVED.
        Station createdStation = stationDao.create(station);
        // Fire event for further processing
        eventBus.publish(new StationCreatedEvent(createdStation));
    }

    /**
     * A client counts as cloned when its origin client id is non-null and non-empty.
     */
    private void createRegularDevice(ByteString companyId, BcClient client, Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid) {
        boolean clonedStation = false;
        long licenceRevisionNumber = -1;
        ByteString originClientId = client.getOriginClientId();
        clonedStation = originClientId != null && !originClientId.isEmpty();

        Station originStation = null;
        if (clonedStation) {
            // The origin station is found through the origin client's device id; a missing client,
            // device id or station leaves originStation null.
            BcClient originClient = clientDao.get(originClientId);
            if (originClient != null && originClient.getDeviceId() != null) {
                originStation = stationDao.get(originClient.getDeviceId());
                if (originStation != null) {
                    // The clone continues the origin's license revision, for example an origin at
                    // 4 gives 5; without an origin station it starts at -1.
                    licenceRevisionNumber = originStation.getLicenseRevisionNumber() + 1;
                }
            }
        }
        Station station = new Station();
        station.setBcClientId(client.getId());
        station.setCompanyId(companyId);
        station.setRegistration(clock.millis());
        station.setSyncTime(clock.millis());
        station.setStatusThresholdTime(clock.millis());
        station.setHealth(StationHealth.AWAITING_ACTIVATION);
        station.setPlatform(StationPlatform.UNKNOWN);
        station.setLicenseRevisionNumber(licenceRevisionNumber);
        station.setStatus(StationStatus.REGISTERED);
        // A new regular station always starts in the company's default group.
        station.setGroupId(groupService.getDefault(companyId).getId());

        Station createdStation = stationDao.create(station);
        // Info included with the client creation is applied right after the insert, so a later
        // sync can move the station to UNAPPROVED without waiting for a separate info update.
        if (optStationInfo.isPresent()) {
            createdStation = stationInfoUpdater.updateWithStationInfo(createdStation, optStationInfo.get());
        }

        // The CLONED flag is set even when no origin station was found; the created event then
        // carries a null origin station id.
        if (clonedStation) {
            stationFlagManager.arrangeStationFlag(createdStation, StationFlagType.CLONED);

            ByteString origStationId = null;
            if (originStation != null) {
                origStationId = originStation.getId();
            }

            eventBus.publish(new StationCreatedEvent(createdStation, true, origStationId));
        } else {
            // Fire event for further processing
            eventBus.publish(new StationCreatedEvent(createdStation));
        }
    }

    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return stationDao.getByCompanyAndConstraint(companyId, query);
    }

    @Override
    public StationViewConstrainedResult getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // Pairs the constrained view page with the company's count of alive stations.
        return StationViewConstrainedResult.fromConstrainedQueryResult(stationDao.getViewByCompanyAndConstraint(companyId, query), stationDao.getCountAliveByCompany(companyId));
    }

    @Override
    public int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return stationDao.getViewCountByCompanyAndConstraint(companyId, query);
    }

    @Override
    public StationProtectionStatus getProtectionStatusByStationId(ByteString id) {
        // Loads the station through getCheckExists, then lets the aggregator compute its
        // protection status.
        return stationProtectionStatusAggregator.getStationProtectionStatus(stationDao.getCheckExists(id));
    }

    @Override
    public List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return stationDao.getFilterCountersByCompanyAndConstraint(companyId, query);
    }

    @Override
    public List<StationView> getApprovedWithProducts(ByteString companyId) {
        return stationDao.getViewByCompanyAndStatusWithProducts(companyId, StationStatus.APPROVED);
    }

    @Override
    public StationView getViewByStationId(ByteString id) {
        // A null view from the DAO becomes ENTITY_NOT_FOUND.
        StationView result = stationDao.getViewByStationId(id);
        if (result == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ENTITY_NOT_FOUND);
        }
        return result;
    }

    @Override
    public List<StationView> getViewByStationIds(List<ByteString> idList) {
        // An empty id list returns an empty list without querying the DAO.
        if (idList.isEmpty()) {
            return Collections.emptyList();
        }

        return stationDao.getViewByStationIds(idList);
    }

    @Override
    public StationDetail getDetailByStationId(ByteString id) {
        // The DAO supplies the raw detail, and the detail compiler enriches it before it is
        // returned.
        return stationDetailCompiler.enrich(stationDao.getDetailByStationId(id));
    }

    @Override
    public List<StationDetail> getDetailByStationIds(List<ByteString> idList) {
        return stationDetailCompiler.enrich(stationDao.getDetailByStationIds(idList));
    }

    @Override
    public StationDetail updateStationDetail(StationDetail stationDetail) {
        Station station = stationDao.getCheckExists(stationDetail.getId());
        // An assignment request is resolved from the station's current policy and the requested
        // one; when resolution yields none, no assignment is attempted.
        Optional<PolicyAssignmentRequest> maybeAssignment = PolicyAssignmentRequest.resolveRequestForStation(station,
                station.getPolicyId(),
                stationDetail.getPolicyId());
        if (maybeAssignment.isPresent()) {
            // A successful assignment changes the stored station, so the detail's version is
            // reloaded; the final update then runs against the current version and not the one the
            // caller sent.
            var success = policyAssignmentService.assignPolicy(maybeAssignment.get());
            if (success) {
                // Refresh the version after the station was changed by the policy assignment
                stationDetail.setVersion(stationDao.get(stationDetail.getId()).getVersion());
            }
        }
        return stationDao.updateStationDetail(stationDetail, stationDetail.getVersion());
    }

    /**
     * Changes the group on the caller's view object itself, then treats a non-null DAO result as a
     * successful move.
     */
    @Override
    public boolean updateStationGroup(ByteString targetGroupId, StationView station) {
        ByteString originalGroupId = station.getGroupId();
        station.setGroupId(targetGroupId);

        final boolean moved = stationDao.updateStationGroup(station, station.getVersion()) != null;

        // A move event with the old and new group is published only when the DAO reports the move.
        if (moved) {
            eventBus.publish(new StationsMovedEvent(
                    station.getCompanyId(),
                    Collections.singletonList(station.getId()),
                    originalGroupId,
                    targetGroupId));
        }

        return moved;
    }

    @Override
    public boolean batchUpdateStationGroup(ByteString targetGroupId, List<StationView> stations) {
        ByteString originalGroupId = null;
        for (StationView station : stations) {
            originalGroupId = station.getGroupId();
            station.setGroupId(targetGroupId);
        }

        final boolean moved = stationDao.batchUpdateStationGroup(stations) != null;

        // An empty list publishes nothing, which also keeps publishStationsMoved from reading the
        // first element of an empty list.
        if ((!stations.isEmpty()) && moved) {
            publishStationsMoved(originalGroupId, targetGroupId, stations);
        }

        return moved;
    }

    private void publishStationsMoved(ByteString originalGroupId, ByteString targetGroupId, List<StationView> stations) {
        // The company id of the event comes from the first station in the list.
        final ByteString companyId = stations.get(0).getCompanyId();
        final List<ByteString> stationIdList = stations.stream().map(Persistable::getId).collect(Collectors.toList());
        eventBus.publish(new StationsMovedEvent(companyId, stationIdList, originalGroupId, targetGroupId));
    }

    @Override
    public void deleteDevice(ByteString id) {
        stationLifecycleManager.deleteDevice(id);
    }

    /**
     * Deletes one id at a time, so an exception from one deletion leaves the later ids untouched.
     */
    @Override
    public void deleteDevices(ByteString[] ids) {
        for (ByteString id : ids) {
            deleteDevice(id);
        }
    }

    @Override
    public void delete(ByteString id, long version) {
        deleteDevice(id);
    }

    /**
     * A null sender or a sender without a station is ignored, and no error is raised.
     */
    @Override
    public void processClientFarewell(ByteString senderId) {
        if (senderId == null) {
            return;
        }
        Station station = getStation(senderId);
        if (station == null) {
            return;
        }

        stationLifecycleManager.stationFarewell(station);
    }

    @Override
    public void stationSynced(ByteString senderId, SyncStatus syncStatus) {
        // An unknown sender returns without updating anything or publishing an event.
        Station station = getStation(senderId);
        if (station == null) {
            return;
        }

        // The sync time comes from the reported sync status, not from the clock; the stored result
        // is what the StationSyncedEvent carries back to this service's handler.
        station.setSyncTime(syncStatus.getSyncTime());
        Station updatedStation = stationDao.updateStationSyncTime(station);
        eventBus.publish(new StationSyncedEvent(updatedStation));
    }

    @Override
    public void updateStationFeatures(ByteString stationId, Collection<BCLicenseFeature> featuresToInstall, Collection<BCLicenseFeature> featuresToUninstall) {
        Station station = stationDao.getCheckExists(stationId);
        // The same install and uninstall feature sets are applied to every product installed on
        // the station, and one change event follows after all products are updated.
        InstalledProductsContainer products = installedProductsRepository.getStationProducts(station);
        for (InstalledProduct product : products) {
            installedProductsRepository.updateProduct(product)
                    .withAddedFeatures(featuresToInstall)
                    .withoutFeatures(featuresToUninstall)
                    .update();
        }

        eventBus.publish(new StationFeaturesChangedEvent(station));
    }

    @Override
    public ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId) {
        Station station = stationDao.getCheckExists(stationId);
        // Reinstall history is looked up by company and hardware unique id, so it spans every
        // record sharing that hardware id within the company.
        return ReinstallHistoryView.newBuilder()
                .withData(reinstallHistoryDao.getViewByCompanyAndHwUniqueId(station.getCompanyId(), station.getHwUniqueId()))
                .build();
    }

    @Override
    public int getCountReinstallHistoryByStation(ByteString stationId) {
        Station station = stationDao.getCheckExists(stationId);
        // Counts the same history that getReinstallHistoryByStation returns, using the same
        // company and hardware id key.
        return reinstallHistoryDao.getCountByCompanyAndHwUniqueId(station.getCompanyId(), station.getHwUniqueId());
    }

    private void notifyIfStationsAwaitingActivation(ByteString companyId) {
        Company.checkCompanyId(companyId);
        LOGGER.debug("Checking company against activation awaiting for company " + companyId);

        // The company's stations are loaded once and shared by both alert checks.
        Collection<Station> stations = ofCompany(companyId);

        // The first alert uses the primary day threshold, the close-to-expiration alert uses the
        // secondary one, and both measure their remaining days against the same maximum.
        notifyFirstAlertIfDevicesAwaitingActivation(companyId, stations,
                stationSettings.getStationAwaitingActivationEventDaysPrimary(),
                stationSettings.getStationAwaitingActivationEventMaxDays());
        notifyCloseToExpirationIfDevicesAwaitingActivation(companyId, stations,
                stationSettings.getStationAwaitingActivationEventDaysSecondary(),
                stationSettings.getStationAwaitingActivationEventMaxDays());
    }

    private Collection<Station> ofCompany(ByteString companyId) {
        return stationDao.getByForeignKey(companyId, Company.class);
    }

    /**
     * Publishes nothing when no station matches; otherwise one event covers all matching stations.
     */
    private void notifyFirstAlertIfDevicesAwaitingActivation(ByteString companyId, Collection<Station> stations, int days, int maxDays) {
        Collection<Station> awaitingDevices = awaitingDevicesDays(stations, days);
        if (awaitingDevices.isEmpty()) {
            return;
        }

        // Example: days 7 and maxDays 30 give an event reporting 7 days waited and 23 remaining.
        int daysRemaining = maxDays - days;
        StationsAwaitingActivationEvent event = StationsAwaitingActivationEvent.firstAlert(companyId, awaitingDevices, days, daysRemaining);
        eventBus.publish(event);
    }

    private void notifyCloseToExpirationIfDevicesAwaitingActivation(ByteString companyId, Collection<Station> stations, int days, int maxDays) {
        Collection<Station> awaitingDevices = awaitingDevicesDays(stations, days);
        if (awaitingDevices.isEmpty()) {
            return;
        }

        // Example: secondary threshold 25 with maximum 30 reports 5 days remaining.
        int daysRemaining = maxDays - days;
        StationsAwaitingActivationEvent event = StationsAwaitingActivationEvent.closeToExpiration(companyId, awaitingDevices, days, daysRemaining);
        eventBus.publish(event);
    }

    /**
     * Keeps only UNAPPROVED stations whose last status threshold time isLastStatusThresholdDaysOld
     * reports as the given number of days old against the clock; other statuses never trigger an
     * alert.
     */
    private Collection<Station> awaitingDevicesDays(Collection<Station> devices, int days) {
        Collection<Station> deadlinedStations = devices.stream()
                .filter(s -> s.getStatus() == StationStatus.UNAPPROVED)
                .filter(s -> s.isLastStatusThresholdDaysOld(days, clock))
                .collect(Collectors.toCollection(ArrayList::new));
        return deadlinedStations;
    }

    @Override
    public void dismissStationFlag(ByteString stationId, StationFlagType flagType) {
        stationFlagManager.dismissStationIdFlag(stationId, flagType);
    }

    @Override
    public StationCountStats getStationStatusOverview(ByteString companyId) {
        // Counts come per status from the DAO; a status missing from the map contributes 0 to
        // every sum below.
        final Map<StationStatus, Integer> stationStatusOverview = stationDao.getStationStatusOverview(companyId);
        // The device count sums only statuses whose isActive returns true.
        final int deviceCount = stationStatusOverview.entrySet().stream()
                .filter(entry -> entry.getKey().isActive())
                .mapToInt(Map.Entry::getValue)
                .sum();
        // Example: APPROVED 5, SUSPENDED 2 and UNAPPROVED 3 give activated 7 and unapproved 3.
        final int activated = countByStatus(stationStatusOverview, Arrays.asList(StationStatus.APPROVED, StationStatus.SUSPENDED));
        final int unapproved = countByStatus(stationStatusOverview, Collections.singletonList(StationStatus.UNAPPROVED));

        return new StationCountStats(deviceCount, activated, unapproved);
    }

    /**
     * Sums the counts of the listed statuses; a status listed but absent from the map adds
     * nothing.
     */
    private int countByStatus(Map<StationStatus, Integer> stationStatusOverview, List<StationStatus> stationStatuses) {
        return stationStatusOverview.entrySet().stream().filter(entry -> stationStatuses.contains(entry.getKey())).mapToInt(Map.Entry::getValue).sum();
    }

    @Override
    public void changeStationStatusToMigrating(ByteString stationId) {
        // getCheckExists loads the station, and the lifecycle manager then performs the switch to
        // migrating.
        Station station = stationDao.getCheckExists(stationId);
        stationLifecycleManager.stationMigrating(station);
    }
}
