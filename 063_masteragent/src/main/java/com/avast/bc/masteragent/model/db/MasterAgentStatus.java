/*
 * Persistable status record of a master agent for one company and station, with a revision,
 * created and updated timestamps, three role flags (master, mirror, deploy) and two mirror sides.
 * The server side is a single status value; the client side adds the id, IP text and IP version of
 * another master agent. Like MasterAgent, it can be made empty with setters, from
 * id/version/valid, as a field-by-field copy (used by copy()), or through a Builder. equals and
 * hashCode join the superclass's result with every local field.
 */
package com.avast.bc.masteragent.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.masteragent.model.MasterAgentMirrorClientStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorIpVersion;
import com.avast.bc.masteragent.model.MasterAgentMirrorMasterStatus;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class MasterAgentStatus extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Links the status to a Company by a ByteString id; the link is declared by annotation only,
     * and nothing here checks that the company exists.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    /**
     * Primitive int, so an unset revision reads as 0 and is indistinguishable from an explicit 0.
     */
    private int revision;

    /**
     * Plain long values; no unit or clock is applied here, and nothing keeps created at or before
     * updated.
     */
    private long created;

    private long updated;

    /**
     * Role flags exposed through get-prefixed getters (getMaster, getMirror, getDeploy) rather
     * than is-prefixed ones.
     */
    private boolean master;

    private boolean mirror;

    private boolean deploy;

    /**
     * Server-side mirror status, kept apart from the client-side status below; either may be null
     * independently.
     */
    private MasterAgentMirrorMasterStatus mirrorServerStatus;

    private MasterAgentMirrorClientStatus mirrorClientStatus;

    /**
     * Refers to another master agent by raw id; unlike companyId and stationId it has no
     * ForeignObjectProperty annotation, and it may be null.
     */
    private ByteString mirrorClientMasterAgentId;

    /**
     * Stored as free text with no format check; its version is recorded separately in
     * mirrorClientMasterAgentIpVer, and nothing here keeps the two consistent.
     */
    private String mirrorClientMasterAgentIp;

    private MasterAgentMirrorIpVersion mirrorClientMasterAgentIpVer;

    public MasterAgentStatus() {
    }

    public MasterAgentStatus(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies every field reference one by one, so the new object starts equal to the source but
     * can be changed on its own through setters.
     */
    public MasterAgentStatus(MasterAgentStatus status) {
        super(status.id, status.version, status.valid);
        this.companyId = status.companyId;
        this.stationId = status.stationId;
        this.revision = status.revision;
        this.created = status.created;
        this.updated = status.updated;
        this.master = status.master;
        this.mirror = status.mirror;
        this.deploy = status.deploy;
        this.mirrorServerStatus = status.mirrorServerStatus;
        this.mirrorClientStatus = status.mirrorClientStatus;
        this.mirrorClientMasterAgentId = status.mirrorClientMasterAgentId;
        this.mirrorClientMasterAgentIp = status.mirrorClientMasterAgentIp;
        this.mirrorClientMasterAgentIpVer = status.mirrorClientMasterAgentIpVer;
    }

    /**
     * Only called from Builder.build(); the superclass receives id, version and valid before the
     * local fields are filled.
     */
    private MasterAgentStatus(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.revision = builder.revision;
        this.created = builder.created;
        this.updated = builder.updated;
        this.master = builder.master;
        this.mirror = builder.mirror;
        this.deploy = builder.deploy;
        this.mirrorServerStatus = builder.mirrorServerStatus;
        this.mirrorClientStatus = builder.mirrorClientStatus;
        this.mirrorClientMasterAgentId = builder.mirrorClientMasterAgentId;
        this.mirrorClientMasterAgentIp = builder.mirrorClientMasterAgentIp;
        this.mirrorClientMasterAgentIpVer = builder.mirrorClientMasterAgentIpVer;
    }

    /**
     * Returns the concrete type through a covariant override, so callers need no cast.
     */
    @Override
    public MasterAgentStatus copy() {
        return new MasterAgentStatus(this);
    }

    /**
     * A Bean Validation constraint placed on the getter, checked when the object is validated;
     * setCompanyId itself accepts null.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * Same getter-level not-null rule as the company id; the mirror client id has no such
     * constraint.
     */
    @NotNull
    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * A primitive boolean, so it is never null, and false is also the default for a status built
     * without withMaster.
     */
    public boolean getMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean getDeploy() {
        return deploy;
    }

    public void setDeploy(boolean deploy) {
        this.deploy = deploy;
    }

    /**
     * Read-only view of the server-side mirror state; may return null when no status was ever set.
     */
    public MasterAgentMirrorMasterStatus getMirrorServerStatus() {
        return mirrorServerStatus;
    }

    public void setMirrorServerStatus(MasterAgentMirrorMasterStatus mirrorServerStatus) {
        this.mirrorServerStatus = mirrorServerStatus;
    }

    public MasterAgentMirrorClientStatus getMirrorClientStatus() {
        return mirrorClientStatus;
    }

    public void setMirrorClientStatus(MasterAgentMirrorClientStatus mirrorClientStatus) {
        this.mirrorClientStatus = mirrorClientStatus;
    }

    public ByteString getMirrorClientMasterAgentId() {
        return mirrorClientMasterAgentId;
    }

    public void setMirrorClientMasterAgentId(ByteString mirrorClientMasterAgentId) {
        this.mirrorClientMasterAgentId = mirrorClientMasterAgentId;
    }

    public String getMirrorClientMasterAgentIp() {
        return mirrorClientMasterAgentIp;
    }

    public void setMirrorClientMasterAgentIp(String mirrorClientMasterAgentIp) {
        this.mirrorClientMasterAgentIp = mirrorClientMasterAgentIp;
    }

    /**
     * Paired with the IP text getter; callers should read both when they interpret the client
     * address.
     */
    public MasterAgentMirrorIpVersion getMirrorClientMasterAgentIpVer() {
        return mirrorClientMasterAgentIpVer;
    }

    public void setMirrorClientMasterAgentIpVer(MasterAgentMirrorIpVersion mirrorClientMasterAgentIpVer) {
        this.mirrorClientMasterAgentIpVer = mirrorClientMasterAgentIpVer;
    }

    @Override
    public int hashCode() {
        // Guava's varargs hashCode boxes the primitive fields; adding 31 times the superclass hash
        // keeps the result in line with equals, which also needs super.equals.
        return 31 * super.hashCode() + Objects
                .hashCode(companyId, stationId, revision, created, updated, master, mirror, deploy, mirrorServerStatus,
                        mirrorClientStatus, mirrorClientMasterAgentId, mirrorClientMasterAgentIp,
                        mirrorClientMasterAgentIpVer);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so subclasses are never equal to a plain MasterAgentStatus; it
        // also makes the cast below safe.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // The superclass compares its own persistence state; a mismatch there short-circuits
        // before the local fields are examined.
        if (!super.equals(obj)) {
            return false;
        }

        final MasterAgentStatus other = (MasterAgentStatus) obj;
        // All thirteen local fields must match; primitives are boxed for Objects.equal, and null
        // references match only other nulls.
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(stationId, other.stationId)
                && Objects.equal(revision, other.revision)
                && Objects.equal(created, other.created)
                && Objects.equal(updated, other.updated)
                && Objects.equal(master, other.master)
                && Objects.equal(mirror, other.mirror)
                && Objects.equal(deploy, other.deploy)
                && Objects.equal(mirrorServerStatus, other.mirrorServerStatus)
                && Objects.equal(mirrorClientStatus, other.mirrorClientStatus)
                && Objects.equal(mirrorClientMasterAgentId, other.mirrorClientMasterAgentId)
                && Objects.equal(mirrorClientMasterAgentIp, other.mirrorClientMasterAgentIp)
                && Objects.equal(mirrorClientMasterAgentIpVer, other.mirrorClientMasterAgentIpVer);
    }

    @Override
    public String toString() {
        // All three ByteString ids, including the mirror client agent id, go through IdUtil
        // instead of ByteString's default toString; inherited id, version and valid are left out.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("revision", revision)
                .add("created", created)
                .add("updated", updated)
                .add("master", master)
                .add("mirror", mirror)
                .add("deploy", deploy)
                .add("mirrorServerStatus", mirrorServerStatus)
                .add("mirrorClientStatus", mirrorClientStatus)
                .add("mirrorClientMasterAgentId", IdUtil.idAsString(mirrorClientMasterAgentId))
                .add("mirrorClientMasterAgentIp", mirrorClientMasterAgentIp)
                .add("mirrorClientMasterAgentIpVer", mirrorClientMasterAgentIpVer)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts from an existing status so a caller can change a few fields and build a new object; a
     * null argument throws NullPointerException in the Builder constructor.
     */
    public static Builder newBuilder(MasterAgentStatus masterAgentStatus) {
        return new Builder(masterAgentStatus);
    }

    public static class Builder {

        private ByteString id;

        private long version;

        /**
         * Defaults to true, so built statuses count as valid unless withValid(false) is called;
         * version starts at 0 and id at null.
         */
        private boolean valid = true;

        private ByteString companyId;

        private ByteString stationId;

        private int revision;

        private long created;

        private long updated;

        private boolean master;

        private boolean mirror;

        private boolean deploy;

        private MasterAgentMirrorMasterStatus mirrorServerStatus;

        private MasterAgentMirrorClientStatus mirrorClientStatus;

        private ByteString mirrorClientMasterAgentId;

        private String mirrorClientMasterAgentIp;

        private MasterAgentMirrorIpVersion mirrorClientMasterAgentIpVer;

        private Builder() {
        }

        /**
         * Seeds every field, including the inherited id, version and valid, so an unchanged build
         * equals the source status.
         */
        public Builder(MasterAgentStatus masterAgentStatus) {
            this.id = masterAgentStatus.id;
            this.version = masterAgentStatus.version;
            this.valid = masterAgentStatus.valid;
            this.companyId = masterAgentStatus.companyId;
            this.stationId = masterAgentStatus.stationId;
            this.revision = masterAgentStatus.revision;
            this.created = masterAgentStatus.created;
            this.updated = masterAgentStatus.updated;
            this.master = masterAgentStatus.master;
            this.mirror = masterAgentStatus.mirror;
            this.deploy = masterAgentStatus.deploy;
            this.mirrorServerStatus = masterAgentStatus.mirrorServerStatus;
            this.mirrorClientStatus = masterAgentStatus.mirrorClientStatus;
            this.mirrorClientMasterAgentId = masterAgentStatus.mirrorClientMasterAgentId;
            this.mirrorClientMasterAgentIp = masterAgentStatus.mirrorClientMasterAgentIp;
            this.mirrorClientMasterAgentIpVer = masterAgentStatus.mirrorClientMasterAgentIpVer;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withRevision(int revision) {
            this.revision = revision;
            return this;
        }

        public Builder withCreated(long created) {
            this.created = created;
            return this;
        }

        public Builder withUpdated(long updated) {
            this.updated = updated;
            return this;
        }

        public Builder withMaster(boolean master) {
            this.master = master;
            return this;
        }

        public Builder withMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public Builder withDeploy(boolean deploy) {
            this.deploy = deploy;
            return this;
        }

        /**
         * Each with-method stores its value and returns the same builder, so calls chain; a later
         * call for the same field overwrites the earlier value.
         */
        public Builder withMirrorServerStatus(MasterAgentMirrorMasterStatus mirrorServerStatus) {
            this.mirrorServerStatus = mirrorServerStatus;
            return this;
        }

        public Builder withMirrorClientStatus(MasterAgentMirrorClientStatus mirrorClientStatus) {
            this.mirrorClientStatus = mirrorClientStatus;
            return this;
        }

        public Builder withMirrorClientMasterAgentId(ByteString mirrorClientMasterAgentId) {
            this.mirrorClientMasterAgentId = mirrorClientMasterAgentId;
            return this;
        }

        public Builder withMirrorClientMasterAgentIp(String mirrorClientMasterAgentIp) {
            this.mirrorClientMasterAgentIp = mirrorClientMasterAgentIp;
            return this;
        }

        public Builder withMirrorClientMasterAgentIpVer(MasterAgentMirrorIpVersion mirrorClientMasterAgentIpVer) {
            this.mirrorClientMasterAgentIpVer = mirrorClientMasterAgentIpVer;
            return this;
        }

        /**
         * Creates a new status from the builder's current values on every call, and leaves the
         * builder usable for further builds.
         */
        public MasterAgentStatus build() {
            return new MasterAgentStatus(this);
        }
    }
}
