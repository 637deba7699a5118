/*
 * Mutable holder for one nullable Integer revision, set by constructor, setter or the nested
 * Builder. Equality and hash code follow that single value with explicit null handling. Two
 * instances with null revisions are equal and hash to 0, and with revision 5 the hash is 5,
 * because Integer.hashCode returns the value itself.
 */
package com.avast.bc.common.model.internal.operatingsystem;

public class OperatingSystemStatus {
    private Integer stationInfoRevision;

    public OperatingSystemStatus() {
    }

    public OperatingSystemStatus(Integer stationInfoRevision) {
        this.stationInfoRevision = stationInfoRevision;
    }

    private OperatingSystemStatus(Builder builder) {
        this.stationInfoRevision = builder.stationInfoRevision;
    }

    public Integer getStationInfoRevision() {
        return stationInfoRevision;
    }

    /**
     * Changing this after the instance is used as a HashMap key or HashSet element leaves it in
     * the wrong bucket.
     */
    public void setStationInfoRevision(Integer stationInfoRevision) {
        this.stationInfoRevision = stationInfoRevision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OperatingSystemStatus that = (OperatingSystemStatus) o;
        return stationInfoRevision != null ? stationInfoRevision.equals(that.stationInfoRevision) : that.stationInfoRevision == null;
    }

    @Override
    public int hashCode() {
        return stationInfoRevision != null ? stationInfoRevision.hashCode() : 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Integer stationInfoRevision;

        public Builder withStationInfoRevision(Integer stationInfoRevision) {
            this.stationInfoRevision = stationInfoRevision;
            return this;
        }

        /**
         * A revision that was never set stays null in the result.
         */
        public OperatingSystemStatus build() {
            return new OperatingSystemStatus(this);
        }
    }
}
