/*
 * Holds the settings of one scan as a mutable value: a list of areas, a file-type mode, a scan
 * type and a list of extensions. Values arrive through either public constructor, the setters or
 * the nested Builder. equals and hashCode both use all four fields, so two objects with the same
 * contents act as the same key in sets and maps. applyWith lays a second object over this one
 * field by field, and keeps the current value wherever the other object has null, so a partial set
 * of settings can update a fuller base.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

import java.util.List;

public class AvastBusinessScanScanProps {


    private List<AvastBusinessScanScanPropsScanAreas> areas;

    private AvastBusinessScanScanPropsFileType types;

    private AvastBusinessScanScanPropsScanType type;

    /**
     * Both list fields hold whatever list reference they are given; nothing copies it, so later
     * changes the caller makes to that list show up here.
     */
    private List<String> extensions;

    /**
     * Leaves every field null, which equals compares like any other value and which applyWith
     * treats as "not set".
     */
    public AvastBusinessScanScanProps() {

    }

    public AvastBusinessScanScanProps(List<AvastBusinessScanScanPropsScanAreas> areas, AvastBusinessScanScanPropsFileType types, AvastBusinessScanScanPropsScanType type, List<String> extensions) {
        this.areas = areas;
        this.types = types;
        this.type = type;
        this.extensions = extensions;
    }

    private AvastBusinessScanScanProps(Builder builder) {
        this.areas = builder.areas;
        this.types = builder.types;
        this.type = builder.type;
        this.extensions = builder.extensions;
    }

    public List<AvastBusinessScanScanPropsScanAreas> getAreas() {
        return areas;
    }

    public void setAreas(List<AvastBusinessScanScanPropsScanAreas> areas) {
        this.areas = areas;
    }

    public AvastBusinessScanScanPropsFileType getTypes() {
        return types;
    }

    public void setTypes(AvastBusinessScanScanPropsFileType types) {
        this.types = types;
    }

    public AvastBusinessScanScanPropsScanType getType() {
        return type;
    }

    public void setType(AvastBusinessScanScanPropsScanType type) {
        this.type = type;
    }

    public List<String> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<String> extensions) {
        this.extensions = extensions;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(areas, types, type, extensions);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is used rather than instanceof, so an instance of a subclass is never equal to
        // a plain instance, even when all fields match.
        if (obj == null || getClass() != obj.getClass()) return false;
        AvastBusinessScanScanProps other = (AvastBusinessScanScanProps) obj;
        // Guava's Objects.equal is null-safe, so two null fields count as equal; lists compare
        // element by element in order, so [a, b] and [b, a] differ.
        return Objects.equal(areas, other.areas) &&
                Objects.equal(types, other.types) &&
                Objects.equal(type, other.type) &&
                Objects.equal(extensions, other.extensions);
    }

    /**
     * Copies each non-null field of that into this object, and null fields in that leave the
     * current values alone, so this method can overwrite a field but never clear one. Example:
     * this has type scantypeContent and extensions [exe], and that has only extensions [doc];
     * afterwards type is still scantypeContent and extensions is [doc]. Passing null or this
     * object itself changes nothing.
     */
    public void applyWith(AvastBusinessScanScanProps that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }
        if (that.getAreas() != null) {
            // The list from that is stored as is, so after the merge both objects refer to the
            // same list object.
            setAreas(that.getAreas());
        }
        if (that.getType() != null) {
            setType(that.getType());
        }
        if (that.getTypes() != null) {
            setTypes(that.getTypes());
        }
        if (that.getExtensions() != null) {
            setExtensions(that.getExtensions());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<AvastBusinessScanScanPropsScanAreas> areas;

        private AvastBusinessScanScanPropsFileType types;

        private AvastBusinessScanScanPropsScanType type;

        private List<String> extensions;

        public Builder withAreas(List<AvastBusinessScanScanPropsScanAreas> areas) {
            this.areas = areas;
            return this;
        }

        public Builder withTypes(AvastBusinessScanScanPropsFileType types) {
            this.types = types;
            return this;
        }

        public Builder withType(AvastBusinessScanScanPropsScanType type) {
            this.type = type;
            return this;
        }

        public Builder withExtensions(List<String> extensions) {
            this.extensions = extensions;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current fields, so one builder can
         * produce several objects, and any list passed to it is shared by all of them.
         */
        public AvastBusinessScanScanProps build() {
            return new AvastBusinessScanScanProps(this);
        }
    }
}
