/*
 * Asks for the state of a list of stations against a list of ProductDefinition entries, tagged
 * with an id. Instances come only from the Builder, and getRequestCode always reports
 * CHECK_STATIONS_STATE. The matching CheckStationsStateResponse carries the results.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.google.protobuf.ByteString;

import java.util.List;

public class CheckStationsStateRequest implements Request {

    private final ByteString id;
    /**
     * Stored by reference with no copy or null check. A list never set on the builder stays null.
     */
    private final List<ProductDefinition> products;
    /**
     * Same handling as products. An empty list is accepted as it is.
     */
    private final List<StationIdent> stations;

    private CheckStationsStateRequest(Builder builder) {
        this.id = builder.id;
        this.products = builder.products;
        this.stations = builder.stations;
    }

    @Override
    public RemoteDeploymentRequestCode getRequestCode() {
        // Fixed for this type, independent of the contents.
        return RemoteDeploymentRequestCode.CHECK_STATIONS_STATE;
    }

    public ByteString getId() {
        return id;
    }

    public List<ProductDefinition> getProducts() {
        return products;
    }

    public List<StationIdent> getStations() {
        return stations;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(CheckStationsStateRequest request) {
        // A null source gives an empty builder instead of throwing.
        return request == null ? new Builder() : new Builder(request);
    }

    public static class Builder {

        private ByteString id;
        private List<ProductDefinition> products;
        private List<StationIdent> stations;

        private Builder() {
        }

        /**
         * Public copying constructor. It shares both lists with the source, so editing them
         * affects both requests.
         */
        public Builder(CheckStationsStateRequest obj) {
            this.id = obj.id;
            this.products = obj.products;
            this.stations = obj.stations;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return Builder.this;
        }

        public Builder withProducts(List<ProductDefinition> products) {
            this.products = products;
            return Builder.this;
        }

        public Builder withStations(List<StationIdent> stations) {
            this.stations = stations;
            return Builder.this;
        }

        public CheckStationsStateRequest build() {
            return new CheckStationsStateRequest(Builder.this);
        }
    }
}
