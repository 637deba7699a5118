/*
 * Stores one watchdog entry that ties a company, a station and an agent, each identified by a
 * ByteString, to a timestamp and an attempt count, on top of the id, version and validity kept by
 * ByteStringPersistable. The copy constructor and copy() duplicate both layers, and equals and
 * hashCode combine the superclass comparison with the five local fields.
 */
package com.avast.bc.policy.tasks.core.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class BrickedAgentWatchDogRecord extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marked as references to Company and Station objects; agentId carries no such annotation.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private ByteString agentId;

    /**
     * Both are primitives, so an unset record reads 0 rather than null.
     */
    private long timestamp;
    private int attempt;

    public BrickedAgentWatchDogRecord() {
    }

    /**
     * Leaves the three ids null and timestamp and attempt at 0.
     */
    public BrickedAgentWatchDogRecord(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    public BrickedAgentWatchDogRecord(ByteString id, long version, boolean valid, ByteString companyId, ByteString stationId, ByteString agentId, long timestamp, int attempt) {
        super(id, version, valid);
        this.companyId = companyId;
        this.stationId = stationId;
        this.agentId = agentId;
        this.timestamp = timestamp;
        this.attempt = attempt;
    }

    /**
     * Copies ByteString references rather than bytes, which protobuf's immutable ByteString makes
     * safe to share.
     */
    public BrickedAgentWatchDogRecord(BrickedAgentWatchDogRecord other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.agentId = other.agentId;
        this.timestamp = other.timestamp;
        this.attempt = other.attempt;
    }

    /**
     * Narrows the return type so callers get a typed copy without a cast.
     */
    @Override
    public BrickedAgentWatchDogRecord copy() {
        return new BrickedAgentWatchDogRecord(this);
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

    public ByteString getAgentId() {
        return agentId;
    }

    public void setAgentId(ByteString agentId) {
        this.agentId = agentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    @Override
    public int hashCode() {
        // Multiplying the superclass hash by 31 before adding the local hash keeps the id, version
        // and validity in the result, matching the super.equals check in equals.
        return 31 * super.hashCode() + Objects.hashCode(companyId, stationId, agentId, timestamp, attempt);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Runs after the class check, so two records with the same local fields but different id,
        // version or validity are still unequal.
        if (!super.equals(obj)) {
            return false;
        }
        BrickedAgentWatchDogRecord other = (BrickedAgentWatchDogRecord) obj;
        return Objects.equal(this.companyId, other.companyId) &&
               Objects.equal(this.stationId, other.stationId) &&
               Objects.equal(this.agentId, other.agentId) &&
               Objects.equal(this.timestamp, other.timestamp) &&
               Objects.equal(this.attempt, other.attempt);
    }

    @Override
    public String toString() {
        // Only the local fields are listed, and the ids go through IdUtil.idAsString for display;
        // the superclass id, version and validity do not appear.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("agentId", IdUtil.idAsString(agentId))
                .add("timestamp", timestamp)
                .add("attempt", attempt)
                .toString();
    }
}
