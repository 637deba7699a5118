/*
 * Defines the outbound calls to the legacy client: readying or deleting all licenses of an
 * account, addressed by account key, and migrating or deleting individual legacy stations.
 */
package com.avast.bc.appservice.migration.station.connector;

import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.business.platform.license.LegacyLicense;

import java.util.List;

public interface LegacyClientPublisher {

  void getReadyLicense(String accountKey, List<LegacyLicense> licenses);

  void migrate(List<LegacyStation> stations);

  void delete(List<LegacyStation> stations);

  void deleteAll(String accountKey, List<LegacyLicense> licenses);
}
