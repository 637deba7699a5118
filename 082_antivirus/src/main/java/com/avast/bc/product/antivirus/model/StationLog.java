/*
 * Base record for a log entry sent by a station: it ties the entry to a company and a station,
 * tags it with a StationLogType and keeps a cargo acknowledgement value. Persistence identity
 * comes from ByteStringPersistable. The copy constructor carries that identity over, so copy()
 * yields an entry with the same id, version and valid flag.
 */
package com.avast.bc.product.antivirus.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

public class StationLog extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;
    private StationLogType logType;
    private Long cargoAck;

    /**
     * Leaves company, station and cargo acknowledgement null, to be filled through the setters.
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

    public StationLog(StationLog other) {
        // Passes the persistence identity up first so the copy has the same id, version and valid
        // flag as the source.
        super(other.id, other.version, other.valid);
        companyId = other.companyId;
        stationId = other.stationId;
        logType = other.logType;
        cargoAck = other.cargoAck;
    }

    /**
     * Subclasses must override this, as InfectedItem does, or their copies lose their own fields.
     */
    @Override
    public StationLog copy() {
        return new StationLog(this);
    }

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
