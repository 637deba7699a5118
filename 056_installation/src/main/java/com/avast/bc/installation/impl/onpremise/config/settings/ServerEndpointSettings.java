/*
 * Holds the global client-facing server endpoint, which Spring Boot binds from properties under
 * the server.client prefix, so its values come from the server.client.global keys.
 */
package com.avast.bc.installation.impl.onpremise.config.settings;

import com.avast.bc.common.config.settings.EndpointSettings;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "server.client")
public class ServerEndpointSettings {

    /**
     * Global server endpoint for clients.
     */
    @Valid
    @NotNull
    private EndpointSettings global;

    public ServerEndpointSettings() {
    }

    /**
     * Sets the endpoint directly without property binding; the binder uses the no-argument
     * constructor together with setGlobal.
     */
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
