/*
 * Stores station licenses through MyBatis while keeping station records in step: every write that
 * changes a license also bumps the station's license revision number through StationDao before
 * running its own update statement. Expiration changes go further, rewriting each of the station's
 * products through StationProductDao so its revision time lines up with the new expiration. Reads
 * go straight to a mapper statement.
 */
package com.avast.bc.license.impl.store.dao;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.model.StationLicense;
import com.avast.bc.license.model.StationLicenseType;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationLicenseDaoImpl
    extends PlainAbstractCrudDao<StationLicense>
    implements StationLicenseDao {

  /**
   * Statement ids and parameter names resolved against the namespace from fetchNamespace.
   */
  private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
  private static final String SQL_UPDATE_REVISION = "updateRevision";
  private static final String SQL_UPDATE_REVISION_COMPANY = "updateRevisionForCompany";
  private static final String SQL_UPDATE_LICENSE_TYPE = "updateLicenseType";
  private static final String SQL_UPDATE_EXPIRATION = "updateExpiration";
  private static final String SQL_PARAM_STATION_ID = "stationId";
  private static final String SQL_PARAM_LICENSE_TYPE = "licenseType";
  private static final String SQL_PARAM_ID_LIST = "idList";
  private static final String SQL_PARAM_EXPIRATION = "expiration";

  private final StationDao stationDao;
  private final StationProductDao stationProductDao;
  /**
   * Supplies the validity period used to back-compute a product's revision time from an
   * expiration.
   */
  private final LicenseSettings licenseSettings;

  @Inject
  public StationLicenseDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
    TransactionClientImpl transactionClient, StationDao stationDao, StationProductDao stationProductDao,
    LicenseSettings licenseSettings){
    super(StationLicense.class, myBatisConfiguration, daoManager, transactionClient);
    this.stationDao = stationDao;
    this.stationProductDao = stationProductDao;
    this.licenseSettings = licenseSettings;
  }

  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.StationLicenseMapper";
  }

  @Override
  public StationLicense getByStation(ByteString stationId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION, parameters);
  }

  @Override
  public void increaseLicenseRevision(ByteString stationId) {
    // The station's counter is bumped first, then the mapper's revision statement runs; both
    // happen in this one call.
    stationDao.incrementStationLicenseRevisionNumber(stationId);
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
    getMyBatisDao().update(SQL_UPDATE_REVISION, parameters);
  }

  @Override
  public void increaseLicenseRevisionForWholeCompany(ByteString companyId) {
    stationDao.incrementStationLicenseRevisionNumberByCompanyId(companyId);
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    getMyBatisDao().update(SQL_UPDATE_REVISION_COMPANY, parameters);
  }

  @Override
  public void updateLicenseType(ByteString stationId, StationLicenseType newType) {
    // The single-station form reuses the list path so both bump revisions the same way.
    updateLicenseType(Collections.singletonList(stationId), newType);
  }

  @Override
  public void updateLicenseType(List<ByteString> stations, StationLicenseType newType) {
    // Null or empty input returns without touching stations or running an update, so the statement
    // never gets an empty id list.
    if (stations == null || stations.isEmpty()) {
      return;
    }

    // One revision increment per listed station, then one batched type update; a station listed
    // twice is incremented twice.
    stations.forEach(stationDao::incrementStationLicenseRevisionNumber);
    ImmutableMap<String, Object> parameters = ImmutableMap.of(
      SQL_PARAM_ID_LIST, stations,
      SQL_PARAM_LICENSE_TYPE, newType);
    getMyBatisDao().update(SQL_UPDATE_LICENSE_TYPE, parameters);
  }

  @Override
  public void changeLicenseExpiration(ByteString stationId, Instant newExpiration) {
    List<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);
    // Each product is rewritten and bumps the station revision, so a station with three products
    // gets three increments here; with no products only the expiration row changes.
    stationProducts.forEach(s -> updateExpiration(s, newExpiration));

    ImmutableMap<String, Object> parameters = ImmutableMap.of(
        SQL_PARAM_STATION_ID, stationId,
        SQL_PARAM_EXPIRATION, newExpiration.toEpochMilli());
    getMyBatisDao().update(SQL_UPDATE_EXPIRATION, parameters);
  }

  private void updateExpiration(StationProduct stationProduct, Instant newExpiration) {
    // Revision time is the expiration minus the configured validity days, e.g. an expiration at
    // epoch-day 400 with 365 validity days gives epoch-day 35, stored as epoch milliseconds.
    Instant licenseGenerated = newExpiration.minus(licenseSettings.getLicenseValidityDays(), ChronoUnit.DAYS);
    stationProduct.setLicenseRevisionTime(licenseGenerated.toEpochMilli());
    stationProductDao.update(stationProduct);
    stationDao.incrementStationLicenseRevisionNumber(stationProduct.getStationId());
  }
}
