/*
 * Persistable record of one master agent's settings, linked to a company and a station through
 * ByteString ids. Identity, version and validity pass to ByteStringPersistable; the remaining
 * fields hold a status, deploy and mirror switches, a flag named forGeronts, the mirror address
 * and port, and a public key. Instances come from the no-argument constructor plus setters, from
 * the id/version/valid constructor, from a field-by-field copy (used by copy()), or from the
 * Builder. equals and hashCode first defer to the superclass and then add every local field, so
 * two agents match only when both parts agree.
 */
package com.avast.bc.masteragent.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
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
public class MasterAgent extends ByteStringPersistable implements BelongsToCompany {

    /**
     * The annotation ties this id to the Company type; the id itself is a raw ByteString with no
     * format checked here.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    /**
     * Reference field left null unless set, whereas the boolean and int fields below default to
     * false and 0.
     */
    private MasterAgentMasterStatus status;

    private boolean deployEnabled;

    private boolean mirrorEnabled;

    private boolean forGeronts;

    private String mirrorIp;

    /**
     * A primitive int, so an agent built without withMirrorPort has port 0 instead of null; no
     * range is enforced here.
     */
    private int mirrorPort;

    private String publicKey;

    public MasterAgent() {
    }

    public MasterAgent(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Only reachable through Builder.build(); copies id, version and valid into the superclass
     * before filling the local fields.
     */
    private MasterAgent(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.status = builder.status;
        this.deployEnabled = builder.deployEnabled;
        this.mirrorEnabled = builder.mirrorEnabled;
        this.mirrorPort = builder.mirrorPort;
        this.publicKey = builder.publicKey;
        this.forGeronts = builder.forGeronts;
        this.mirrorIp = builder.mirrorIp;
    }

    /**
     * Copies references one by one, with no deep copy; each field is an immutable type or a
     * reference, so the copy can be changed through setters without touching the source.
     */
    public MasterAgent(MasterAgent other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.status = other.status;
        this.deployEnabled = other.deployEnabled;
        this.mirrorEnabled = other.mirrorEnabled;
        this.mirrorPort = other.mirrorPort;
        this.publicKey = other.publicKey;
        this.forGeronts = other.forGeronts;
        this.mirrorIp = other.mirrorIp;
    }

    /**
     * Covariant override that returns the concrete type, so callers get a MasterAgent without a
     * cast.
     */
    @Override
    public MasterAgent copy() {
        return new MasterAgent(this);
    }

    /**
     * A Bean Validation constraint on the getter, so a null company id is reported when the object
     * is validated, not when it is set.
     */
    @NotNull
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

    public MasterAgentMasterStatus getStatus() {
        return status;
    }

    public void setStatus(MasterAgentMasterStatus status) {
        this.status = status;
    }

    public boolean isDeployEnabled() {
        return deployEnabled;
    }

    public void setDeployEnabled(boolean deployEnabled) {
        this.deployEnabled = deployEnabled;
    }

    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public int getMirrorPort() {
        return mirrorPort;
    }

    public void setMirrorPort(int mirrorPort) {
        this.mirrorPort = mirrorPort;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * False for both null and the empty string; a key of only whitespace still counts as present.
     */
    public boolean hasPublicKey() {
        return publicKey != null && !publicKey.isEmpty();
    }

    public boolean isForGeronts() {
        return forGeronts;
    }

    public void setForGeronts(boolean forGeronts) {
        this.forGeronts = forGeronts;
    }

    public String getMirrorIp() {
        return mirrorIp;
    }

    public void setMirrorIp(String mirrorIp) {
        this.mirrorIp = mirrorIp;
    }

    @Override
    public String toString() {
        // Ids are formatted through IdUtil rather than ByteString's own toString; the superclass
        // id, version and valid are not included.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("status", status)
                .add("deployEnabled", deployEnabled)
                .add("mirrorEnabled", mirrorEnabled)
                .add("forGeronts", forGeronts)
                .add("mirrorIp", mirrorIp)
                .add("mirrorPort", mirrorPort)
                .add("publicKey", publicKey)
                .toString();
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash in with factor 31 so that agents differing only in id or
        // version tend to hash apart; this matches equals, which also checks super.equals.
        return 31 * super.hashCode() + Objects.hashCode(companyId, stationId, status, deployEnabled, mirrorEnabled,
                mirrorPort, publicKey, forGeronts, mirrorIp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // MasterAgent, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Runs after the class check so the cast below cannot fail; the superclass decides whether
        // the inherited persistence fields match.
        if (!super.equals(obj)) {
            return false;
        }
        final MasterAgent other = (MasterAgent) obj;
        // Primitive fields are boxed for Objects.equal, so equal booleans and ints compare true
        // through their wrapper equals.
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.stationId, other.stationId)
                && Objects.equal(this.status, other.status)
                && Objects.equal(this.deployEnabled, other.deployEnabled)
                && Objects.equal(this.mirrorEnabled, other.mirrorEnabled)
                && Objects.equal(this.mirrorPort, other.mirrorPort)
                && Objects.equal(this.publicKey, other.publicKey)
                && Objects.equal(this.forGeronts, other.forGeronts)
                && Objects.equal(this.mirrorIp, other.mirrorIp);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike the no-argument form, this one dereferences its argument, so null throws
     * NullPointerException.
     */
    public static Builder newBuilder(MasterAgent masterAgent) {
        return new Builder(masterAgent);
    }

    public static class Builder {

        private ByteString id;

        private long version;

        /**
         * Defaults to true, so a builder that never calls withValid produces a valid record; id
         * starts null and version starts at 0.
         */
        private boolean valid = true;

        private ByteString companyId;

        private ByteString stationId;

        private MasterAgentMasterStatus status;

        private boolean deployEnabled;

        private boolean mirrorEnabled;

        private boolean forGeronts;

        private String mirrorIp;

        private int mirrorPort;

        private String publicKey;

        private Builder() {
        }

        /**
         * Seeds every field, including id, version and valid, from the given agent, so a build
         * with no further changes yields an object equal to it.
         */
        public Builder(MasterAgent masterAgent) {
            this.id = masterAgent.id;
            this.version = masterAgent.version;
            this.valid = masterAgent.valid;
            this.companyId = masterAgent.companyId;
            this.stationId = masterAgent.stationId;
            this.status = masterAgent.status;
            this.deployEnabled = masterAgent.deployEnabled;
            this.mirrorEnabled = masterAgent.mirrorEnabled;
            this.mirrorPort = masterAgent.mirrorPort;
            this.publicKey = masterAgent.publicKey;
            this.forGeronts = masterAgent.forGeronts;
            this.mirrorIp = masterAgent.mirrorIp;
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

        public Builder withStatus(MasterAgentMasterStatus status) {
            this.status = status;
            return this;
        }

        public Builder withDeployEnabled(boolean deployEnabled) {
            this.deployEnabled = deployEnabled;
            return this;
        }

        public Builder withMirrorEnabled(boolean mirrorEnabled) {
            this.mirrorEnabled = mirrorEnabled;
            return this;
        }

        public Builder withForGeronts(boolean forGeronts) {
            this.forGeronts = forGeronts;
            return this;
        }

        public Builder withMirrorIp(String mirrorIp) {
            this.mirrorIp = mirrorIp;
            return this;
        }

        public Builder withMirrorPort(int mirrorPort) {
            this.mirrorPort = mirrorPort;
            return this;
        }

        public Builder withPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        /**
         * Each call makes a new agent from the builder's current values; the builder can be reused
         * afterwards.
         */
        public MasterAgent build() {
            return new MasterAgent(this);
        }
    }
}
