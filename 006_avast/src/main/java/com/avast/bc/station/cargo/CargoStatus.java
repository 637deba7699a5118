package com.avast.bc.station.cargo;

import com.google.common.base.MoreObjects;

/**
 * Cargo status reported by a station: the ranges of cargo items it has acknowledged, as a comma
 * separated list. A null status means the station sent none.
 */
public class CargoStatus {

    private final String status;

    private CargoStatus(Builder builder) {
        this.status = builder.status;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .toString();
    }

    public static final class Builder {

        private String status;

        private Builder() {
        }

        public Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        public CargoStatus build() {
            return new CargoStatus(this);
        }
    }
}
