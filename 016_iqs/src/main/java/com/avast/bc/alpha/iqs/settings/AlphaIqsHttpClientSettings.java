/*
 * Spring binds properties under connector.product-license.alpha.http onto this HTTP client
 * configuration, whose base is first seeded from the injected GuiHttpClientSettings. The IQS
 * provider builds both its HTTP client and its health validator's key and trust stores from this
 * object.
 */
package com.avast.bc.alpha.iqs.settings;

import com.avast.bc.connector.config.settings.GuiHttpClientSettings;
import com.avast.bc.connector.config.settings.HttpClientConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Alpha HTTP client settings.
 */
@Named
@ConfigurationProperties("connector.product-license.alpha.http")
public class AlphaIqsHttpClientSettings extends HttpClientConfiguration {

    @Inject
    public AlphaIqsHttpClientSettings(GuiHttpClientSettings guiHttpClientSettings) {
        super(guiHttpClientSettings);
    }
}
