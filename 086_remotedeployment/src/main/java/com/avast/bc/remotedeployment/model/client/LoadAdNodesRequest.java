/*
 * Immutable request carrying a ByteString id and a filter string, built through the nested
 * Builder, whose request code is fixed to LOAD_AD_NODES whatever the field values are.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.google.protobuf.ByteString;

public class LoadAdNodesRequest implements Request {
    private final ByteString id;
    private final String filter;

    private LoadAdNodesRequest(Builder builder) {
        this.id = builder.id;
        this.filter = builder.filter;
    }

    @Override
    public RemoteDeploymentRequestCode getRequestCode() {
        return RemoteDeploymentRequestCode.LOAD_AD_NODES;
    }

    public ByteString getId() {
        return id;
    }
    public String getFilter() {
        return filter;
    }

    public static Builder newBuilder() { return new Builder(); }

    /**
     * Null yields an empty builder; otherwise both fields are taken from the given request, so a
     * changed copy can be made with the with-methods without touching the original.
     */
    public static Builder newBuilder(LoadAdNodesRequest request) {
        return (request == null) ? new Builder() : new Builder(request);
    }

    public static class Builder {
        private ByteString id;
        private String filter;

        public Builder(LoadAdNodesRequest request) {
            this.id = request.id;
            this.filter = request.filter;
        }

        private Builder() { }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withFilter(String filter) {
            this.filter = filter;
            return this;
        }

        public LoadAdNodesRequest build() {
            return new LoadAdNodesRequest(this);
        }
    }
}
