/*
 * Immutable group of three deployment options, each final and nullable. The constructor is
 * private, so instances come only from newBuilder() followed by build().
 */
package com.avast.bc.policy.tasks.core.model.client;

public class DeployAgent {
    /**
     * These boxed fields stay null when the matching with* call is skipped, so null is a third
     * state distinct from false. Without equals or hashCode overrides, two instances compare by
     * identity.
     */
    private final Boolean waitFor;
    private final Boolean asUser;
    private final String extras;

    private DeployAgent(Builder builder) {
        this.waitFor = builder.waitFor;
        this.asUser = builder.asUser;
        this.extras = builder.extras;
    }

    public Boolean getWaitFor() {
        return waitFor;
    }

    public Boolean getAsUser() {
        return asUser;
    }

    public String getExtras() {
        return extras;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Boolean waitFor;
        private Boolean asUser;
        private String extras;

        public Builder withWaitFor(Boolean waitFor) {
            this.waitFor = waitFor;
            return this;
        }

        public Builder withAsUser(Boolean asUser) {
            this.asUser = asUser;
            return this;
        }

        public Builder withExtras(String extras) {
            this.extras = extras;
            return this;
        }

        public DeployAgent build() {
            return new DeployAgent(this);
        }
    }
}
