/*
 * A value object that is created only through its Builder, because the single constructor is
 * private and takes the builder. All three fields are final, so a FileDefinition does not change
 * after build.
 */
package com.avast.bc.remotedeployment.model.client;

/**
 * Holds path, name and key of a file that identifies an installed product. Any may be null.
 */
public class FileDefinition {

    private final String path;
    private final String name;
    private final String key;

    private FileDefinition(Builder builder) {
        this.path = builder.path;
        this.name = builder.name;
        this.key = builder.key;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Repeated calls overwrite the earlier value, so the last withPath, withName or withKey wins,
     * and fields left unset stay null. Each build makes a new instance, so one builder can produce
     * several.
     */
    public static class Builder {

        private String path;
        private String name;
        private String key;

        private Builder() {
        }

        public Builder withPath(String path) {
            this.path = path;
            return Builder.this;
        }

        public Builder withName(String name) {
            this.name = name;
            return Builder.this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return Builder.this;
        }

        public FileDefinition build() {
            return new FileDefinition(Builder.this);
        }
    }
}
