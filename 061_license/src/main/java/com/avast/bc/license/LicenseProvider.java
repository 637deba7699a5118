package com.avast.bc.license;

import com.avast.bc.station.model.Station;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.license.registration.LicenseProviderException;
import com.avast.bc.license.registration.ProductRegistrationException;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;

/**
 * Supplies license data in three situations: license file metadata for an installation request, a
 * new license for an approved station, and a revised license status for a station looked up by its
 * database id.
 */
public interface LicenseProvider {

    /**
     * @return license file metadata for the requested installation
     * @throws com.avast.bc.license.registration.LicenseProviderException
     */
    LicenseFileMetadata getLicenseForInstallation(ConfiguredAvInstallationRequest installationRequest) throws LicenseProviderException;

    /**
     * @return new stationLicense for approved station
     * @throws com.avast.bc.license.registration.LicenseProviderException
     */
    StationLicense getNewLicenseForApprovedStation(Station station) throws LicenseProviderException;

    /**
     * Revises license for approved station.
     * @param id database Id of station
     * @return license status for the approved station
     * @throws com.avast.bc.license.registration.LicenseProviderException
     */
    StationLicenseStatus reviseLicenseForStation(Long id, Station station) throws LicenseProviderException, ProductRegistrationException;

}
