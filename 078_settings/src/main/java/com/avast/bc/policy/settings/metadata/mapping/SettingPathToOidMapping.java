/*
 * Immutable description of one setting on one platform: its policy path, OID, license feature,
 * value type, the PolicyValue class that manages it, and obsolete and sub-value flags. Instances
 * are made only through the nested Builder, either fresh or seeded from an existing mapping, and
 * the private constructor copies the builder's fields as they stand, without checks. Equality,
 * hashing and toString use path, platform, feature, OID, the obsolete flag, managing class and
 * type, and leave out the sub-value flag and description.
 */
package com.avast.bc.policy.settings.metadata.mapping;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class SettingPathToOidMapping implements PolicyValueMetadata {

    private final PolicyValuePath path;
    private final StationPlatform platform;
    private final BCLicenseFeature feature;
    private final String oid;
    private final boolean obsolete;
    private final Class<? extends PolicyValue> managingClass;
    private final PolicyValueMetadata.Type type;
    private final boolean subValue;
    private final String description;

    private SettingPathToOidMapping(Builder builder) {
        this.path = builder.path;
        this.platform = builder.platform;
        this.feature = builder.feature;
        this.oid = builder.oid;
        this.obsolete = builder.obsolete;
        this.managingClass = builder.managingClass;
        this.type = builder.type;
        this.subValue = builder.subvalue;
        this.description = builder.description;
    }

    public PolicyValuePath getPath() {
        return path;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public String getOid() {
        return oid;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public PolicyValueMetadata.Type getType() {
        return type;
    }

    /**
     * Only BOOLEAN, NUMBER and STRING count as simple; a null type or any other type gives false.
     */
    public boolean isSimpleValueType() {
        return type == PolicyValueMetadata.Type.BOOLEAN
                || type == PolicyValueMetadata.Type.NUMBER
                || type == PolicyValueMetadata.Type.STRING;
    }

    /**
     * Maps the three simple types to Java classes, with NUMBER mapped to Long; calling it on a
     * TABLE setting, for example, throws IllegalStateException from the guard.
     */
    public Class<?> getSimpleValueClass() {
        if (!isSimpleValueType()) {
            throw new IllegalStateException("Cannot get simple value type class for setting that is not simple: "
                    + getType());
        }

        switch (type) {
            case BOOLEAN:
                return Boolean.class;
            case NUMBER:
                return Long.class;
            case STRING:
                return String.class;
            default:
                throw new RuntimeException();
        }
    }

    public boolean isSubValue() {
        return subValue;
    }

    public String description() {
        return description;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Class<? extends PolicyValue> getManagingClass() {
        return managingClass;
    }

    /**
     * True when a managing PolicyValue class was set, independent of the type field, so a mapping
     * can carry a type yet have no managing class.
     */
    public boolean hasType() {
        return managingClass != null;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("path", path).add("platform",
                platform).add("feature",
                feature).add("oid",
                oid).add("obsolete",
                obsolete).add("managingClass",
                managingClass).add("type",
                type).toString();
    }

    /**
     * Leaves out subValue and description, matching equals, so mappings that differ only in those
     * fields hash alike, compare equal and count as one in hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
                path,
                platform,
                feature,
                oid,
                obsolete,
                managingClass,
                type);
    }

    /**
     * Compares the same seven fields as hashCode. getClass() is used rather than instanceof, but
     * the class is final, so both checks accept the same objects.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final SettingPathToOidMapping other = (SettingPathToOidMapping) obj;
        return Objects.equal(path,
                other.path) && Objects.equal(platform,
                other.platform) && Objects.equal(feature,
                other.feature) && Objects.equal(oid,
                other.oid) && Objects.equal(obsolete,
                other.obsolete) && Objects.equal(managingClass,
                other.managingClass) && Objects.equal(type,
                other.type);
    }

    public static Builder newBuilder(SettingPathToOidMapping other) {
        return new Builder(other);
    }

    /**
     * Mutable holder whose setters each return this for chaining. build() can be called
     * repeatedly, and each call captures the current values in a new mapping.
     */
    public static class Builder {

        private PolicyValuePath path;
        private StationPlatform platform;
        private BCLicenseFeature feature;
        private String oid;
        private boolean obsolete;
        private Class<? extends PolicyValue> managingClass;
        private PolicyValueMetadata.Type type;
        private boolean subvalue = false;
        private String description;

        public Builder() {
        }

        /**
         * Copies only path, platform, feature, OID and managing class. Obsolete, type, description
         * and the sub-value flag start at false, null, null and false, and must be set again if
         * needed.
         */
        public Builder(SettingPathToOidMapping other) {
            this.path = other.path;
            this.platform = other.platform;
            this.feature = other.feature;
            this.oid = other.oid;
            this.managingClass = other.managingClass;
        }

        public Builder withHierarchy(PolicyValuePath hierarchy) {
            this.path = hierarchy;
            return this;
        }

        public Builder withPlatform(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder withFeature(BCLicenseFeature feature) {
            this.feature = feature;
            return this;
        }

        public Builder withOid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder withObsolete(boolean obsolete) {
            this.obsolete = obsolete;
            return this;
        }

        public Builder managedBy(Class<? extends PolicyValue> type) {
            this.managingClass = type;
            return this;
        }

        public Builder ofType(PolicyValueMetadata.Type type) {
            this.type = type;
            return this;
        }

        public Builder subValue(boolean subvalue) {
            this.subvalue = subvalue;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * No field is required: any field left unset stays null or false in the built mapping.
         */
        public SettingPathToOidMapping build() {
            return new SettingPathToOidMapping(this);
        }

    }
}
