/*
 * Imports one legacy engine as a station with its OS, device, AV record and, when an edition is
 * known, an AV device service record. importStation runs the steps in a fixed order. It first
 * creates an installation token and publishes a client-created event. It then resolves the OS and
 * uses it to update the station found by the event's client ID. Next it applies the engine GUID,
 * creates the device and writes the AV record and its import history, both linked to that station
 * and device. The AV record and the history need the station and device IDs, so they come last.
 */
package com.avast.bc.legacy.importing.importer.station;

import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.company.CompanyService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceServiceHealth;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.engine.EngineGuid;
import com.avast.bc.legacy.importing.metadata.model.engine.OperatingSystem;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationOsFactory;
import com.avast.bc.product.antivirus.event.MigrationImportedClientCreatedEvent;
import com.avast.bc.product.antivirus.impl.OsToStationPlatformMapper;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final collaborators injected through the constructor, so an instance keeps no
 * per-import state between importStation calls.
 */
public final class StationImporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(StationImporter.class);

    /**
     * Every imported OS gets this platform; only the OS type varies with the system.
     */
    private static final String DEF_OS_PLATFORM_WINDOWS = "windows";
    private static final String DEF_OS_TYPE_WORKSTATION = "workstation";
    private static final String DEF_OS_TYPE_SERVER = "server";
    /**
     * Used when the system is neither a Windows server nor a Windows workstation.
     */
    private static final String DEF_OS_TYPE_UNKNOWN = "";

    private final CompanyService companyService;
    private final AvService avService;
    private final StationOsFactory osFactory;
    private final EventBus eventBus;
    private final AvastBusinessManager avastBusinessManager;
    private final StationDao stationDao;
    private final InstallationPackageService installationPackageService;
    private final DeviceService deviceService;
    private final DeviceServiceDao deviceServiceDao;

    public StationImporter(
        CompanyService companyService,
        AvService avService,
        StationOsFactory osFactory,
        EventBus eventBus,
        StationDao stationDao,
        AvastBusinessManager avastBusinessManager,
        InstallationPackageService installationPackageService,
        DeviceService deviceService,
        DeviceServiceDao deviceServiceDao) {
        this.companyService = companyService;
        this.avService = avService;
        this.osFactory = osFactory;
        this.eventBus = eventBus;
        this.stationDao = stationDao;
        this.avastBusinessManager = avastBusinessManager;
        this.installationPackageService = installationPackageService;
        this.deviceService = deviceService;
        this.deviceServiceDao = deviceServiceDao;
    }

    public void importStation(ByteString companyId, ByteString groupId, Engine engine) {
        LOGGER.debug("An engine is about to be imported: {}", engine);

        // The token is created per import, and its installation ID, as hex, identifies the new
        // client in the published event.
        InstallationToken token = installationPackageService.createInstallationToken(companyId);
        MigrationImportedClientCreatedEvent event =
            MigrationImportedClientCreatedEvent.newInstance(companyId, token.asInstallationId().toHexString(),
                engine.name(), ImportSource.SBC_ADNM);
        // Publishing comes before prepareStation, which looks the station up by this event's
        // client ID and throws ENTITY_NOT_FOUND if there is none.
        eventBus.publish(event);

        // Resolved before the station and device because both are given this OS.
        OS os = prepareOS(companyId, engine.system());
        Station station = prepareStation(event.getClient().getId(), groupId, os);
        // The returned record is discarded; only the call's effect on the station's GUID-related
        // data is needed.
        prepareAvastBusiness(station, engine.guid());

        Device device = deviceService.createImportedDevice(companyId, groupId, os, engine.name());

        // The AV record and its history are stored under this account's ID.
        ShardAwareId account = companyService.getAvmAccountShardAwareId(companyId);
        // the AV record reuses the station ID
        Av av = new Av();
        av.setId(station.getId());
        av.setDeviceId(device.getId());
        av.setAccountId(account.getId());
        avService.create(av);

        // av.getId() equals the station ID here, so the history links the account, the station's
        // AV record and the device.
        avService.createImportedHistory(account.getId(), av.getId(), device.getId());

        // An absent edition creates no service record. When it is present, the AV service starts
        // as SAFE and INSTALLING for the new device.
        engine.edition().ifPresent(edition -> {
            DeviceServiceRecord deviceServiceRecord =
                new DeviceServiceRecord(companyId, device.getId(), EndpointService.AV);
            deviceServiceRecord.setHealth(DeviceServiceHealth.SAFE);
            deviceServiceRecord.setStatus(ServiceStatus.INSTALLING);
            deviceServiceRecord.setEdition(edition);
            deviceServiceDao.create(deviceServiceRecord);
        });

        LOGGER.debug("An engine has been successfully imported: {}", engine);
    }

    private OS prepareOS(ByteString companyId, OperatingSystem system) {
        String osType;
        // Server is checked first, so a system that reports both server and workstation is typed
        // as server.
        if (system.isWindowsServer()) {
            osType = DEF_OS_TYPE_SERVER;
        } else if (system.isWindowsWorkstation()) {
            osType = DEF_OS_TYPE_WORKSTATION;
        } else {
            osType = DEF_OS_TYPE_UNKNOWN;
        }
        OS os = OS.newBuilder()
            .withCompanyId(companyId)
            .withPlatform(DEF_OS_PLATFORM_WINDOWS)
            .withType(osType)
            .withMajor(system.majorVersion())
            .withMinor(system.minorVersion())
            .withBuild(system.buildNumber())
            .build();

        // Callers use the returned OS, not the one built above, so its ID comes from the factory.
        return osFactory.createOrGetExistingOs(os);
    }

    private Station prepareStation(ByteString bcClientId, ByteString groupId, OS os) {
        Station station = stationDao.getByBcClientId(bcClientId);
        // The station must already exist for the client; nothing here creates it.
        if (station == null) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
        }

        station.setOsId(os.getId());
        // The station platform is derived from the resolved OS, so both stay consistent.
        station.setPlatform(OsToStationPlatformMapper.map(os));
        return stationDao.update(station);
    }

    private AvastBusiness prepareAvastBusiness(Station station, EngineGuid guid) {
        AvastBusiness result;
        // Without a GUID, nothing is changed and the existing record for the station is fetched
        // instead.
        if (guid != null) {
            AvastBusiness avastBusiness = new AvastBusiness();

            // The two checks are independent, so a GUID that is both kinds sets both fields to the
            // same value.
            if (guid.isAvast()) {
                avastBusiness.setAvastGuid(guid.guid());
            }

            if (guid.isConnector()) {
                avastBusiness.setConnectorGuid(guid.guid());
            }

            result = avastBusinessManager.modifyMembersRelatedToGuids(station, null, avastBusiness);
        } else {
            result = avastBusinessManager.getByStation(station);
        }
        return result;
    }
}
