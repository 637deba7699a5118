/*
 * Reports per-station StationInfo results of a state check, with a completed flag and an error
 * code, tagged with an id. It implements StationInfoRelatedResponse, the same interface
 * DeployStationsResponse implements with identical fields and builder, so code written against
 * that interface reads either one. Every field may stay null when not set.
 */
package com.avast.bc.remotedeployment.model.client;

import com.google.protobuf.ByteString;

import java.util.List;

public class CheckStationsStateResponse implements StationInfoRelatedResponse {

    private final ByteString id;
    /**
     * Stored by reference. A null list is possible when the builder never set it.
     */
    private final List<StationInfo> stations;
    /**
     * Boxed, so null (unset) is distinct from false. Unboxing null throws NullPointerException.
     */
    private final Boolean completed;
    /**
     * Only carried; no error code values are interpreted here.
     */
    private final Integer errCode;

    private CheckStationsStateResponse(Builder builder) {
        this.id = builder.id;
        this.stations = builder.stations;
        this.completed = builder.completed;
        this.errCode = builder.errCode;
    }

    @Override
    public ByteString getId() {
        return id;
    }

    @Override
    public List<StationInfo> getStations() {
        return stations;
    }

    @Override
    public Boolean getCompleted() {
        return completed;
    }

    @Override
    public Integer getErrCode() {
        return errCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(CheckStationsStateResponse request) {
        // A null source gives an empty builder; otherwise all four fields are copied.
        return request == null ? new Builder() : new Builder(request);
    }

    public static class Builder {

        private ByteString id;
        private List<StationInfo> stations;
        private Boolean completed;
        private Integer errCode;

        private Builder() {
        }

        /**
         * Public copying constructor. The station list is shared, not copied.
         */
        public Builder(CheckStationsStateResponse obj) {
            this.id = obj.id;
            this.stations = obj.stations;
            this.completed = obj.completed;
            this.errCode = obj.errCode;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return Builder.this;
        }

        public Builder withStations(List<StationInfo> stations) {
            this.stations = stations;
            return Builder.this;
        }

        public Builder withCompleted(Boolean completed) {
            this.completed = completed;
            return Builder.this;
        }

        public Builder withErrCode(Integer errCode) {
            this.errCode = errCode;
            return Builder.this;
        }

        public CheckStationsStateResponse build() {
            return new CheckStationsStateResponse(Builder.this);
        }
    }
}
