/*
 * Holds the search criteria for a company's station: company id plus optional avast guid,
 * connector guid, name and status, where null means unset. Queries are made only through the
 * nested Builder, whose constructors pass the company id to Company.checkCompanyId before storing
 * it. All fields are final, and equals and hashCode cover all five fields, so two queries with the
 * same criteria compare equal.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.model.Company;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Query of avast business station.
 * All fields except of company id are optional.
 */
public class AvastBusinessQuery {
    private final ByteString companyId;
    private final String avastGuid;
    private final String connectorGuid;
    private final String name;
    private final StationStatus status;

    /**
     * Copies the builder's current values, so changing the builder afterwards does not affect a
     * query already built.
     */
    public AvastBusinessQuery(Builder builder) {
        companyId = builder.companyId;
        avastGuid = builder.avastGuid;
        connectorGuid = builder.connectorGuid;
        name = builder.name;
        status = builder.status;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public String getAvastGuid() {
        return avastGuid;
    }

    public String getConnectorGuid() {
        return connectorGuid;
    }

    public String getName() {
        return name;
    }

    public StationStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("avastGuid", avastGuid)
                .add("connectorGuid", connectorGuid)
                .add("name", name)
                .add("status", status)
                .toString();
    }

    @Override
    public int hashCode() {
        // Must use the same five fields as equals to keep equal queries hashing alike.
        return Objects.hashCode(companyId, avastGuid, connectorGuid, name, status);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a plain query.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvastBusinessQuery other = (AvastBusinessQuery) obj;
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(avastGuid, other.avastGuid)
                && Objects.equal(connectorGuid, other.connectorGuid)
                && Objects.equal(name, other.name)
                && Objects.equal(status, other.status);
    }

    public static Builder newBuilder(ByteString companyId) {
        return new Builder(companyId);
    }

    /**
     * Starts from an existing query's values, e.g. newBuilder(q).withStatus(s).build() gives a
     * query differing from q only in status.
     */
    public static Builder newBuilder(AvastBusinessQuery other) {
        return new Builder(other);
    }

    public static class Builder {
        private ByteString companyId;
        private String avastGuid;
        private String connectorGuid;
        private String name;
        private StationStatus status;

        public Builder(ByteString companyId) {
            // Checked before assignment, so an id that checkCompanyId rejects never reaches a
            // builder.
            Company.checkCompanyId(companyId);
            this.companyId = companyId;
        }

        public Builder(AvastBusinessQuery other) {
            // The copied company id is checked again, the same as in the id-only constructor.
            Company.checkCompanyId(other.companyId);
            this.companyId = other.companyId;
            this.avastGuid = other.avastGuid;
            this.connectorGuid = other.connectorGuid;
            this.name = other.name;
            this.status = other.status;
        }

        public Builder withAvastGuid(String avastGuid) {
            this.avastGuid = avastGuid;
            return this;
        }

        public Builder withAvastGuid(Optional<String> maybeAvastGuid) {
            // An empty Optional clears any earlier value to null: withAvastGuid("a") then
            // withAvastGuid(Optional.empty()) leaves the guid unset.
            this.avastGuid = maybeAvastGuid.isPresent() ? maybeAvastGuid.get() : null;
            return this;
        }

        public Builder withConnectorGuid(String connectorGuid) {
            this.connectorGuid = connectorGuid;
            return this;
        }

        public Builder withConnectorGuid(Optional<String> maybeConnectorGuid) {
            this.connectorGuid = maybeConnectorGuid.isPresent() ? maybeConnectorGuid.get() : null;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withName(Optional<String> maybeName) {
            this.name = maybeName.isPresent() ? maybeName.get() : null;
            return this;
        }

        public Builder withStatus(StationStatus status) {
            this.status = status;
            return this;
        }

        public Builder withStatus(Optional<StationStatus> maybeStatus) {
            this.status = maybeStatus.isPresent() ? maybeStatus.get() : null;
            return this;
        }

        /**
         * Can be called repeatedly, and each call returns a new query holding the builder's values
         * at that moment.
         */
        public AvastBusinessQuery build() {
            return new AvastBusinessQuery(this);
        }
    }
}
