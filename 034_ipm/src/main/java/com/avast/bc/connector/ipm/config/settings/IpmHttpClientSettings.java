/*
 * HTTP client settings for the IPM connector, bound from properties under "connector.ipm.http" and
 * built on the shared GUI HTTP client settings handed to the superclass.
 */
package com.avast.bc.connector.ipm.config.settings;

import com.avast.bc.connector.config.settings.GuiHttpClientSettings;
import com.avast.bc.connector.config.settings.HttpClientConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("connector.ipm.http")
public class IpmHttpClientSettings extends HttpClientConfiguration {

    @Inject
    public IpmHttpClientSettings(GuiHttpClientSettings httpSettings) {
        super(httpSettings);
    }
}
