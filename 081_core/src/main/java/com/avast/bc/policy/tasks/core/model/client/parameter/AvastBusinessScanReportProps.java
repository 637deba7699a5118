/*
 * Holds report settings: a type constant, a name string, a Boolean overwrite flag and a list of
 * record constants, all nullable and mutable. Instances come from the no-argument constructor with
 * setters, the four-argument constructor, or the nested Builder. equals and hashCode cover all
 * four fields. applyWith overlays the non-null fields of another instance and shares its records
 * list rather than copying it.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

import java.util.List;

public class AvastBusinessScanReportProps {

    private AvastBusinessScanReportPropsType type;

    private String name;

    private Boolean overwrite;

    /**
     * The list is held by reference; editing it from outside changes what this object's equals and
     * hashCode return.
     */
    private List<AvastBusinessScanReportPropsRecords> records;

    public AvastBusinessScanReportProps() {
    }

    /**
     * No argument is checked, so any of them may be null and stays null.
     */
    public AvastBusinessScanReportProps(AvastBusinessScanReportPropsType type,
                                        String name,
                                        Boolean overwrite,
                                        List<AvastBusinessScanReportPropsRecords> records) {
        this.type = type;
        this.name = name;
        this.overwrite = overwrite;
        this.records = records;
    }

    private AvastBusinessScanReportProps(Builder builder) {
        this.type = builder.type;
        this.name = builder.name;
        this.overwrite = builder.overwrite;
        this.records = builder.records;
    }

    public AvastBusinessScanReportPropsType getType() {
        return type;
    }

    public void setType(AvastBusinessScanReportPropsType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public List<AvastBusinessScanReportPropsRecords> getRecords() {
        return records;
    }

    public void setRecords(List<AvastBusinessScanReportPropsRecords> records) {
        this.records = records;
    }

    @Override
    public int hashCode() {
        // records hashes by content through List.hashCode, so the hash shifts whenever that list
        // is edited.
        return Objects.hashCode(type,
                name,
                overwrite,
                records);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AvastBusinessScanReportProps that = (AvastBusinessScanReportProps) obj;

        // name compares with String.equals and is case-sensitive; records compares element by
        // element, in order.
        return Objects.equal(this.type,
                that.type)
                && Objects.equal(this.name,
                that.name)
                && Objects.equal(this.overwrite,
                that.overwrite)
                && Objects.equal(this.records,
                that.records);
    }

    /**
     * Returns early when that is this or null. Each non-null field of that wins, and null fields
     * leave the current value. An empty name string or an empty records list is non-null, so it
     * does replace the current one. Example: this {typeTxt, "r", overwrite=true} merged with that
     * {typeXml, null, null} becomes {typeXml, "r", true}.
     */
    public void applyWith(AvastBusinessScanReportProps that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }

        if (that.getType() != null) {
            setType(that.getType());
        }
        if (that.getName() != null) {
            setName(that.getName());
        }
        if (that.getOverwrite() != null) {
            setOverwrite(that.getOverwrite());
        }
        // After this step both objects point to the same list, so edits through one are seen by
        // the other.
        if (that.getRecords() != null) {
            setRecords(that.getRecords());
        }
    }

    /**
     * Creates builder to build {@link AvastBusinessScanReportProps}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessScanReportProps}.
     */
    public static class Builder {

        private AvastBusinessScanReportPropsType type;
        private String name;
        private Boolean overwrite;
        private List<AvastBusinessScanReportPropsRecords> records;

        /**
         * Builder method for type parameter.
         * @param type field to set
         * @return builder
         */
        public Builder withType(AvastBusinessScanReportPropsType type) {
            this.type = type;
            return this;
        }

        /**
         * Builder method for name parameter.
         * @param name field to set
         * @return builder
         */
        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Builder method for overwrite parameter.
         * @param overwrite field to set
         * @return builder
         */
        public Builder withOverwrite(Boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * Builder method for records parameter.
         * @param records field to set
         * @return builder
         */
        public Builder withRecords(List<AvastBusinessScanReportPropsRecords> records) {
            this.records = records;
            return this;
        }

        /**
         * Copies the builder's current four fields into a new object; the records list is passed
         * over as the same instance.
         */
        public AvastBusinessScanReportProps build() {
            return new AvastBusinessScanReportProps(this);
        }
    }

}
