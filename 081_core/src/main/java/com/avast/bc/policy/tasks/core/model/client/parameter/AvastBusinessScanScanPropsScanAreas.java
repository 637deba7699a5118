/*
 * Pairs an area kind with a string value to describe one entry in the areas list of the scan
 * settings. Like that class, it can be filled by constructor, setters or Builder. It compares by
 * both fields and merges through applyWith, where null fields of the other object keep the current
 * values.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

public class AvastBusinessScanScanPropsScanAreas {


    private AvastBusinessScanScanPropsScanAreasAreaType type;


    /**
     * The code puts no rule on this string's content, and it may be null.
     */
    private String value;

    /**
     * Both fields start null, and applyWith on another instance will skip these nulls.
     */
    public AvastBusinessScanScanPropsScanAreas() {
    }

    public AvastBusinessScanScanPropsScanAreas(AvastBusinessScanScanPropsScanAreasAreaType type, String value) {
        this.type = type;
        this.value = value;
    }

    private AvastBusinessScanScanPropsScanAreas(Builder builder) {
        this.type = builder.type;
        this.value = builder.value;
    }

    public AvastBusinessScanScanPropsScanAreasAreaType getType() {
        return type;
    }

    public void setType(AvastBusinessScanScanPropsScanAreasAreaType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is checked rather than instanceof, so a subclass instance never matches a plain
        // one.
        if (obj == null || getClass() != obj.getClass()) return false;
        AvastBusinessScanScanPropsScanAreas other = (AvastBusinessScanScanPropsScanAreas) obj;
        // Both comparisons are null-safe, so two areas that both have a null value still count as
        // equal when their types match.
        return Objects.equal(type, other.type) &&
                Objects.equal(value, other.value);
    }

    /**
     * Follows the same overlay rule as the parent settings. Example: this holds {areaSystemDisk,
     * null} and that holds {null, "x"}; the result is {areaSystemDisk, "x"}. A null argument or
     * this object itself does nothing.
     */
    public void applyWith(AvastBusinessScanScanPropsScanAreas that) {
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

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private AvastBusinessScanScanPropsScanAreasAreaType type;


        private String value;

        public Builder withType(AvastBusinessScanScanPropsScanAreasAreaType type) {
            this.type = type;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Returns a new object on each call, so later builder calls don't affect objects already
         * built.
         */
        public AvastBusinessScanScanPropsScanAreas build() {
            return new AvastBusinessScanScanPropsScanAreas(this);
        }
    }
}
