/*
 * Declares station license persistence beyond CRUD: lookup by station, bumping license revisions
 * for one station or a whole company, changing the license type for one or many stations, and
 * moving a station's license expiration.
 */
package com.avast.bc.license.impl.store.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.license.model.StationLicense;
import com.avast.bc.license.model.StationLicenseType;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.List;

public interface StationLicenseDao extends CrudDao<StationLicense> {

  StationLicense getByStation(ByteString stationId);

  void increaseLicenseRevision(ByteString stationId);

  void increaseLicenseRevisionForWholeCompany(ByteString companyId);

  void updateLicenseType(ByteString stationId, StationLicenseType newType);

  void updateLicenseType(List<ByteString> stationId, StationLicenseType newType);

  void changeLicenseExpiration(ByteString stationId, Instant expiration);
}
