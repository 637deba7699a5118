/*
 * Immutable response pairing an id with one ActiveDirectoryNode and a nullable Integer error code,
 * built through the nested Builder and typed only by the Response marker interface.
 */
package com.avast.bc.remotedeployment.model.client;

import com.google.protobuf.ByteString;

public class LoadAdNodesResponse implements Response {
    private final ByteString id;
    private final ActiveDirectoryNode node;
    /**
     * Boxed, so a code never set stays null and can be told apart from an explicit 0.
     */
    private final Integer errCode;

    private LoadAdNodesResponse(Builder builder) {
        this.id = builder.id;
        this.node = builder.node;
        this.errCode = builder.errCode;
    }

    public ByteString getId() {
        return id;
    }
    public ActiveDirectoryNode getNode() {
        return node;
    }
    public Integer getErrCode() {
        return errCode;
    }

    public static Builder newBuilder() { return new Builder(); }

    /**
     * A null response gives a fresh empty builder; otherwise id, node and errCode are carried over
     * by reference into the builder, ready to be changed one at a time.
     */
    public static Builder newBuilder(LoadAdNodesResponse response) {
        return (response == null) ? new Builder() : new Builder(response);
    }

    public static class Builder {
        private ByteString id;
        private ActiveDirectoryNode node;
        private Integer errCode;

        public Builder(LoadAdNodesResponse response) {
            this.id = response.id;
            this.node = response.node;
            this.errCode = response.errCode;
        }

        private Builder() { }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withNode(ActiveDirectoryNode node) {
            this.node = node;
            return this;
        }

        public Builder withErrCode(Integer errCode) {
            this.errCode = errCode;
            return this;
        }

        public LoadAdNodesResponse build() {
            return new LoadAdNodesResponse(this);
        }
    }
}
