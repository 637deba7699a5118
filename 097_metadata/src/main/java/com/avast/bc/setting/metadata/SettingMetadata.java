package com.avast.bc.setting.metadata;

/**
 * Metadata for a particular setting.
 */
public final class SettingMetadata {

    private final String name;
    private final String description;
    private final Feature feature;
    private final OperatingSystem system;
    private final String oid;
    private final Type type;
    private final boolean obsolete;
    private final boolean isSubValue;

    /**
     * Type of the setting described.
     */
    public enum Type {
        BOOLEAN, STRING, NUMBER, SELECTION, TABLE, BLOB, ITEM
    }

    /**
     * The order of the last two parameters differs from the field order: isSubvalue comes before
     * obsolete.
     */
    SettingMetadata(String name, String description, Feature feature, OperatingSystem system, String oid, Type type,
        boolean isSubvalue, boolean obsolete) {

        this.name = name;
        this.description = description;
        this.feature = feature;
        this.system = system;
        this.oid = oid;
        this.type = type;
        this.isSubValue = isSubvalue;
        this.obsolete = obsolete;
    }

    /**
     * Human readable name of the default setting.
     *
     * @return human readable name of the default setting.
     */
    public String name() {
        return name;
    }

    /**
     * True when the YAML entry had a "description" key.
     */
    public boolean hasDescription() {
        return description != null;
    }

    /**
     * Returns the description of the setting or {@code null} if no description exists.
     *
     * @return description of the setting or {@code null} if no description exists.
     */
    public String description() {
        return description;
    }

    /**
     * A feature that offers the setting.
     *
     * @return a feature that offers the setting.
     */
    public Feature feature() {
        return feature;
    }

    /**
     * OS that the settings work on.
     *
     * @return OS that the settings work on.
     */
    public OperatingSystem os() {
        return system;
    }

    /**
     * Getter for OID.
     *
     * @return OID.
     */
    public String oid() {
        return oid;
    }

    /**
     * Type of the described setting
     *
     * @return type of the described setting.
     */
    public Type type() {
        return type;
    }

    /**
     * Is subvalue setting that is included in externaly provided setting.
     *
     * @return {@code true} for sub-value {@code false} otherwise
     */
    public boolean isSubValue() {
        return isSubValue;
    }

    /**
     * Indication that setting was removed in some product versions.
     *
     * @return {@code true} for obsolete setting {@code false} otherwise
     */
    @Deprecated
    public boolean obsolete() {
        return obsolete;
    }

    /**
     * Identity is OID plus OS only; entries that differ in name, type, feature or description are
     * still equal if they share both.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingMetadata)) {
            return false;
        }

        final SettingMetadata that = (SettingMetadata)obj;
        // A null OID throws NullPointerException here.
        if (!this.oid().equals(that.oid())) {
            return false;
        }
        if (this.os() != that.os()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same two fields as equals so equal instances hash alike; the OID must be non-null.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + this.oid().hashCode();
        result = result * 37 + this.os().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SettingMetadata[" + name + "@" + this.system + ",oid=" + oid + "]";
    }
}
