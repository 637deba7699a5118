package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Metadata of the running service: its implementation version from the application manifest.
 */
public class ServiceMetadataResponse {

    private final String version;

    public ServiceMetadataResponse(String version) {
        this.version = version;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }
}
