/*
 * Persisted quarantine entry that ties a station and company to one quarantined file, with its
 * path, detection name, status and timestamps. Bean Validation constraints are split: @NotNull
 * sits on the getters of companyId, stationId, ident and status, and @Size sits on the three
 * string fields. copy runs the copy constructor, which takes over identity and every field. equals
 * and hashCode cover all fields plus the base id, version and valid flag, while toString prints
 * only a subset.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.company.model.Company;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * One file in the virus chest (quarantine) of a station. ident is the number the station's client
 * gives the item, unique within that station. Times are epoch milliseconds. unread is 1 until a
 * user has seen the item, then 0.
 */
@Validable
public class VirusChest extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private Long ident;

    @Size(max = 1024)
    private String fileName;

    @Size(max = 1024)
    private String location;

    @Size(max = 1024)
    private String virusName;

    /**
     * A primitive, so an unset time reads as 0, the epoch itself, rather than null.
     */
    private long addedTime;

    private VirusChestStatus status;

    private long statusChangedTime;

    /**
     * Default 0 on a new object means it counts as read until setUnread is called with 1.
     */
    private short unread;

    public VirusChest() {
    }

    /**
     * Copy including identity; every field is immutable or primitive, so the copy is independent.
     */
    public VirusChest(final VirusChest other) {
        // Takes over id, version and valid too, so the copy stays equal to the original until one
        // of them changes.
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.ident = other.ident;
        this.fileName = other.fileName;
        this.location = other.location;
        this.virusName = other.virusName;
        this.addedTime = other.addedTime;
        this.status = other.status;
        this.statusChangedTime = other.statusChangedTime;
        this.unread = other.unread;
    }

    @Override
    public VirusChest copy() {
        return new VirusChest(this);
    }

    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    @NotNull
    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    @NotNull
    public Long getIdent() {
        return ident;
    }

    public void setIdent(Long ident) {
        this.ident = ident;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    @NotNull
    public VirusChestStatus getStatus() {
        return status;
    }

    public void setStatus(VirusChestStatus status) {
        // Changing the status does not touch statusChangedTime; that has to be set separately.
        this.status = status;
    }

    public long getStatusChangedTime() {
        return statusChangedTime;
    }

    public void setStatusChangedTime(long statusChangedTime) {
        this.statusChangedTime = statusChangedTime;
    }

    public short getUnread() {
        return unread;
    }

    /**
     * Stores any short; nothing here limits it to 0 or 1.
     */
    public void setUnread(short unread) {
        this.unread = unread;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final VirusChest other = (VirusChest) obj;
        // Primitives and the status enum compare with ==, which for enum constants is the same as
        // equals. The other fields go through the null-tolerant Objects.equal.
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(stationId, other.stationId)
                && Objects.equal(ident, other.ident)
                && Objects.equal(fileName, other.fileName)
                && Objects.equal(location, other.location)
                && Objects.equal(virusName, other.virusName)
                && addedTime == other.addedTime
                && status == other.status
                && statusChangedTime == other.statusChangedTime
                && unread == other.unread;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the primitive fields into its varargs array. The result is
        // combined with the base hash times 31, as in the other persisted classes here.
        return 31 * super.hashCode() + Objects.hashCode(companyId, stationId, ident, fileName, location, virusName,
                addedTime, status, statusChangedTime, unread);
    }

    @Override
    public String toString() {
        // Only id goes through getIdAsString; stationId prints with ByteString's own toString, and
        // companyId, version and valid are not printed.
        return MoreObjects.toStringHelper(this)
                .add("id", getIdAsString())
                .add("stationId", stationId)
                .add("ident", ident)
                .add("fileName", fileName)
                .add("location", location)
                .add("virusName", virusName)
                .add("addedTime", addedTime)
                .add("status", status)
                .add("statusChangedTime", statusChangedTime)
                .add("unread", unread)
                .toString();
    }
}
