/*
 * Endpoint settings bound from server.gui properties. The constructor runs before property
 * binding, so each instance starts with a thread pool configuration whose monitoring is set to the
 * console web pool.
 */
package com.avast.bc.web.config.settings;

import com.avast.bc.web.config.ConsoleThreadPools;
import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "server.gui")
public class GuiEndpointSettings extends EndpointSettings {

    public GuiEndpointSettings() {
        ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();
        // Monitoring is tagged with the shared web pool constant, so this endpoint's threads are
        // reported under that pool.
        threadPoolConfiguration.setMonitoring(ConsoleThreadPools.WEB_POOL);
        setThreadPoolConfiguration(threadPoolConfiguration);
    }

}
