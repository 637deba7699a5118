/*
 * Mutable wrapper around one station info request. It can be filled by the no-argument constructor
 * plus the setter, by the one-argument constructor, or by the nested Builder. equals and hashCode
 * defer to the wrapped request and handle a null field explicitly, so two empty wrappers are equal
 * and both hash to zero.
 */
package com.avast.bc.common.model.internal.operatingsystem;

public class OperatingSystemRequest {
    private StationInfoRequest stationInfoRequest;

    /**
     * Leaves the field null until the setter is called.
     */
    public OperatingSystemRequest() {
    }

    public OperatingSystemRequest(StationInfoRequest stationInfoRequest) {
        this.stationInfoRequest = stationInfoRequest;
    }

    private OperatingSystemRequest(Builder builder) {
        this.stationInfoRequest = builder.stationInfoRequest;
    }

    public StationInfoRequest getStationInfoRequest() {
        return stationInfoRequest;
    }

    /**
     * Changing the field after the object is placed in a hash-based collection changes its
     * hashCode, so it may no longer be found there.
     */
    public void setStationInfoRequest(StationInfoRequest stationInfoRequest) {
        this.stationInfoRequest = stationInfoRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OperatingSystemRequest that = (OperatingSystemRequest) o;
        return stationInfoRequest != null ? stationInfoRequest.equals(that.stationInfoRequest) : that.stationInfoRequest == null;
    }

    @Override
    public int hashCode() {
        return stationInfoRequest != null ? stationInfoRequest.hashCode() : 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private StationInfoRequest stationInfoRequest;

        public Builder withStationInfoRequest(StationInfoRequest stationInfoRequest) {
            this.stationInfoRequest = stationInfoRequest;
            return this;
        }

        public OperatingSystemRequest build() {
            return new OperatingSystemRequest(this);
        }
    }
}
