/*
 * Registers devices as clients and supplies each client's symmetric key with incoming or outgoing
 * sequence numbers. Both create paths resolve the company from the installation token. Then
 * createRegularClient or createMigratingClient persists the client through clientDao, publishes an
 * event and writes the symmetric key to the cached key storage and to Cassandra. Legacy
 * registration first tries to take over a station awaiting migration, matching by antivirus GUID
 * and name, then by name and OS, then by name alone; failing that it registers a regular client.
 * Regular clients get their device id later, when handle receives the StationCreatedEvent for
 * their station.
 */
package com.avast.bc.service.main.client.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InstallationTokenDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.ClientCreatedEvent;
import com.avast.bc.common.event.MigrationRegisteredClientCreatedEvent;
import com.avast.bc.common.event.StationCreatedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.service.AbstractCrudService;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.service.component.encryption.SequenceNumberGenerator;
import com.avast.bc.service.component.encryption.SequenceNumberStatus;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessQuery;
import com.avast.bc.service.component.station.StationInfoResponseMapper;
import com.avast.bc.service.main.client.ClientService;
import com.avast.bc.service.main.client.impl.cache.ClientSymmetricKeyStorage;
import com.avast.bc.service.main.client.impl.cache.ClientSymmetricKeyStorageFactory;
import com.avast.bc.service.main.client.model.ClientSequenceNumberAndSymmetricKey;
import com.avast.bc.service.main.client.model.ClientSequenceNumberStatusAndSymmetricKey;
import com.avast.bc.service.main.client.model.SymmetricKey;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class ClientServiceImpl extends AbstractCrudService<BcClient> implements ClientService {

    public static final Logger LOGGER = LoggerFactory.getLogger(ClientServiceImpl.class);

    private final EventBus eventBus;
    private final ClientDao clientDao;
    private final StationDao stationDao;
    private final InstallationTokenDao installationTokenDao;
    private final CompanyDao companyDao;
    private final AvastBusinessManager avastBusinessManager;
    private final StationInfoResponseMapper stationInfoResponseMapper;
    private final SequenceNumberGenerator sequenceNumberGenerator;
    /**
     * Taken once from the factory in the constructor; read by the key and sequence-number methods
     * and written by both create paths.
     */
    private final ClientSymmetricKeyStorage clientSymmetricKeyStorage;
    private final CassandraDatabaseQuery cassandraDatabaseQuery;

    @Inject
    public ClientServiceImpl(EventBus eventBus, ClientDao clientDao, StationDao stationDao,
            InstallationTokenDao installationTokenDao, CompanyDao companyDao, AvastBusinessManager avastBusinessManager,
            StationInfoResponseMapper stationInfoResponseMapper, SequenceNumberGenerator sequenceNumberGenerator,
            ClientSymmetricKeyStorageFactory clientSymmetricKeyStorageFactory, CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.eventBus = eventBus;
        this.clientDao = clientDao;
        this.stationDao = stationDao;
        this.installationTokenDao = installationTokenDao;
        this.companyDao = companyDao;
        this.avastBusinessManager = avastBusinessManager;
        this.stationInfoResponseMapper = stationInfoResponseMapper;
        this.sequenceNumberGenerator = sequenceNumberGenerator;

        this.clientSymmetricKeyStorage = clientSymmetricKeyStorageFactory.getStorage();
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        // Registers this instance's @Subscribe methods. Without it handle never runs, and regular
        // clients, which are created without a device id, stay unlinked from their station.
        this.eventBus.subscribe(this);
    }

    @Override
    protected ClientDao getDao() {
        return clientDao;
    }

    @Override
    public ClientSequenceNumberStatusAndSymmetricKey getSymmetricKeyAndVerifySequenceNumber(ByteString clientId,
            long sequenceNumber) {
        // The key comes from the cached storage, not from clientDao. The returned pair carries the
        // generator's status unchanged, so rejecting a bad sequence number is up to the caller.
        SymmetricKey symmetricKey = clientSymmetricKeyStorage.get(clientId);
        SequenceNumberStatus sequenceNumberStatus = sequenceNumberGenerator
                .verifyAndInvalidateIncomingSequenceNumber(clientId, sequenceNumber);
        ClientSequenceNumberStatusAndSymmetricKey clientSeqNumStatus = new ClientSequenceNumberStatusAndSymmetricKey(
                sequenceNumberStatus, symmetricKey);
        return clientSeqNumStatus;
    }

    @Override
    public ClientSequenceNumberAndSymmetricKey getSequenceNumberAndSymmetricKey(ByteString clientId) {
        // generate new outgoing sequence number
        SymmetricKey symmetricKey = clientSymmetricKeyStorage.get(clientId);
        // Each call asks the generator for a new outgoing number for this client, paired with the
        // same cached key.
        long sequenceNumber = sequenceNumberGenerator.generateOutgoingSequenceNumber(clientId);
        return new ClientSequenceNumberAndSymmetricKey(sequenceNumber, symmetricKey);
    }

    @Override
    public BcClient create(BcClient client, ByteString installationToken, Optional<StationInfoResponse> optStationInfo,
            Optional<String> optHardwareGuid) {
        // Token bytes are logged as hex, and the Optionals are logged through their toString.
        LOGGER.debug("Registering new REGULAR device with installationToken [{}]; hwGuid [{}]; stationInfo [{}]",
                Hex.encodeHexString(installationToken.toByteArray()), optHardwareGuid, optStationInfo);
        // Throws IllegalArgumentException for an unknown token or a missing company before
        // anything is persisted or published.
        ByteString companyId = getCompanyIdByInstallationToken(installationToken);
        return createRegularClient(client, companyId, optStationInfo, optHardwareGuid);
    }

    @Override
    public BcClient createLegacy(BcClient client, ByteString installationToken,
            Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid,
            Optional<String> optAntivirusGuid) {
        LOGGER.debug("Registering new LEGACY device with installationToken [{}]; hwGuid [{}]; avastGuid [{}]; stationInfo [{}]",
                Hex.encodeHexString(installationToken.toByteArray()), optHardwareGuid, optAntivirusGuid, optStationInfo);

        ByteString companyId = getCompanyIdByInstallationToken(installationToken);

        // The lookup is scoped to the token's company. When no station info was sent the name is
        // null, so only the optional antivirus GUID can match.
        Optional<Station> optStation = avastBusinessManager.getStationByAvastBusinessQuery(
                AvastBusinessQuery.newBuilder(companyId)
                        .withAvastGuid(optAntivirusGuid)
                        .withName(optStationInfo.isPresent() ? optStationInfo.get().getName() : null)
                        .build()
        );

        if (optStation.isPresent()) {
            Station station = optStation.get();
            StationStatus status = station.getStatus();
            // Only a station still awaiting migration is taken over; a matched station in any
            // other status is left alone and a new regular client is created instead.
            if (status != StationStatus.MIGRATION_PENDING && status != StationStatus.MIGRATION_IMPORTED) {
                LOGGER.debug("Device WAS found by avastGuid [{}] but it is currently in [{}] state. Register as regular",
                        optAntivirusGuid, status.name());
                return this.createRegularClient(client, companyId, optStationInfo, optHardwareGuid);
            } else {
                LOGGER.debug("Device WAS found by avastGuid [{}]. Register as migrated", optAntivirusGuid);
                return this.createMigratingClient(client, station, companyId, optStationInfo);
            }
        } else if (optStationInfo.isPresent()) {
            StationInfoResponse stationInfo = optStationInfo.get();
            OS mappedOs = stationInfoResponseMapper.mapToOs(stationInfo);
            // Migration candidates are first searched within the company by name and by the OS
            // mapped from the station info.
            List<Station> migratingDevices = stationDao.getByMigratingCriteria(companyId, stationInfo.getName(),
                    mappedOs);
            // Passing null as the OS widens the second search to name only, so a station with the
            // same name but a different recorded OS can still match.
            if (migratingDevices.isEmpty()) {
                LOGGER.warn("No device was found by name [{}] and OS [{}]. Trying to find only by name.",
                        stationInfo.getName(), mappedOs);
                // fall back to searching by name only
                migratingDevices = stationDao.getByMigratingCriteria(companyId, stationInfo.getName(), null);
            }
            // Still empty after both searches means no station awaits migration under that name,
            // so a regular client is created.
            if (migratingDevices.isEmpty()) {
                LOGGER.warn("No device was found by name [{}] and OS [{}] and only by name. Register as regular",
                        stationInfo.getName(), mappedOs);
                return this.createRegularClient(client, companyId, optStationInfo, optHardwareGuid);
            } else {
                LOGGER.debug("Device WAS found by name [{}]. Register as migrated", stationInfo.getName());
                // Several matches are only logged; the first one in the order the DAO returns is
                // migrated.
                if (migratingDevices.size() > 1) {
                    LOGGER.warn("More than one devices suits to search criteria > name [{}] os [{}]",
                            stationInfo.getName(), mappedOs);
                }
                return this.createMigratingClient(client, migratingDevices.get(0), companyId, optStationInfo);
            }
        } else {
            LOGGER.debug("Device was NOT found by avastGuid [{}] and station info was NOT send by client. Register as regular",
                    optAntivirusGuid);
            // Without station info there is no name to search by, so the client is registered as
            // regular.
            return this.createRegularClient(client, companyId, optStationInfo, optHardwareGuid);
        }
    }

    /**
     * Links the new client to the existing station at once by setting its device id to the station
     * id. The published event carries the station and the optional station info to subscribers.
     */
    private BcClient createMigratingClient(final BcClient client, final Station station, final ByteString companyId,
            final Optional<StationInfoResponse> optStationInfo) {
        // create client
        BcClient newClient = client.copy();
        newClient.setDeviceId(station.getId());
        newClient.setCompanyId(companyId);
        // The entity returned by the DAO supplies the id used for the event and for key storage.
        BcClient createdClient = clientDao.create(newClient);
        // publish event
        eventBus.publish(new MigrationRegisteredClientCreatedEvent(createdClient, station, optStationInfo));

        // store symmetric key
        this.clientSymmetricKeyStorage.put(createdClient.getId(), client.getSymmetricKey());
        // The key from the incoming client is written under the new client's id to both the cached
        // storage and Cassandra.
        this.cassandraDatabaseQuery.insertSymmetricKey(createdClient.getId(), client.getSymmetricKey());

        return createdClient;
    }

    /**
     * Unlike the migrating path, this sets no device id; handle fills it in once the station for
     * this client exists.
     */
    private BcClient createRegularClient(BcClient client, ByteString companyId,
            Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid) {
        // copy object
        BcClient newClient = client.copy();
        // set company id from installation token
        newClient.setCompanyId(companyId);
        // create object
        BcClient createdClient = clientDao.create(newClient);
        // fire event
        eventBus.publish(new ClientCreatedEvent(createdClient, optStationInfo, optHardwareGuid));
        // device id is set later by the StationCreatedEvent handler

        // store symmetric key
        this.clientSymmetricKeyStorage.put(createdClient.getId(), client.getSymmetricKey());
        this.cassandraDatabaseQuery.insertSymmetricKey(createdClient.getId(), client.getSymmetricKey());

        return createdClient;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationCreatedEvent event) {
        // A null event fails the argument assertion before any DAO access.
        ArgumentAssertion.mustNotBeNull(event, "event");

        Station station;

        ByteString bcClientId = null;
        station = stationDao.get(event.getStationId());
        if (station != null) {
            bcClientId = station.getBcClientId();
        }

        if (bcClientId != null) {
            BcClient clientToUpdate = clientDao.get(bcClientId);

            if (clientToUpdate == null) {
                return;
            }

            ByteString deviceId = event.getStationId();
            // Writes only when the device id is unset or different, so a repeated event for the
            // same station issues no update.
            if (clientToUpdate.getDeviceId() == null || !deviceId.equals(clientToUpdate.getDeviceId())) {
                clientToUpdate.setDeviceId(event.getStationId());
                BcClient client = clientDao.update(clientToUpdate);
            }
        }
    }

    /**
     * Resolves the token to a company in two lookups. Both failures throw IllegalArgumentException
     * with the ids hex-encoded; for example, a two-byte token 0x0a 0xff appears as 0aff.
     */
    private ByteString getCompanyIdByInstallationToken(ByteString installationToken) {
        InstallationToken installationTokenObj = installationTokenDao.getByToken(installationToken);
        if (installationTokenObj == null) {
            throw new IllegalArgumentException(String.format("Unknown installation. [%s]",
                    Hex.encodeHexString(installationToken.toByteArray())));
        }
        // The token's company id alone is not trusted; only a company that this lookup finds is
        // returned.
        Company company = companyDao.get(installationTokenObj.getCompanyId());
        if (company == null) {
            throw new IllegalArgumentException(String.format(
                    "company with id %s doesn't exits (for installation token %s)",
                    Hex.encodeHexString(installationTokenObj.getCompanyId().toByteArray()),
                    Hex.encodeHexString(installationTokenObj.getToken().toByteArray())));
        }
        return company.getId();
    }
}
