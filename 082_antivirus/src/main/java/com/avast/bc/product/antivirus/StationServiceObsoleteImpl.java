/*
 * Turns client-creation, station-update and sync events into station records and lifecycle
 * transitions, and serves station lookups for protection status, reinstall history, policy
 * overrides, features, flags and migration. The constructor subscribes the instance to the event
 * bus, so handle(ClientCreatedEvent) creates or pairs a station for station-type clients, and the
 * update and sync handlers approve a freshly registered station once it has reported info. Storage
 * goes through the station, client and reinstall-history DAOs, and side effects go out as
 * published events. stationSynced publishes StationSyncedEvent, the same type this instance
 * handles, so a reported sync can end in approval.
 */
package com.avast.bc.product.antivirus;

import com.avast.avm.account.AccountService;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.antivirus.component.aggregator.StationProtectionStatusAggregator;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.product.antivirus.event.ClientCreatedEvent;
import com.avast.bc.product.antivirus.event.MigrationImportedClientCreatedEvent;
import com.avast.bc.product.antivirus.event.MigrationRegisteredClientCreatedEvent;
import com.avast.bc.product.antivirus.impl.StationInfoUpdater;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.station.AbstractStationAwareService;
import com.avast.bc.station.StationFlagManager;
import com.avast.bc.station.StationLifecycleManager;
import com.avast.bc.station.event.MigratedDeviceIsPairedEvent;
import com.avast.bc.station.event.StationCreatedEvent;
import com.avast.bc.station.event.StationFeaturesChangedEvent;
import com.avast.bc.station.event.StationOverridePolicyComponentChangedEvent;
import com.avast.bc.station.event.StationRegisteredEvent;
import com.avast.bc.station.event.StationSyncedEvent;
import com.avast.bc.station.event.StationUpdatedDomainEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.ReinstallHistoryDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.ClientDeviceType;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.station.model.StationHealth;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Collection;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationServiceObsoleteImpl extends AbstractStationAwareService<ByteString, Station> implements StationServiceObsolete {
	private static final Logger LOGGER = LoggerFactory.getLogger(StationServiceObsoleteImpl.class);

	private final ReinstallHistoryDao reinstallHistoryDao;
	private final StationFlagManager stationFlagManager;
	private final StationProtectionStatusAggregator stationProtectionStatusAggregator;
	private final StationLifecycleManager stationLifecycleManager;
	private final InstalledProductsRepository installedProductsRepository;
	/**
	 * Used both to subscribe this instance in the constructor and to publish created, registered,
	 * paired, synced and changed events.
	 */
	private final EventBus eventBus;
	/**
	 * Source of the timestamps written for regular and paired stations; imported migrating
	 * stations get zero instead.
	 */
	private final Clock clock;
	private final StationInfoUpdater stationInfoUpdater;
	private final AccountService accountService;

	/**
	 * stationDao and clientDao are not declared here but assigned as inherited fields; subscribing
	 * to the bus is the last step, so no handler can run before every field is set.
	 */
	@Inject
	public StationServiceObsoleteImpl(StationDao stationDao, ClientDao clientDao, ReinstallHistoryDao reinstallHistoryDao,
			StationFlagManager stationFlagManager, StationProtectionStatusAggregator stationProtectionStatusAggregator,
			StationLifecycleManager stationLifecycleManager, InstalledProductsRepository installedProductsRepository, EventBus eventBus,
			Clock clock, StationInfoUpdater stationInfoUpdater, AccountService accountService) {
		this.accountService = accountService;
		this.stationDao = stationDao;
		this.clientDao = clientDao;
		this.reinstallHistoryDao = reinstallHistoryDao;
		this.stationFlagManager = stationFlagManager;
		this.stationProtectionStatusAggregator = stationProtectionStatusAggregator;
		this.stationLifecycleManager = stationLifecycleManager;
		this.installedProductsRepository = installedProductsRepository;
		this.eventBus = eventBus;
		this.clock = clock;
		this.stationInfoUpdater = stationInfoUpdater;
		this.eventBus.subscribe(this);
	}

	/**
	 * Gives the inherited CrudService operations the same station DAO that the handlers below use
	 * directly.
	 */
	@Override
	protected StationDao getDao() {
		return this.stationDao;
	}

	/**
	 * Returns early for clients whose device type is not a station, then picks one of three paths
	 * by the event's concrete type: pair with an existing migrating station, create an imported
	 * migrating station, or create a regular one. Both subclass checks come before the final else,
	 * so a migration event never takes the regular creation path.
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

		if (event instanceof MigrationRegisteredClientCreatedEvent) {
			MigrationRegisteredClientCreatedEvent migration = (MigrationRegisteredClientCreatedEvent) event;
			pairRegularWithMigratingDevice(event.companyId(), client, migration.getMigratingStation(),
					event.getOptStationInfo(), event.getInstallationToken());
		}
		else if (event instanceof MigrationImportedClientCreatedEvent) {
			MigrationImportedClientCreatedEvent migration = (MigrationImportedClientCreatedEvent) event;
			createImportedMigratingDevice(event.companyId(), client, event.getInstallationToken(), migration.stationName(),
					migration.getSettingId(), migration.getImportSource());
		}
		else {
			createRegularDevice(event.companyId(), client, event.getInstallationToken(), event.getOptStationInfo(), event.getOptHardwareGuid(),
					event.getOptRemoteDeploymentDeviceId());
		}
	}

	/**
	 * Reloads the updated station and runs the same approval check as a sync; a missing station
	 * raises EntityNotFoundException instead of being skipped.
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
	 * Reloads the station so the approval check sees its stored status and info revision rather
	 * than the event's copy.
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
	 * Approves a station only when its status is REGISTERED, MIGRATION_IMPORTED or
	 * MIGRATION_PENDING and its info revision is above zero, then publishes StationRegisteredEvent
	 * with source REGULAR for REGISTERED and MIGRATED for both migration statuses. Example: a
	 * REGISTERED station with revision 0 is left as it is; once its revision is 1, the next sync
	 * or update approves it and announces it as REGULAR.
	 */
	private void performActionsWhenStationGoesAliveAfterRegistration(ByteString companyId, Station station) {
		Station updatedStation = null;
		StationStatus originalStatus = station.getStatus();
		boolean newlyRegistered = false;
		switch (originalStatus) {
			case REGISTERED: // regular
			case MIGRATION_IMPORTED: // imported
			case MIGRATION_PENDING: // NEM-imported
				if (station.getInfoRevision() > 0) { // only if station has some updated info (we can see that from that revision)
					newlyRegistered = true;
					updatedStation = stationLifecycleManager.approve(station);
				}
				break;
			default:
				break;
		}
		if (updatedStation == null) {
			return;
		}

		if (!newlyRegistered) {
			return;
		}

		// The source type is chosen from the status read before approval, not from the approved
		// station.
		switch (originalStatus) {
			case REGISTERED:
				LOGGER.debug("Station status was changed: stationId=[{}], from=[{}], to=[{}]", updatedStation.getIdAsString(),
						StationStatus.REGISTERED, StationStatus.UNAPPROVED);
				StationSourceType stationSourceType = StationSourceType.REGULAR;
				eventBus.publish(new StationRegisteredEvent(updatedStation, stationSourceType));
				break;
			case MIGRATION_IMPORTED:
			case MIGRATION_PENDING:
				eventBus.publish(new StationRegisteredEvent(updatedStation, StationSourceType.MIGRATED));
				break;
			default:
				break;
		}
	}

	/**
	 * Works on a copy of the migrating station, stamps registration, sync and status-threshold
	 * times from three separate clock readings, stores it through updateAfterMigrate, merges
	 * reported info when present and flags it MIGRATED before announcing the pairing.
	 */
	private void pairRegularWithMigratingDevice(ByteString companyId, BcClient client, Station migratingStation,
			Optional<StationInfoResponse> optStationInfo, String installationToken) {
		Station station = migratingStation.copy();
		station.setRegistration(clock.millis());
		station.setSyncTime(clock.millis());
		station.setStatusThresholdTime(clock.millis());
		Station updatedStation = stationDao.updateAfterMigrate(station);

		if (optStationInfo.isPresent()) {
			updatedStation = stationInfoUpdater.updateWithStationInfo(updatedStation, optStationInfo.get(), true);
		}

		stationFlagManager.arrangeStationFlag(updatedStation, StationFlagType.MIGRATED);

		LOGGER.debug("Station was paired with migrating device > updated station [{}]; client [{}]", updatedStation, client);
		// The station id in the event is read from the copy passed to updateAfterMigrate, not from
		// the returned station.
		eventBus.publish(new MigratedDeviceIsPairedEvent(companyId, station.getId(), installationToken));
	}

	/**
	 * Creates a placeholder station for an imported device with zero timestamps,
	 * AWAITING_ACTIVATION health and UNKNOWN platform, using the given name as both name and
	 * label; the policy is settingId when given, otherwise the account default.
	 */
	private void createImportedMigratingDevice(ByteString companyId, BcClient client, String installationToken, String name,
			ByteString settingId, ImportSource importSource) {
		Station station = new Station();
		station.setBcClientId(client.getId());
		station.setCompanyId(companyId);
		station.setRegistration(0);
		station.setSyncTime(0);
		station.setStatusThresholdTime(0);
		station.setHealth(StationHealth.AWAITING_ACTIVATION);
		station.setPlatform(StationPlatform.UNKNOWN);
		station.setImportSource(importSource);
		station.setName(name);
		station.setLabel(name);
		station.setEffectivePolicyId((settingId != null) ? settingId : accountService.getDefaultPolicyIdOfCurrentAccount());

		// NEM imports start as MIGRATION_PENDING and every other source, a null one included, as
		// MIGRATION_IMPORTED; both statuses are approved later by the alive check once info
		// arrives.
		if (ImportSource.NEM.equals(importSource)) {
			station.setStatus(StationStatus.MIGRATION_PENDING);
		}
		else {
			station.setStatus(StationStatus.MIGRATION_IMPORTED);
		}

		Station createdStation = stationDao.create(station);
		eventBus.publish(new StationCreatedEvent(createdStation, StationSourceType.MIGRATED, installationToken, null));
	}

	/**
	 * Treats a client with a non-empty origin client id as a clone and resolves the origin station
	 * through the origin client's device id; it stays null if either lookup finds nothing. The new
	 * station starts REGISTERED with the account's default policy, is flagged CLONED when cloned,
	 * and is announced as CLONED, REINSTALLED or REGULAR.
	 */
	private void createRegularDevice(ByteString companyId, BcClient client, String installationToken,
			Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid, Optional<String> optRemoteDeploymentDeviceId) {
		// check if this is not deployment of cloned device
		boolean clonedStation = false;
		ByteString originClientId = client.getOriginClientId();
		// Null and empty origin ids both mean the station is not a clone.
		clonedStation = (originClientId != null && !originClientId.isEmpty());

		Station originStation = null;
		if (clonedStation) {
			BcClient originClient = clientDao.get(originClientId);
			if (originClient != null && originClient.getDeviceId() != null) {
				originStation = stationDao.get(originClient.getDeviceId());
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
		station.setStatus(StationStatus.REGISTERED);

		ByteString defaultPolicyId = accountService.getDefaultPolicyIdOfCurrentAccount();
		station.setEffectivePolicyId(defaultPolicyId);

		// Flags and station info are applied to the stored record, so creation has to come first.
		Station createdStation = stationDao.create(station);

		if (clonedStation) {
			stationFlagManager.arrangeStationFlag(createdStation, StationFlagType.CLONED);
		}

		if (optStationInfo.isPresent()) {
			createdStation = stationInfoUpdater.updateWithStationInfo(createdStation, optStationInfo.get(), true);
		}

		// For clones the event carries the origin station id, or null when the origin could not be
		// resolved.
		if (clonedStation) {
			ByteString origStationId = null;
			if (originStation != null) {
				origStationId = originStation.getId();
			}
			eventBus.publish(new StationCreatedEvent(createdStation, StationSourceType.CLONED, true, origStationId, installationToken,
					optRemoteDeploymentDeviceId.orElse(null)));
		}
		else {
			// The REINSTALLED flag is read after the info update, so the source type reflects
			// flags present at that point.
			StationSourceType stationSourceType = stationFlagManager.hasStationFlag(createdStation, StationFlagType.REINSTALLED)
					? StationSourceType.REINSTALLED : StationSourceType.REGULAR;
			eventBus.publish(new StationCreatedEvent(createdStation, stationSourceType, installationToken,
					optRemoteDeploymentDeviceId.orElse(null)));
		}
	}

	@Override
	public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
		return stationDao.getByCompanyAndConstraint(companyId, query);
	}

	@Override
	public StationProtectionStatus getProtectionStatusByStationId(ByteString id) {
		Station station = stationDao.getCheckExists(id);
		return stationProtectionStatusAggregator.getStationProtectionStatus(station);
	}

	/**
	 *
	 * @param stationId station's id, we expect id to be valid
	 *
	 * @return Station's reinstall history
	 */
	@Override
	public ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId) {
		// History is keyed by company and hardware unique id, not station id, so stations in one
		// company with the same hardware id share one history.
		Station station = stationDao.getCheckExists(stationId);
		return ReinstallHistoryView.newBuilder()
				.withData(reinstallHistoryDao.getViewByCompanyAndHwUniqueId(station.getCompanyId(), station.getHwUniqueId())).build();
	}

	/**
	 *
	 * @param stationId station's id, we expect id to be valid
	 *
	 * @return Station's reinstall history count of records
	 */
	@Override
	public int getCountReinstallHistoryByStation(ByteString stationId) {
		// Counts with the same company and hardware key as getReinstallHistoryByStation, so the
		// count matches that view's records.
		Station station = stationDao.getCheckExists(stationId);
		return reinstallHistoryDao.getCountByCompanyAndHwUniqueId(station.getCompanyId(), station.getHwUniqueId());
	}

	@Override
	public void delete(ByteString id, long version) {
		throw new UnsupportedOperationException("Use StationService#delete instead.");
	}

	@Override
	public void updateOverridePolicyComponents(ByteString stationId, Boolean overridePolicyComponents) {
		Station station = stationDao.getCheckExists(stationId);
		boolean originalOverridePolicyComponents = station.getOverridePolicyComponents();
		station.setOverridePolicyComponents(overridePolicyComponents == null ? false : overridePolicyComponents);

		Station updatedStation = stationDao.updateStationOverridePolicyComponents(station, station.getVersion());
		eventBus.publish(new StationOverridePolicyComponentChangedEvent(updatedStation));
	}

	@Override
	public void processClientFarewell(ByteString senderId) {
		if (senderId == null) {
			return;
		}
		ByteString deviceId = clientDao.getStationIdByClientId(senderId);
		Station station = stationDao.get(deviceId, true);
		if (station == null) {
			return;
		}
		stationLifecycleManager.stationFarewell(station);
	}

	@Override
	public void stationSynced(ByteString senderId, SyncStatus syncStatus) {
		Station station = getStation(senderId);
		if (station == null) {
			return;
		}

		// The sync time comes from the reported status, not the server clock.
		station.setSyncTime(syncStatus.getSyncTime());
		Station updatedStation = stationDao.updateStationSyncTime(station);
		eventBus.publish(new StationSyncedEvent(updatedStation));
	}

	@Override
	public void updateStationFeatures(ByteString stationId, Collection<BCLicenseFeature> featuresToInstall,
			Collection<BCLicenseFeature> featuresToUninstall) {
		Station station = stationDao.getCheckExists(stationId);
		boolean overriddenComponents = station.getOverridePolicyComponents();
		InstalledProductsContainer products = overriddenComponents ? installedProductsRepository.getStationOverriddenProducts(station)
				: installedProductsRepository.getStationProducts(station);

		for (InstalledProduct product : products) {
			installedProductsRepository.updateProduct(product).withAddedFeatures(featuresToInstall).withoutFeatures(featuresToUninstall)
					.update();
		}

		eventBus.publish(new StationFeaturesChangedEvent(station));
	}

	@Override
	public void dismissStationFlag(ByteString stationId, StationFlagType flagType) {
		stationFlagManager.dismissStationIdFlag(stationId, flagType);
	}

	@Override
	public void changeStationStatusToMigrating(ByteString stationId) {
		Station station = stationDao.getCheckExists(stationId);
		stationLifecycleManager.stationMigrating(station);
	}
}
