/*
 * Holds an abort request as an id and an action string, both final and set through the Builder.
 * requestDeploymentAbort is a shortcut that fills in the deployment-abort action.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.AbortRequestAction;
import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.google.protobuf.ByteString;

public class AbortRequest implements Request {

    private final ByteString id;
    /**
     * Kept as text rather than as the enum. AbortRequestAction.fromString turns it back into a
     * constant and gives UNKNOWN for unmatched text.
     */
    private final String action;

    /**
     * The action is the constant's name(), which here equals its getString value,
     * DEPLOYMENT_ABORT.
     */
    public static AbortRequest requestDeploymentAbort(ByteString id) {
        return AbortRequest.newBuilder().withId(id).withAction(AbortRequestAction.DEPLOYMENT_ABORT.name()).build();
    }

    private AbortRequest(Builder builder) {
        this.id = builder.id;
        this.action = builder.action;
    }

    /**
     * Always ABORT, whatever the action field holds.
     */
    @Override
    public RemoteDeploymentRequestCode getRequestCode() {
        return RemoteDeploymentRequestCode.ABORT;
    }

    public ByteString getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null source gives an empty builder instead of throwing. Otherwise both fields are copied,
     * so one of them can be replaced before build.
     */
    public static Builder newBuilder(AbortRequest request) {
        return request == null ? new Builder() : new Builder(request);
    }

    public static class Builder {

        private ByteString id;
        private String action;

        public Builder() {
        }

        private Builder(AbortRequest request) {
            this.id = request.id;
            this.action = request.action;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            // Returns the same builder so that calls can be chained.
            return Builder.this;
        }

        public Builder withAction(String action) {
            this.action = action;
            return Builder.this;
        }

        public AbortRequest build() {
            return new AbortRequest(Builder.this);
        }
    }
}
