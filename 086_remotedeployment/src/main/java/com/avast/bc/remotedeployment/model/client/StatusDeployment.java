/*
 * Immutable status of one deployment, made of an id, a deployment state, a ready flag and an error
 * code. The builder keeps ready and errCode boxed so they can be unset. The constructor turns them
 * into primitives with defaults.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentClientDeploymentState;
import com.google.protobuf.ByteString;

public class StatusDeployment {
    private final ByteString id;
    private final RemoteDeploymentClientDeploymentState state;
    private final boolean ready;
    private final int errCode;

    private StatusDeployment(Builder builder) {
        this.id = builder.id;
        this.state = builder.state;
        // A null ready becomes false, so newBuilder().withId(x).build() gives getReady() false.
        this.ready = builder.ready != null && builder.ready;
        // A null errCode becomes 0, so a built object cannot tell a missing code from an explicit
        // 0.
        this.errCode = builder.errCode != null ? builder.errCode : 0;
    }

    public ByteString getId() {
        return id;
    }

    public RemoteDeploymentClientDeploymentState getState() {
        return state;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Boolean getReady() {
        return ready;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(StatusDeployment statusDeployment) {
        return (statusDeployment == null) ? new Builder() : new Builder(statusDeployment);
    }

    public static class Builder {
        private ByteString id;
        private RemoteDeploymentClientDeploymentState state;
        private Boolean ready;
        private Integer errCode;

        /**
         * ready and errCode come from primitives and are autoboxed, so a copied builder never
         * holds null for them.
         */
        public Builder(StatusDeployment statusDeployment) {
            this.id = statusDeployment.id;
            this.state = statusDeployment.state;
            this.ready = statusDeployment.ready;
            this.errCode = statusDeployment.errCode;
        }

        private Builder() { }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withState(RemoteDeploymentClientDeploymentState state) {
            this.state = state;
            return this;
        }

        /**
         * Takes a primitive, so this setter cannot put null back.
         */
        public Builder withReady(boolean ready) {
            this.ready = ready;
            return this;
        }

        public Builder withErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public StatusDeployment build() {
            return new StatusDeployment(this);
        }
    }
}
