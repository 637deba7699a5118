/*
 * Immutable holder of a single version string. The getter is serialized under the key
 * StaticVersion instead of version.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionInfo {
    private final String version;

    public VersionInfo(String version) {
        this.version = version;
    }

    @JsonProperty("StaticVersion")
    public String getVersion() {
        return version;
    }
}
