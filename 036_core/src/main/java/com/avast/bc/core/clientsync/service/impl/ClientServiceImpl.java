/*
 * Registers endpoint clients for the active company and keeps their symmetric keys. The create,
 * createLegacy and createMoving paths end in one of two builders, a regular client or a migrating
 * client bound to an existing station. Each builder sets the company on a copy of the incoming
 * client, drops an invalid origin client id, persists the copy, publishes an event, and writes the
 * caller's key to both the key storage and Cassandra. The key lookups read that storage and pair
 * the key with sequence numbers from the SequenceNumberGenerator. The instance subscribes itself
 * to the event bus, so StationCreatedEvent links a station's client to that station.
 */
package com.avast.bc.core.clientsync.service.impl;

import com.avast.avm.config.settings.ExternalEventSettings;
import com.avast.avm.event.AvEvent;
import com.avast.avm.event.AvMigratedEvent;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.AvDeviceImportedHistory;
import com.avast.bc.client.TemporaryClientProvider;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.company.model.Company;
import com.avast.bc.core.clientsync.service.ClientService;
import com.avast.bc.core.clientsync.service.impl.cache.ClientSymmetricKeyStorage;
import com.avast.bc.core.clientsync.service.impl.cache.ClientSymmetricKeyStorageFactory;
import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberAndSymmetricKey;
import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberStatusAndSymmetricKey;
import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.avast.bc.core.encryption.SequenceNumberGenerator;
import com.avast.bc.core.encryption.SequenceNumberStatus;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.AvastBusinessQuery;
import com.avast.bc.product.antivirus.event.ClientCreatedEvent;
import com.avast.bc.product.antivirus.event.MigrationRegisteredClientCreatedEvent;
import com.avast.bc.product.antivirus.impl.StationInfoResponseMapper;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.station.event.StationCreatedEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.OsDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class ClientServiceImpl extends AbstractCrudService<ByteString, BcClient> implements ClientService, TemporaryClientProvider {

    public static final Logger LOGGER = LoggerFactory.getLogger(ClientServiceImpl.class);

    private final AvService avService;
    private final EventBus eventBus;
    private final ClientDao clientDao;
    private final StationDao stationDao;
    private final OsDao osDao;
    private final CompanyService companyService;
    private final AvastBusinessManager avastBusinessManager;
    private final StationInfoResponseMapper stationInfoResponseMapper;
    private final SequenceNumberGenerator sequenceNumberGenerator;
    /**
     * Taken from the factory once, in the constructor. Every create and update path writes keys
     * here, and both sequence-number lookups read keys only from here.
     */
    private final ClientSymmetricKeyStorage clientSymmetricKeyStorage;
    private final CassandraDatabaseQuery cassandraDatabaseQuery;
    private final ExternalEventSettings externalEventSettings;
    private final ExternalEventPublisher<AvEvent> externalEventPublisher;

    @Inject
    public ClientServiceImpl(
        final AvService avService,
        final EventBus eventBus,
        final ClientDao clientDao,
        final StationDao stationDao,
        final OsDao osDao,
        final CompanyService companyService,
        final AvastBusinessManager avastBusinessManager,
        final StationInfoResponseMapper stationInfoResponseMapper,
        final SequenceNumberGenerator sequenceNumberGenerator,
        final ClientSymmetricKeyStorageFactory clientSymmetricKeyStorageFactory,
        final CassandraDatabaseQuery cassandraDatabaseQuery,
        final ExternalEventSettings externalEventSettings,
        @Named("avmExternalEventPublisher") final ExternalEventPublisher<AvEvent> externalEventPublisher

    ) {
        this.avService = avService;
        this.eventBus = eventBus;
        this.clientDao = clientDao;
        this.stationDao = stationDao;
        this.osDao = osDao;
        this.companyService = companyService;
        this.avastBusinessManager = avastBusinessManager;
        this.stationInfoResponseMapper = stationInfoResponseMapper;
        this.sequenceNumberGenerator = sequenceNumberGenerator;
        this.clientSymmetricKeyStorage = clientSymmetricKeyStorageFactory.getStorage();
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        this.externalEventSettings = externalEventSettings;
        this.externalEventPublisher = externalEventPublisher;
        // Registers this instance's @Subscribe methods, so handle(StationCreatedEvent) receives
        // events published on this bus.
        this.eventBus.subscribe(this);
    }

    @Override
    protected ClientDao getDao() {
        return clientDao;
    }

    /**
     * Two separate DAO reads: the station id is first resolved to a client id, then that client is
     * loaded.
     */
    public BcClient getByStationId(ByteString stationId) {
        ByteString clientId = clientDao.getClientIdByStationId(stationId);
        return clientDao.get(clientId);
    }

    @Override
    public ClientSequenceNumberStatusAndSymmetricKey getSymmetricKeyAndVerifySequenceNumber(final ByteString clientId, final long sequenceNumber) {

        // The key is read before the sequence number is verified, and both results are returned
        // together even when the status is not a success.
        SymmetricKey symmetricKey = clientSymmetricKeyStorage.get(clientId);
        SequenceNumberStatus sequenceNumberStatus = sequenceNumberGenerator.verifyAndInvalidateIncomingSequenceNumber(clientId, sequenceNumber);

        ClientSequenceNumberStatusAndSymmetricKey clientSeqNumStatus =
            new ClientSequenceNumberStatusAndSymmetricKey(sequenceNumberStatus, symmetricKey);

        return clientSeqNumStatus;
    }

    @Override
    public ClientSequenceNumberAndSymmetricKey getSequenceNumberAndSymmetricKey(final ByteString clientId) {

        SymmetricKey symmetricKey = clientSymmetricKeyStorage.get(clientId);
        // The generator is asked for a new outgoing number on every call; the key comes from the
        // same storage that the create and update paths fill.
        long sequenceNumber = sequenceNumberGenerator.generateOutgoingSequenceNumber(clientId);

        return new ClientSequenceNumberAndSymmetricKey(sequenceNumber, symmetricKey);
    }

    @Override
    public Optional<Station> getMovingStation(final String antivirusGuid) {
        final Company company = companyService.activeCompany();

        // A disabled company gets an empty result without any station query. This checks
        // isEnabled, unlike the closed-company check in create and createLegacy.
        if (!company.isEnabled()) {
            return Optional.empty();
        }

        // A station counts as moving only if it belongs to the company, matches the antivirus GUID
        // and is in MIGRATION_IMPORTED status.
        return avastBusinessManager.getStationByAvastBusinessQuery(AvastBusinessQuery.newBuilder(company.getId())
                .withAvastGuid(antivirusGuid)
                .withStatus(StationStatus.MIGRATION_IMPORTED)
                .build());
    }

    @Override
    public BcClient createMoving(final Station station,
                                 final BcClient client,
                                 final String installationToken,
                                 final Optional<StationInfoResponse> stationInfo,
                                 final Optional<String> hardwareGuid) {
        // No company validation happens here, and the company id comes from the station rather
        // than the active company. The hardware GUID is not passed on.
        return createMigratingClient(client, installationToken, station, station.getCompanyId(), stationInfo);
    }

    @Override
    public Optional<BcClient> getByClientId(ByteString clientId) {
        // Uses the two-argument get with true, unlike the one-argument get used elsewhere in this
        // class; a null result becomes an empty Optional.
        return Optional.ofNullable(clientDao.get(clientId, true));
    }

    @Override
    public BcClient create(final BcClient client,
                           final String installationToken,
                           final Optional<StationInfoResponse> optStationInfo,
                           final Optional<String> optHardwareGuid,
                           final Optional<String> optRemoteDeploymentDeviceId) {
        LOGGER.debug("Registering new REGULAR device with installationToken [{}]; hwGuid [{}]; stationInfo [{}]; remoteDeploymentDeviceId [{}]",
            installationToken, optHardwareGuid, optStationInfo, optRemoteDeploymentDeviceId);

        final Company company = companyService.activeCompany();
        // A closed company raises CompanyClosedException before anything is persisted or
        // published.
        validateCompany(company);

        return createRegularClient(client, company.getId(), installationToken, optStationInfo, optHardwareGuid, optRemoteDeploymentDeviceId);
    }

    @Override
    public BcClient updateRegisteredClient(final BcClient clientToUpdate,
                                           final Optional<StationInfoResponse> optStationInfo,
                                           final Optional<String> optHardwareGuid,
                                           final Optional<String> optRemoteDeploymentDeviceId) {
        LOGGER.debug("Updating REGULAR device with id [{}] hwGuid [{}]; stationInfo [{}]; remoteDeploymentDeviceId [{}]",
            IdUtil.idAsString(clientToUpdate.getId()), optHardwareGuid, optStationInfo, optRemoteDeploymentDeviceId);

        final BcClient updatedClient = clientDao.update(clientToUpdate);
        // The key written to storage comes from clientToUpdate, not from the DAO's returned
        // object.
        clientSymmetricKeyStorage.put(updatedClient.getId(), clientToUpdate.getSymmetricKey());
        // The old Cassandra key is removed before the new one is inserted, so exactly the new key
        // is left for this client.
        cassandraDatabaseQuery.removeSymmetricKey(updatedClient.getId());
        cassandraDatabaseQuery.insertSymmetricKey(updatedClient.getId(), clientToUpdate.getSymmetricKey());

        return updatedClient;
    }

    private void validateCompany(final Company company) {
        if (companyService.isCompanyClosed(company)) {
            throw new CompanyClosedException(company.getId());
        }
    }

    @Override
    public BcClient createLegacy(final BcClient client,
                                 final String installationToken,
                                 final Optional<StationInfoResponse> optStationInfo,
                                 final Optional<String> optHardwareGuid,
                                 final Optional<String> optAntivirusGuid) {
        LOGGER.debug("Registering new LEGACY device with installationToken [{}]; hwGuid [{}]; avastGuid [{}]; stationInfo [{}]",
                installationToken, optHardwareGuid, optAntivirusGuid, optStationInfo);

        final Company company = companyService.activeCompany();
        validateCompany(company);

        // Null when no station info was sent; it is used only as the name in the first name-and-OS
        // search.
        final String stationInfoName = optStationInfo.isPresent() ? optStationInfo.get().getRawName() : null;

        // First, try to find Station by Avast GUID
        Optional<Station> optStation = Optional.empty();
        // The GUID lookup runs only when a GUID was sent. Otherwise optStation stays empty, and
        // the station-info search or regular registration follows.
        if (optAntivirusGuid.isPresent()) {
            optStation = avastBusinessManager.getStationByAvastBusinessQuery(AvastBusinessQuery.newBuilder(company.getId())
                    .withAvastGuid(optAntivirusGuid)
                    .build());
        }

        if (optStation.isPresent()) {
            final Station station = optStation.get();
            StationStatus status = station.getStatus();

            // A station found by GUID leads to migration only in MIGRATION_PENDING or
            // MIGRATION_IMPORTED status. Any other status registers a regular client without a
            // remote deployment id.
            if (status != StationStatus.MIGRATION_PENDING && status != StationStatus.MIGRATION_IMPORTED) {
                LOGGER.debug("Device WAS found by avastGuid [{}] but it is currently in [{}] state. Register as regular", optAntivirusGuid, status.name());
                return createRegularClient(client, company.getId(), installationToken, optStationInfo, optHardwareGuid, Optional.empty());
            }

            LOGGER.debug("Device WAS found by avastGuid [{}]. Register as migrated", optAntivirusGuid);
            return createMigratingClient(client, installationToken, station, company.getId(), optStationInfo);
        }

        if (optStationInfo.isPresent()) {
            // Second, if no Station was found by Avast GUID, but Station info payload was reported, try to find Station by name and OS
            final StationInfoResponse stationInfo = optStationInfo.get();
            final OS mappedOs = stationInfoResponseMapper.mapToOs(stationInfo);

            // The first search uses the raw name with the mapped OS. The retry below uses
            // getName() with a null OS, so the two searches may compare different name strings.
            List<Station> migratingDevices = stationDao.getByMigratingCriteria(company.getId(), stationInfoName, mappedOs);

            if (migratingDevices.isEmpty()) {
                LOGGER.warn("No device was found by name [{}] and OS [{}]. Trying to find only by name.", stationInfo.getName(), mappedOs);
                migratingDevices = stationDao.getByMigratingCriteria(company.getId(), stationInfo.getName(), null);
            }

            if (migratingDevices.isEmpty()) {
                LOGGER.warn("No device was found by name [{}] and OS [{}] and only by name. Register as regular", stationInfo.getName(), mappedOs);
                return createRegularClient(client, company.getId(), installationToken, optStationInfo, optHardwareGuid, Optional.empty());
            }
            LOGGER.debug("Device WAS found by name [{}]. Register as migrated", stationInfo.getName());
            // With several matches, the first element of the DAO's list is migrated; the warning
            // is the only record of the ambiguity.
            if (migratingDevices.size() > 1) {
                LOGGER.warn("More than one devices suits to search criteria > name [{}] os [{}]", stationInfo.getName(), mappedOs);
            }

            return createMigratingClient(client, installationToken, migratingDevices.get(0), company.getId(), optStationInfo);
        }
        // Third (fallback), if no Station was found based on Avast GUID and no Station info was send by client,
        // create new regular device
        LOGGER.debug("Device was NOT found by avastGuid [{}] and station info was NOT send by client. Register as regular", optAntivirusGuid);
        // Reached when no GUID match existed and no station info was sent; createRegularClient
        // still receives the empty station info.
        return createRegularClient(client, company.getId(), installationToken, optStationInfo, optHardwareGuid, Optional.empty());
    }

    /**
     * Builds a client bound to an existing station: the copy's device id is the station id.
     * Otherwise it follows the same persist, publish and key steps as createRegularClient.
     */
    private BcClient createMigratingClient(
        final BcClient client,
        final String installationToken,
        final Station station,
        final ByteString companyId,
        final Optional<StationInfoResponse> optStationInfo) {
        final BcClient newClient = client.copy();
        newClient.setDeviceId(station.getId());
        newClient.setCompanyId(companyId);

        // The company id must already be set here, because the origin client is kept only when it
        // has the same company id.
        validateOriginClientId(newClient);

        newClient.setInstallationToken(installationToken);
        final BcClient createdClient = clientDao.create(newClient);

        // The OS is loaded only when the station has an OS id; otherwise the event carries null.
        OS os = null;

        if (station.getOsId() != null) {
            os = osDao.get(station.getOsId());
        }

        // Published after the DAO create, so subscribers get createdClient rather than the unsaved
        // copy.
        eventBus.publish(new MigrationRegisteredClientCreatedEvent(createdClient, installationToken, station, os, optStationInfo));

        // The account key is fetched even when the station has no imported history and the
        // external event is therefore not sent.
        final ShardAwareId avmAccountKey = companyService.getAvmAccountShardAwareId(companyId);

        // An AvMigratedEvent goes to the external registered topic only when imported history
        // exists for the station.
        Optional<AvDeviceImportedHistory> maybeImportedHistory = avService.getImportedHistoryByStationId(station.getId());
        maybeImportedHistory.ifPresent(importedHistory -> externalEventPublisher.publish(externalEventSettings.getAvRegisteredTopic(),
                new AvMigratedEvent(avmAccountKey.asString(), importedHistory.getDeviceId())));

        // The key comes from the client argument, not the copy. It goes to both the storage and
        // Cassandra, where the sequence-number lookups and the update path expect it.
        clientSymmetricKeyStorage.put(createdClient.getId(), client.getSymmetricKey());
        cassandraDatabaseQuery.insertSymmetricKey(createdClient.getId(), client.getSymmetricKey());

        return createdClient;
    }

    /**
     * Same steps as createMigratingClient without a station: the device id is left as copied, a
     * ClientCreatedEvent carries the optional hardware GUID and remote deployment id, and no
     * external event is sent.
     */
    private BcClient createRegularClient(
        final BcClient client,
        final ByteString companyId,
        final String installationToken,
        final Optional<StationInfoResponse> optStationInfo,
        final Optional<String> optHardwareGuid,
        final Optional<String> optRemoteDeploymentDeviceId) {
        final BcClient newClient = client.copy();
        newClient.setCompanyId(companyId);

        validateOriginClientId(newClient);

        newClient.setInstallationToken(installationToken);
        // Persisted before the event is published and before any key is written, so a failing
        // create leaves no event and no stored key.
        final BcClient createdClient = clientDao.create(newClient);
        eventBus.publish(new ClientCreatedEvent(createdClient, installationToken, optStationInfo, optHardwareGuid, optRemoteDeploymentDeviceId));

        clientSymmetricKeyStorage.put(createdClient.getId(), client.getSymmetricKey());
        cassandraDatabaseQuery.insertSymmetricKey(createdClient.getId(), client.getSymmetricKey());

        return createdClient;
    }

    /**
     * Clears the origin client id instead of failing when the referenced client is missing or in
     * another company. For example, a new client in company A whose origin client is in company B
     * is saved with no origin.
     */
    private void validateOriginClientId(final BcClient bcClient) {
        if (!bcClient.hasOriginClientId()) {
            return;
        }

        final BcClient originClient = clientDao.get(bcClient.getOriginClientId());

        if (originClient == null) {
            bcClient.setOriginClientId(null);
        } else if (!Objects.equals(originClient.getCompanyId(), bcClient.getCompanyId())) {
            bcClient.setOriginClientId(null);
        }
    }

    /**
     * Links a station's client to that station. When the station exists and names a client whose
     * device id is unset or different, the client's device id is set to the station id and saved.
     * A missing station, client id or client ends without any change.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationCreatedEvent event) {
        // A null event fails fast here instead of failing on the station lookup.
        ArgumentAssertion.mustNotBeNull(event, "event");

        ByteString bcClientId = null;

        Station station = stationDao.get(event.getStationId());
        if (station != null) {
            bcClientId = station.getBcClientId();
        }

        if(bcClientId != null) {
            final BcClient clientToUpdate = clientDao.get(bcClientId);

            if (clientToUpdate == null) {
                return;
            }

            ByteString deviceId = event.getStationId();
            // The write is skipped when the device id already matches, so a repeated event causes
            // no update.
            if (clientToUpdate.getDeviceId() == null || !deviceId.equals(clientToUpdate.getDeviceId())) {
                clientToUpdate.setDeviceId(event.getStationId());
                BcClient client = clientDao.update(clientToUpdate);
            }
        }
    }
}
