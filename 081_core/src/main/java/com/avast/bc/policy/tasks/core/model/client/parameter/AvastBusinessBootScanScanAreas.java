/*
 * Holds a mutable pair of an area type and a string value, filled through the no-argument
 * constructor and setters, the two-argument constructor, or the nested Builder. equals and
 * hashCode both use exactly these two fields, so two instances with equal type and value count as
 * equal in hash-based collections. applyWith overlays another instance onto this one field by
 * field, copying only the values that are non-null.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

public class AvastBusinessBootScanScanAreas {

    private AvastBusinessBootScanScanAreasAreaType type;

    private String value;

    public AvastBusinessBootScanScanAreas() {
    }

    public AvastBusinessBootScanScanAreas(AvastBusinessBootScanScanAreasAreaType type,
                                          String value) {
        this.type = type;
        this.value = value;
    }

    private AvastBusinessBootScanScanAreas(Builder builder) {
        this.type = builder.type;
        this.value = builder.value;
    }

    public AvastBusinessBootScanScanAreasAreaType getType() {
        return type;
    }

    public void setType(AvastBusinessBootScanScanAreasAreaType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Guava's Objects.hashCode hashes the fields in this order; changing a field after the object
     * is stored in a hash-based collection strands it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(type,
                value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a base-class one, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AvastBusinessBootScanScanAreas that = (AvastBusinessBootScanScanAreas) obj;

        return Objects.equal(this.type,
                that.type)
                && Objects.equal(this.value,
                that.value);
    }

    /**
     * Merges that into this: a null field in that leaves the current value alone, so this method
     * can never clear a field. Example: this {areaStartup, "a"} applied with {null, "b"} becomes
     * {areaStartup, "b"}.
     */
    public void applyWith(AvastBusinessBootScanScanAreas that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }

        if (that.getType() != null) {
            setType(that.getType());
        }
        if (that.getValue() != null) {
            setValue(that.getValue());
        }
    }

    /**
     * Creates builder to build {@link AvastBusinessBootScanScanAreas}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessBootScanScanAreas}.
     */
    public static class Builder {

        private AvastBusinessBootScanScanAreasAreaType type;
        private String value;

        /**
         * Builder method for type parameter.
         * @param type field to set
         * @return builder
         */
        public Builder withType(AvastBusinessBootScanScanAreasAreaType type) {
            this.type = type;
            return this;
        }

        /**
         * Builder method for value parameter.
         * @param value field to set
         * @return builder
         */
        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public AvastBusinessBootScanScanAreas build() {
            return new AvastBusinessBootScanScanAreas(this);
        }
    }

}
