/*
 * A persistable record that ties one station of one company to a migration, with a start time and
 * a nullable time of the last installation file download. Values come in through the four-field
 * constructor or the setters; copy() builds a duplicate through the copy constructor, which also
 * carries over the inherited id, valid and version fields. equals and hashCode combine the
 * inherited result with all four own fields, so two records match only when both agree.
 */
package com.avast.bc.legacy.station.impl.dto;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationMigration extends Persistable implements BelongsToCompany {

    /**
     * Marked as a reference to a Company record; it may be null, and equals treats two null ids as
     * equal.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;
    
    /**
     * Primitive, so the no-arg constructor leaves it at 0, whereas the boxed downloadTime below
     * starts as null.
     */
    private long startTime;

    /**
     * Time of the last installation file download.
     */
    private Long downloadTime;


    public StationMigration() {
        super();
    }

    public StationMigration(ByteString companyId, ByteString stationId, long startTime, Long downloadTime) {
        super();
        this.companyId = companyId;
        this.stationId = stationId;
        this.startTime = startTime;
        this.downloadTime = downloadTime;
    }

    /**
     * ByteString is immutable, so sharing the same id values with the source leaves later changes
     * to either record independent.
     */
    public StationMigration(StationMigration other) { //copy constructor
        super();
        this.id = other.id;
        this.valid = other.valid;
        this.version = other.version;
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.startTime = other.startTime;
        this.downloadTime = other.downloadTime;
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


    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    
    /**
     * Declared to return Persistable, so callers need a cast to reach the StationMigration
     * accessors.
     */
    public Persistable copy() {
        return new StationMigration(this);
    }

    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain StationMigration.
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        StationMigration that = (StationMigration) o;
        // Objects.equal boxes startTime and handles null ids and a null downloadTime without
        // throwing.
        return Objects.equal(companyId, that.companyId) && 
                Objects.equal(stationId, that.stationId) && 
                Objects.equal(startTime, that.startTime) &&
                Objects.equal(downloadTime, that.downloadTime);
    }

    @Override
    public int hashCode() {
        // Built from the same values as equals, so records that are equal also share a hash code.
        return Objects.hashCode(super.hashCode(), companyId, stationId, startTime, downloadTime);
    }

    @Override
    public String toString() {
        // Guava output looks like StationMigration{companyId=..., stationId=..., startTime=0,
        // downloadTime=null} for a record made with the no-arg constructor.
        return Objects.toStringHelper(this)
                .add("companyId", companyId)
                .add("stationId", stationId)
                .add("startTime", startTime)
                .add("downloadTime", downloadTime)
                .toString();
    }

}
