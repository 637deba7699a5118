/*
 * Immutable triple of root, path and name strings, built through the nested Builder, with
 * newBuilder(obj) copying all three from an existing instance or starting empty when obj is null.
 */
package com.avast.bc.remotedeployment.model.client;

public class RegistryDefinition {
    private final String root;
    private final String path;
    private final String name;

    private RegistryDefinition(Builder builder) {
        this.root = builder.root;
        this.path = builder.path;
        this.name = builder.name;
    }

    public String getRoot() {
        return root;
    }
    public String getPath() {
        return path;
    }
    public String getName() {
        return name;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static Builder newBuilder(RegistryDefinition obj) {
        return (obj == null) ? new Builder() : new Builder(obj);
    }

    public static class Builder {
        private String root;
        private String path;
        private String name;

        public Builder(RegistryDefinition obj) {
            this.root = obj.root;
            this.path = obj.path;
            this.name = obj.name;
        }

        private Builder() { }

        /**
         * Each with-method replaces one field and returns the same builder, so calls chain in any
         * order and a later call for the same field overwrites an earlier one.
         */
        public Builder withRoot(String root) {
            this.root = root;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * No field is checked; any field never set remains null.
         */
        public RegistryDefinition build() {
            return new RegistryDefinition(this);
        }
    }
}
