/*
 * Mutable holder of one nullable station info revision, created with either constructor or the
 * builder and changeable later through its setter. equals and hashCode depend only on that
 * revision, so it must not be changed while the object is a key in a hash-based collection.
 * toString is not overridden and keeps Object's default form.
 */
package com.avast.bc.product.antivirus.model.status;

public class OperatingSystemStatus {

    private Integer stationInfoRevision;

    public OperatingSystemStatus() {
    }

    public OperatingSystemStatus(Integer stationInfoRevision) {
        this.stationInfoRevision = stationInfoRevision;
    }

    private OperatingSystemStatus(Builder builder) {
        stationInfoRevision = builder.stationInfoRevision;
    }

    public Integer getStationInfoRevision() {
        return stationInfoRevision;
    }

    public void setStationInfoRevision(Integer stationInfoRevision) {
        this.stationInfoRevision = stationInfoRevision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OperatingSystemStatus that = (OperatingSystemStatus) o;

        // Null-safe: two instances with null revisions are equal, and null never equals a set
        // value.
        return stationInfoRevision != null ? stationInfoRevision.equals(that.stationInfoRevision) : that.stationInfoRevision == null;
    }

    @Override
    public int hashCode() {
        // An Integer hashes to its own value, so revision 7 gives 7, while null gives 0, the same
        // hash as revision 0.
        return stationInfoRevision != null ? stationInfoRevision.hashCode() : 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Integer stationInfoRevision;

        public Builder withStationInfoRevision(final Integer stationInfoRevision) {
            this.stationInfoRevision = stationInfoRevision;
            return this;
        }

        public OperatingSystemStatus build() {
            return new OperatingSystemStatus(this);
        }
    }
}
