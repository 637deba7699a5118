/*
 * Decides whether a station that reported its license status should receive a license update. The
 * station is resolved through the inherited getStation, and only APPROVED or SUSPENDED stations
 * are considered. A reported revision is handed to the license provider for revision; without one,
 * a new license is requested and wrapped in a status. An empty result means no update.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.service.AbstractPureStationAwareService;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.proto.LicenseExchange;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseServiceImpl extends AbstractPureStationAwareService implements LicenseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseServiceImpl.class);
    private final LicenseProvider licenseProvider;

    @Inject
    public LicenseServiceImpl(ClientDao clientDao, StationDao stationDao, LicenseProvider licenseProvider) {
        super(clientDao, stationDao);
        this.licenseProvider = licenseProvider;
    }

    @Override
    public Optional<StationLicenseStatus> getLicenseUpdateFromStatus(ByteString senderId,
            LicenseExchange.LicenseStatus deviceLicenseStatus) throws Exception {
        Station station = getStation(senderId);

        // Any other station status returns empty without calling the license provider.
        if (station.getStatus() != StationStatus.APPROVED && station.getStatus() != StationStatus.SUSPENDED) {
            return Optional.empty();
        }

        StationLicenseStatus stationLicenseStatus;
        if (deviceLicenseStatus.hasRevision()) {
            stationLicenseStatus = licenseProvider.reviseLicenseForStation(deviceLicenseStatus.getRevision(), station);
        } else {
            StationLicense stationLicense = licenseProvider.getNewLicenseForApprovedStation(station);

            // No new license from the provider means no update is sent.
            if (stationLicense == null) {
                return Optional.empty();
            }

            stationLicenseStatus = new StationLicenseStatus(stationLicense);
        }

        // ofNullable turns a null revision result into an empty Optional.
        return Optional.ofNullable(stationLicenseStatus);
    }
}
