/*
 * Supplies the HTTP client settings bound under connector.cloud.http, starting from the GUI HTTP
 * client settings passed to the parent constructor and then fixing the socket timeout at 55
 * seconds.
 */
package com.avast.bc.onprem.installation.config.settings;

import com.avast.bc.connector.config.settings.GuiHttpClientSettings;
import com.avast.bc.connector.config.settings.HttpClientConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "connector.cloud.http")
@Named
public class CloudInstallationFileProviderHttpClientSettings extends HttpClientConfiguration {

    private static final int SOCKET_TIMEOUT_MILLIS = 55000;

    @Inject
    public CloudInstallationFileProviderHttpClientSettings(GuiHttpClientSettings guiHttpClientSettings) {
        super(guiHttpClientSettings);
        // Set after super(...), so it overrides the socket timeout taken from the GUI settings.
        setSocketTimeoutMillis(SOCKET_TIMEOUT_MILLIS);
    }

}
