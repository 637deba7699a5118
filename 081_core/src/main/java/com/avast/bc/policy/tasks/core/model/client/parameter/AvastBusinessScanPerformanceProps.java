/*
 * Holds four nullable performance settings: a priority constant and three Boolean flags. Objects
 * are filled through the no-argument constructor and setters, the four-argument constructor, or
 * the nested Builder, whose build() copies the builder's current fields into a new instance.
 * equals and hashCode span all four fields, and applyWith merges in only the non-null fields of
 * another instance.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

public class AvastBusinessScanPerformanceProps {

    private AvastBusinessScanPerformancePropsPriority priority;

    /**
     * Boxed Boolean, so null stands for not set, which applyWith skips; auto-unboxing a null here
     * into a boolean throws NullPointerException.
     */
    private Boolean consultusn;

    private Boolean populatetusn;

    private Boolean scanfilesordered;

    public AvastBusinessScanPerformanceProps() {
    }

    /**
     * The three Boolean parameters share one type and are assigned by position, so passing them in
     * a different order compiles but sets the wrong fields.
     */
    public AvastBusinessScanPerformanceProps(AvastBusinessScanPerformancePropsPriority priority,
                                             Boolean consultusn,
                                             Boolean populatetusn,
                                             Boolean scanfilesordered) {
        this.priority = priority;
        this.consultusn = consultusn;
        this.populatetusn = populatetusn;
        this.scanfilesordered = scanfilesordered;
    }

    private AvastBusinessScanPerformanceProps(Builder builder) {
        this.priority = builder.priority;
        this.consultusn = builder.consultusn;
        this.populatetusn = builder.populatetusn;
        this.scanfilesordered = builder.scanfilesordered;
    }

    public AvastBusinessScanPerformancePropsPriority getPriority() {
        return priority;
    }

    public void setPriority(AvastBusinessScanPerformancePropsPriority priority) {
        this.priority = priority;
    }

    public Boolean getConsultusn() {
        return consultusn;
    }

    public void setConsultusn(Boolean consultusn) {
        this.consultusn = consultusn;
    }

    public Boolean getPopulatetusn() {
        return populatetusn;
    }

    public void setPopulatetusn(Boolean populatetusn) {
        this.populatetusn = populatetusn;
    }

    public Boolean getScanfilesordered() {
        return scanfilesordered;
    }

    public void setScanfilesordered(Boolean scanfilesordered) {
        this.scanfilesordered = scanfilesordered;
    }

    /**
     * Hash order follows the field order; changing any field after the object becomes a HashSet
     * element or HashMap key leaves it under a stale hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(priority,
                consultusn,
                populatetusn,
                scanfilesordered);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance is never equal to a plain one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AvastBusinessScanPerformanceProps that = (AvastBusinessScanPerformanceProps) obj;

        return Objects.equal(this.priority,
                that.priority)
                && Objects.equal(this.consultusn,
                that.consultusn)
                && Objects.equal(this.populatetusn,
                that.populatetusn)
                && Objects.equal(this.scanfilesordered,
                that.scanfilesordered);
    }

    /**
     * Returns early when that is this or null; otherwise each non-null field of that replaces the
     * field here. Example: this {prioLow, consultusn=true, populatetusn=false,
     * scanfilesordered=null} merged with that {prioHigh, null, true, null} ends as {prioHigh,
     * true, true, null}. A false in that still overrides, because only null is skipped.
     */
    public void applyWith(AvastBusinessScanPerformanceProps that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }

        if (that.getPriority() != null) {
            setPriority(that.getPriority());
        }
        if (that.getConsultusn() != null) {
            setConsultusn(that.getConsultusn());
        }
        if (that.getPopulatetusn() != null) {
            setPopulatetusn(that.getPopulatetusn());
        }
        if (that.getScanfilesordered() != null) {
            setScanfilesordered(that.getScanfilesordered());
        }
    }

    /**
     * Creates builder to build {@link AvastBusinessScanPerformanceProps}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessScanPerformanceProps}.
     */
    public static class Builder {

        /**
         * Each field starts as null, so a field whose with method is never called is null in the
         * built object.
         */
        private AvastBusinessScanPerformancePropsPriority priority;
        private Boolean consultusn;
        private Boolean populatetusn;
        private Boolean scanfilesordered;

        /**
         * Builder method for priority parameter.
         * @param priority field to set
         * @return builder
         */
        public Builder withPriority(AvastBusinessScanPerformancePropsPriority priority) {
            // Returns the same builder so that calls chain; calling withPriority twice keeps only
            // the last value.
            this.priority = priority;
            return this;
        }

        /**
         * Builder method for consultusn parameter.
         * @param consultusn field to set
         * @return builder
         */
        public Builder withConsultusn(Boolean consultusn) {
            this.consultusn = consultusn;
            return this;
        }

        /**
         * Builder method for populatetusn parameter.
         * @param populatetusn field to set
         * @return builder
         */
        public Builder withPopulatetusn(Boolean populatetusn) {
            this.populatetusn = populatetusn;
            return this;
        }

        /**
         * Builder method for scanfilesordered parameter.
         * @param scanfilesordered field to set
         * @return builder
         */
        public Builder withScanfilesordered(Boolean scanfilesordered) {
            this.scanfilesordered = scanfilesordered;
            return this;
        }

        /**
         * Makes a fresh object on each call, so the same builder can be reused to produce several
         * instances.
         */
        public AvastBusinessScanPerformanceProps build() {
            return new AvastBusinessScanPerformanceProps(this);
        }
    }

}
