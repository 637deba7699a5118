/*
 * Holds the credentials payload of a deployment as an immutable value read from or written to
 * JSON, with a format version, Active Directory details and a packed string. Jackson fills it
 * through the annotated constructor, and code builds it through the Builder.
 */
package com.avast.bc.remotedeployment.model.db.json;

import com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class DeploymentCredentials {

    /**
     * Format version that the Builder applies by default.
     */
    public static final int VERSION_1 = 1;

    private final Integer version;
    private final ActiveDirectoryInfo activeDirectory;
    private final String packed;

    /**
     * Jackson maps the "version", "activeDirectory" and "packed" keys to these parameters. A key
     * missing from the JSON leaves that field null, version included, unlike the Builder's default
     * of 1.
     */
    @JsonCreator
    public DeploymentCredentials(
        @JsonProperty(value = "version") Integer version,
        @JsonProperty(value = "activeDirectory") ActiveDirectoryInfo activeDirectory,
        @JsonProperty(value = "packed") String packed
    ) {
        this.version = version;
        this.activeDirectory = activeDirectory;
        this.packed = packed;
    }

    private DeploymentCredentials(Builder builder) {
        this.version = builder.version;
        this.activeDirectory = builder.activeDirectory;
        this.packed = builder.packed;
    }

    public Integer getVersion() {
        return version;
    }

    public ActiveDirectoryInfo getActiveDirectory() {
        return activeDirectory;
    }

    public String getPacked() {
        return packed;
    }

    @Override
    public String toString() {
        // Prints all three fields, including the packed string.
        return MoreObjects.toStringHelper(this)
            .add("version", version)
            .add("activeDirectory", activeDirectory)
            .add("packed", packed)
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version, activeDirectory, packed);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class check keeps subclasses unequal to this type even when their fields
        // match.
        if (obj == null || getClass() != obj.getClass())
            return false;
        DeploymentCredentials other = (DeploymentCredentials) obj;
        return Objects.equal(version, other.version) && Objects.equal(activeDirectory, other.activeDirectory) && Objects.equal(packed, other.packed);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(DeploymentCredentials deploymentCredentials) {
        return new Builder(deploymentCredentials);
    }

    public static class Builder {

        /**
         * Starts at VERSION_1, so a built instance carries version 1 unless withVersion replaces
         * it, which withVersion(null) can do.
         */
        private Integer version = VERSION_1;

        private ActiveDirectoryInfo activeDirectory;

        private String packed;

        private Builder() {
        }

        /**
         * Copies the source's three references, so a modified copy can be built without changing
         * the original.
         */
        public Builder(DeploymentCredentials deploymentCredentials) {
            this.version = deploymentCredentials.version;
            this.activeDirectory = deploymentCredentials.activeDirectory;
            this.packed = deploymentCredentials.packed;
        }

        public Builder withVersion(Integer version) {
            this.version = version;
            return this;
        }

        public Builder withVersion1() {
            return withVersion(VERSION_1);
        }

        public Builder withActiveDirectory(ActiveDirectoryInfo activeDirectory) {
            this.activeDirectory = activeDirectory;
            return this;
        }

        public Builder withPacked(String packed) {
            this.packed = packed;
            return this;
        }

        public DeploymentCredentials build() {
            return new DeploymentCredentials(this);
        }
    }
}
