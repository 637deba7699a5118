/*
 * HTTP client settings for the release-info fetcher, bound from properties under
 * connector.release-info.http. They build on the shared default HTTP client settings, which are
 * passed to the parent HttpClientConfiguration.
 */
package com.avast.bc.connector.releaseinfo.config.settings;

import com.avast.bc.connector.config.settings.DefaultHttpClientSettings;
import com.avast.bc.connector.config.settings.HttpClientConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "connector.release-info.http")
public class ReleaseInfoProviderHttpClientSettings extends HttpClientConfiguration {
    @Inject
    public ReleaseInfoProviderHttpClientSettings(DefaultHttpClientSettings defaultHttpClientSettings) {
        super(defaultHttpClientSettings);
    }
}
