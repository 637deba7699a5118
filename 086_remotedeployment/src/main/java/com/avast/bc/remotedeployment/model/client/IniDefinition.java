/*
 * Identifies an INI entry by four strings, path, name, section and key, set through the Builder.
 * No field is validated or required, so any field left unset is null.
 */
package com.avast.bc.remotedeployment.model.client;

public class IniDefinition {

    private final String path;
    private final String name;
    private final String section;
    private final String key;

    private IniDefinition(Builder builder) {
        this.path = builder.path;
        this.name = builder.name;
        this.section = builder.section;
        this.key = builder.key;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return section;
    }

    public String getKey() {
        return key;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null source gives an empty builder; otherwise all four strings are copied.
     */
    public static Builder newBuilder(IniDefinition obj) {
        return obj == null ? new Builder() : new Builder(obj);
    }

    public static class Builder {

        private String path;
        private String name;
        private String section;
        private String key;

        /**
         * Private, so outside code starts an empty builder through newBuilder(). The copying
         * constructor below is public.
         */
        private Builder() {
        }

        public Builder(IniDefinition obj) {
            this.path = obj.path;
            this.name = obj.name;
            this.section = obj.section;
            this.key = obj.key;
        }

        public Builder withPath(String path) {
            this.path = path;
            return Builder.this;
        }

        public Builder withName(String name) {
            this.name = name;
            return Builder.this;
        }

        public Builder withSection(String section) {
            this.section = section;
            return Builder.this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return Builder.this;
        }

        /**
         * Performs no checks, so a definition missing any of the four parts can still be built.
         */
        public IniDefinition build() {
            return new IniDefinition(Builder.this);
        }
    }
}
