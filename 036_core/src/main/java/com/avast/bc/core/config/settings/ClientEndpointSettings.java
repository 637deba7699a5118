/*
 * Binds properties under the server.client prefix into two endpoint settings, service and global,
 * both required to be non-null and validated in depth through @Valid. The no-argument constructor
 * seeds service with a thread pool monitored as CLIENT_POOL with 50 core threads, while global
 * starts null and must be supplied by configuration to pass validation.
 */
package com.avast.bc.core.config.settings;

import com.avast.bc.core.config.AvmThreadPools;
import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "server.client")
public class ClientEndpointSettings {

    @Valid
    @NotNull
    private EndpointSettings service;

    @Valid
    @NotNull
    private EndpointSettings global;

    public ClientEndpointSettings() {
        ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();
        threadPoolConfiguration.setMonitoring(AvmThreadPools.CLIENT_POOL);
        threadPoolConfiguration.setCoreThreads(50);
        EndpointSettings endpointSettings = new EndpointSettings();
        endpointSettings.setThreadPoolConfiguration(threadPoolConfiguration);
        this.setService(endpointSettings);
    }

    /**
     * Stores both settings exactly as given, without the default thread pool that the no-argument
     * constructor builds.
     */
    public ClientEndpointSettings(EndpointSettings service, EndpointSettings global) {
        this.service = service;
        this.global = global;
    }

    public EndpointSettings getService() {
        return service;
    }

    public void setService(EndpointSettings service) {
        this.service = service;
    }

    public EndpointSettings getGlobal() {
        return global;
    }

    public void setGlobal(EndpointSettings global) {
        this.global = global;
    }

}
