/*
 * Asks for install packages to be deployed to a list of stations, tagged with an id. Instances
 * come only from the Builder, and getRequestCode always reports DEPLOY_STATIONS. It mirrors
 * CheckStationsStateRequest, with InstallPackageInfo entries in place of product definitions.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.google.protobuf.ByteString;

import java.util.List;

public class DeployStationsRequest implements Request {

    private final ByteString id;
    /**
     * Stored by reference with no copy or null check. An unset list stays null.
     */
    private final List<InstallPackageInfo> packages;
    /**
     * Same handling as packages. An empty list is accepted as it is.
     */
    private final List<StationIdent> stations;

    private DeployStationsRequest(Builder builder) {
        this.id = builder.id;
        this.packages = builder.packages;
        this.stations = builder.stations;
    }

    @Override
    public RemoteDeploymentRequestCode getRequestCode() {
        // Fixed for this type, independent of the contents.
        return RemoteDeploymentRequestCode.DEPLOY_STATIONS;
    }

    public ByteString getId() {
        return id;
    }

    public List<InstallPackageInfo> getPackages() {
        return packages;
    }

    public List<StationIdent> getStations() {
        return stations;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(DeployStationsRequest request) {
        // A null source gives an empty builder instead of throwing.
        return request == null ? new Builder() : new Builder(request);
    }

    public static class Builder {

        private ByteString id;
        private List<InstallPackageInfo> packages;
        private List<StationIdent> stations;

        private Builder() {
        }

        /**
         * Public copying constructor. It shares both lists with the source, so editing them
         * affects both requests.
         */
        public Builder(DeployStationsRequest obj) {
            this.id = obj.id;
            this.packages = obj.packages;
            this.stations = obj.stations;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return Builder.this;
        }

        public Builder withPackages(List<InstallPackageInfo> packages) {
            this.packages = packages;
            return Builder.this;
        }

        public Builder withStations(List<StationIdent> stations) {
            this.stations = stations;
            return Builder.this;
        }

        public DeployStationsRequest build() {
            return new DeployStationsRequest(Builder.this);
        }
    }
}
