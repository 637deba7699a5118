/*
 * Spring binds properties under the prefix server.client into this bean: the nested global entry
 * becomes an EndpointSettings. Its host and port are what the installation packages tell the AV to
 * connect to.
 */
package com.avast.avm.config.settings;

import com.avast.business.web.configuration.settings.EndpointSettings;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The public endpoint (server.client.global) on which AV clients reach this server.
 */
@Configuration
@ConfigurationProperties(prefix = "server.client")
public class ServerClientSettings {

    @Valid
    @NotNull
    private EndpointSettings global;

    public EndpointSettings getGlobal() {
        return global;
    }

    public void setGlobal(EndpointSettings global) {
        this.global = global;
    }
}
