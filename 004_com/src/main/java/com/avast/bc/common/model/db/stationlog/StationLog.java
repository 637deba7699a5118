/*
 * Base record for a log entry tied to one company and one station, carrying a log type and a
 * cargoAck value on top of Persistable's id, version and valid. Every constructor needs a log
 * type. Subclasses such as InfectedItem fix that type and override copy, so a copy keeps the
 * concrete class.
 */
package com.avast.bc.common.model.db.stationlog;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.google.protobuf.ByteString;

/**
 * represents log items about activity on station
 */
public class StationLog extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  @ForeignObjectProperty(foreignClass = Station.class)
  private ByteString stationId;

  private StationLogType logType;

  private Long cargoAck;

  /**
   * Leaves companyId, stationId and cargoAck null until they are set.
   */
  public StationLog(StationLogType logType) {
    this.logType = logType;
  }

  public StationLog(StationLogType logType, ByteString companyId, ByteString stationId, Long cargoAck) {
    this.companyId = companyId;
    this.stationId = stationId;
    this.logType = logType;
    this.cargoAck = cargoAck;
  }

  /**
   * Also copies the persistence fields through the Persistable constructor, so the copy stands for
   * the same stored record. ByteString is immutable, so sharing the ids doesn't tie the two
   * objects together.
   */
  public StationLog(StationLog stationLog) {
    super(stationLog.id, stationLog.version, stationLog.valid);
    this.companyId = stationLog.companyId;
    this.stationId = stationLog.stationId;
    this.logType = stationLog.logType;
    this.cargoAck = stationLog.cargoAck;
  }

  @Override
  public StationLog copy() {
    return new StationLog(this);
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public ByteString getStationId() {
    return stationId;
  }

  public void setStationId(ByteString stationId) {
    this.stationId = stationId;
  }

  public StationLogType getLogType() {
    return logType;
  }

  public void setLogType(StationLogType logType) {
    this.logType = logType;
  }

  public Long getCargoAck() {
    return cargoAck;
  }

  public void setCargoAck(Long cargoAck) {
    this.cargoAck = cargoAck;
  }
}
