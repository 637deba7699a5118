/*
 * Immutable JSON body pairing an optional installation token with its settings configuration. The
 * configuration is marked required on the creator, so deserialization fails when it is missing,
 * while a missing token leaves null, which hasToken reports.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public final class InstallationSettingResource {

    /**
     * The sample value in the annotation is documentation only; the constructor accepts any
     * string, including null.
     */
    @ApiModelProperty(value = "Installation token", example = "aa331c5042ab41bb88a2ccaac71088793b5d973f7f8d4dd7b504f13428fe394e",
            required = true)
    private final String token;
    private final InstallationSettingConfigurationResource configuration;

    @JsonCreator
    public InstallationSettingResource(@JsonProperty("token") String token,
                                       @JsonProperty(value = "configuration", required = true)
                                           InstallationSettingConfigurationResource configuration) {
        this.token = token;
        this.configuration = configuration;
    }

    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return token != null;
    }

    @JsonProperty("configuration")
    public InstallationSettingConfigurationResource getConfiguration() {
        return configuration;
    }
}
