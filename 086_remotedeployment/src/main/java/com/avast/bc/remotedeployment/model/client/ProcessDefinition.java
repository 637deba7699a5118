/*
 * Immutable holder of a single process name, built through the nested Builder, with
 * newBuilder(obj) starting from an existing instance or from nothing when obj is null.
 */
package com.avast.bc.remotedeployment.model.client;

public class ProcessDefinition {
    private final String name;

    private ProcessDefinition(Builder builder) {
        this.name = builder.name;
    }

    public String getName() {
        return name;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static Builder newBuilder(ProcessDefinition obj) {
        return (obj == null) ? new Builder() : new Builder(obj);
    }

    public static class Builder {
        private String name;

        public Builder(ProcessDefinition obj) {
            this.name = obj.name;
        }

        private Builder() { }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Performs no check, so a builder whose withName was never called yields a null name.
         */
        public ProcessDefinition build() {
            return new ProcessDefinition(this);
        }
    }
}
