/*
 * Holds an account's ids, name, region, origin, brand, shard context and default settings id in
 * final fields, and implements the platform account interface. The Origin enum maps each origin's
 * stored text to its platform Application and CompanyOrigin. Equality and hashing cover all eight
 * fields, so two instances with the same data are equal and hash alike. The interface's metadata
 * accessor is not supported by this class and throws.
 */
package com.avast.avm.account;

import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.account.Application;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Account implements com.avast.business.platform.account.Account {

    /**
     * Each constant carries the text written to account records for it, the platform application
     * it maps to and the matching company origin.
     */
    public enum Origin {
        AVAST_BUSINESS("AvastBusiness", Application.AVAST_BUSINESS, CompanyOrigin.AVAST_BUSINESS),
        CLOUD_CARE("CloudCare", Application.CLOUD_CARE, CompanyOrigin.CLOUD_CARE),
        MANAGED_WORKPLACE("ManagedWorkplace", Application.MANAGED_WORKPLACE, CompanyOrigin.MANAGED_WORKPLACE);

        private final String value;
        private final Application application;
        private final CompanyOrigin companyOrigin;

        Origin(String value, Application application, CompanyOrigin companyOrigin) {
            this.value = value;
            this.application = application;
            this.companyOrigin = companyOrigin;
        }

        public String value() {
            return value;
        }

        /**
         * Matches the text against each constant's value ignoring case, so "cloudcare" yields
         * CLOUD_CARE. Unknown text ends in an IllegalArgumentException naming the value, and so
         * does null, because equalsIgnoreCase returns false for it.
         */
        public static Origin from(String value) {
            return Arrays.stream(Origin.values())
                    .filter(v -> v.value().equalsIgnoreCase(value))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown origin: '" + value + "'."));
        }

        public Application getApplication() {
            return application;
        }

        public CompanyOrigin getCompanyOrigin() {
            return companyOrigin;
        }
    }

    /**
     * Raw id bytes of the account record; getId converts them to a UUID and toString prints them
     * through IdUtil.
     */
    private final ByteString dbEntityId;

    /**
     * Text id: accounts built by AccountServiceImpl get the shard-aware string form of the record
     * id here, not the raw bytes.
     */
    private final String id;

    private final String name;

    private final String region;

    private final Origin origin;

    private final Brand brand;

    private final UUID shardContext;

    private final String defaultSettingsId;

    public Account(ByteString dbEntityId, String id, String name, String region, Origin origin, Brand brand, UUID shardContext, String defaultSettingsId) {
        this.dbEntityId = dbEntityId;
        this.id = id;
        this.name = name;
        this.region = region;
        this.origin = origin;
        this.brand = brand;
        this.shardContext = shardContext;
        this.defaultSettingsId = defaultSettingsId;
    }

    /**
     * Copies every field reference, so the copy shares the original's values and equals it.
     */
    public Account(Account original) {
        this.dbEntityId = original.dbEntityId;
        this.id = original.id;
        this.name = original.name;
        this.region = original.region;
        this.origin = original.origin;
        this.brand = original.brand;
        this.shardContext = original.shardContext;
        this.defaultSettingsId = original.defaultSettingsId;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String region() {
        return region;
    }

    @Override
    public Origin origin() {
        return origin;
    }

    @Override
    public Brand getBrand() {
        return brand;
    }

    @Override
    public ByteString dbEntityId() {
        return dbEntityId;
    }

    /**
     * Derived from the origin rather than stored, so it needs a non-null origin.
     */
    public Application getApplication() {
        return origin().getApplication();
    }

    /**
     * Same id as dbEntityId, converted to a UUID by IdUtil; this differs from id(), which returns
     * the shard-aware text.
     */
    public UUID getId() {
        return IdUtil.idAsUuid(this.dbEntityId);
    }

    public UUID getShardContext() {
        return shardContext;
    }

    public String defaultSettingsId() {
        return defaultSettingsId;
    }

    @Override
    @JsonIgnore
    public List<com.avast.business.platform.account.AccountMetadata> getMetadata() {
        throw new UnsupportedOperationException("This platform interface is not implemented in AVM yet.");
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("dbEntityId", IdUtil.idAsString(dbEntityId))
                .add("id", id)
                .add("name", name)
                .add("region", region)
                .add("origin", origin)
                .add("brand", brand)
                .add("shardContext", shardContext)
                .add("defaultSettingsId", defaultSettingsId)
                .toString();
    }

    /**
     * Covers the same eight fields as equals, which keeps hashCode consistent with it.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(dbEntityId, id, name, region, origin, brand, shardContext, defaultSettingsId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals an Account, even
        // with equal fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Account other = (Account) obj;
        return Objects.equal(this.dbEntityId, other.dbEntityId) &&
            Objects.equal(this.id, other.id) &&
            Objects.equal(this.name, other.name) &&
            Objects.equal(this.region, other.region) &&
            Objects.equal(this.origin, other.origin) &&
            Objects.equal(this.brand, other.brand) &&
            Objects.equal(this.shardContext, other.shardContext) &&
            Objects.equal(this.defaultSettingsId, other.defaultSettingsId);
    }
}
