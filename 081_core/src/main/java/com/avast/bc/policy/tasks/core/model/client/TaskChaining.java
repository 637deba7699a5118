/*
 * Carries no data, and the Builder only creates instances; equals is not overridden, so each
 * instance equals only itself.
 */
package com.avast.bc.policy.tasks.core.model.client;

public class TaskChaining {
    private TaskChaining(TaskChaining.Builder builder) {
    }

    public static TaskChaining.Builder newBuilder() {
        return new TaskChaining.Builder();
    }

    public static class Builder {
        public Builder() {
        }

        public TaskChaining build() {
            return new TaskChaining(this);
        }
    }
}
