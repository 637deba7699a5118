/*
 * Immutable status pairing a RemoteDeploymentClientState with a list of StatusDeployment entries,
 * built through the nested Builder.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentClientState;

import java.util.ArrayList;
import java.util.List;

public class Status {
    private final List<StatusDeployment> states;
    private final RemoteDeploymentClientState state;

    private Status(Builder builder) {
        this.states = builder.states;
        this.state = builder.state;
    }

    public List<StatusDeployment> getStates() {
        return states;
    }

    public RemoteDeploymentClientState getState() {
        return state;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(Status status) {
        return (status == null) ? new Builder() : new Builder(status);
    }

    public static class Builder {
        private List<StatusDeployment> states;
        private RemoteDeploymentClientState state;

        /**
         * Carries over the states list by reference, so the copy and the original share one list.
         */
        public Builder(Status status) {
            this.states = status.states;
            this.state = status.state;
        }

        /**
         * Starts states as an empty ArrayList, so newBuilder().build() returns an empty list, not
         * null; only an explicit withStates(null) leaves it null.
         */
        private Builder() {
            this.states = new ArrayList<>();
        }

        public Builder withStates(List<StatusDeployment> states) {
            this.states = states;
            return this;
        }

        public Builder withState(RemoteDeploymentClientState state) {
            this.state = state;
            return this;
        }

        /**
         * state has no default and stays null unless withState was called.
         */
        public Status build() {
            return new Status(this);
        }
    }
}
