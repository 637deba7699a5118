/*
 * Created only through builder() and the fluent Builder, because the constructor is private. The
 * id and label are final, and toString prints both.
 */
package com.avast.bc.remotedeployment.model.view;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * A master agent that can run remote deployments, as offered to the user: its id and label.
 */
public class RemoteDeploymentAwareAgent {

    private final ByteString id;
    private final String label;

    private RemoteDeploymentAwareAgent(Builder builder) {
        this.id = builder.id;
        this.label = builder.label;
    }

    public ByteString getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * No equals or hashCode is defined, so two agents with the same id and label are still
     * different objects in sets and maps.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("label", label).toString();
    }

    /**
     * An id or label that is never set stays null, because build checks neither.
     */
    public static class Builder {
        private ByteString id;
        private String label;

        private Builder() {
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public RemoteDeploymentAwareAgent build() {
            return new RemoteDeploymentAwareAgent(this);
        }
    }
}
