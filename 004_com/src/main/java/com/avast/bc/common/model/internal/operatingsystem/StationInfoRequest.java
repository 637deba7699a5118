/*
 * Mutable holder for a single nullable Integer revision, filled by constructor, setter or the
 * nested Builder. equals uses Integer.equals with a null branch. hashCode returns the revision
 * itself, or 0 when it is null, so revision 0 and no revision share hash 0 yet are not equal.
 */
package com.avast.bc.common.model.internal.operatingsystem;

public class StationInfoRequest {
    private Integer revision;

    public StationInfoRequest() {
    }

    public StationInfoRequest(Integer revision) {
        this.revision = revision;
    }

    private StationInfoRequest(Builder builder) {
        this.revision = builder.revision;
    }

    public Integer getRevision() {
        return revision;
    }

    /**
     * As with the other setters here, changing the revision alters hashCode for an instance
     * already stored as a map key.
     */
    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StationInfoRequest that = (StationInfoRequest) o;
        return revision != null ? revision.equals(that.revision) : that.revision == null;
    }

    @Override
    public int hashCode() {
        return revision != null ? revision.hashCode() : 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Integer revision;

        public Builder withRevision(Integer revision) {
            this.revision = revision;
            return this;
        }

        public StationInfoRequest build() {
            return new StationInfoRequest(this);
        }
    }
}
