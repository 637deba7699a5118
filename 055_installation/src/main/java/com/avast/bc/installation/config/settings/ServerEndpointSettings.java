/*
 * Binds the server.client properties into a Spring configuration bean holding one nested
 * EndpointSettings named global. The validation annotations let a bean validator reject a missing
 * or invalid global endpoint, and InstallationConfigurator reads its host and port for non-agent
 * connections.
 */
package com.avast.bc.installation.config.settings;

import com.avast.business.web.configuration.settings.EndpointSettings;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "server.client")
public class ServerEndpointSettings {
    @Valid
    @NotNull
    private EndpointSettings global;

    public ServerEndpointSettings() {
    }

    public ServerEndpointSettings(EndpointSettings global) {
        this.global = global;
    }

    public EndpointSettings getGlobal() {
        return global;
    }

    public void setGlobal(EndpointSettings global) {
        this.global = global;
    }
}
