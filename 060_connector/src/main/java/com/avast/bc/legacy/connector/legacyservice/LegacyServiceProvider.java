/*
 * Declares four operations on legacy licenses and stations; each takes a key and the installed
 * licenses, two also take stations, and none returns a result.
 */
package com.avast.bc.legacy.connector.legacyservice;

import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.business.platform.license.LegacyLicense;

import java.util.List;

public interface LegacyServiceProvider {

    void getReady(String key, List<LegacyLicense> installedLicenses);
    void migrate(String key, List<LegacyLicense> installedLicenses, List<LegacyStation> stations);
    void delete(String key, List<LegacyLicense> installedLicenses, List<LegacyStation> stationsToBeDeleted);
    void deleteAll(String key, List<LegacyLicense> installedLicenses);
}
