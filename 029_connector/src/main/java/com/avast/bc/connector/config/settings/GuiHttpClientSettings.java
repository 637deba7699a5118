/*
 * Derives the GUI HTTP client settings from the default bean, overriding only the connection
 * limits, with properties bound under connector.gui.http.
 */
package com.avast.bc.connector.config.settings;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "connector.gui.http")
public class GuiHttpClientSettings extends HttpClientConfiguration {

    public static final int MAX_CONNECTIONS = 1000;
    /**
     * This allows 100 connections per host against the default's 20; the total of 1000 matches the
     * default.
     */
    public static final int MAX_CONNECTIONS_PER_HOST = 100;

    @Inject
    public GuiHttpClientSettings(DefaultHttpClientSettings defaultHttpClientSettings) {
        super(defaultHttpClientSettings);
        setMaxConnections(MAX_CONNECTIONS);
        setMaxConnectionsPerHost(MAX_CONNECTIONS_PER_HOST);
    }
}
