/*
 * Request body that applies one settings configuration to many installation tokens at once.
 * Neither creator property is marked required, so either may be null after deserialization. The
 * token collection is stored by reference as given.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class InstallationSettingsBatchUpdateResource {

    private final Collection<String> tokens;

    private final InstallationSettingUpdateConfigurationResource configuration;

    @JsonCreator
    public InstallationSettingsBatchUpdateResource(@JsonProperty("tokens") Collection<String> tokens,
                                                   @JsonProperty("configuration")
                                                           InstallationSettingUpdateConfigurationResource configuration) {
        this.tokens = tokens;
        this.configuration = configuration;
    }

    public Collection<String> getTokens() {
        return tokens;
    }

    public InstallationSettingUpdateConfigurationResource getConfiguration() {
        return configuration;
    }
}
