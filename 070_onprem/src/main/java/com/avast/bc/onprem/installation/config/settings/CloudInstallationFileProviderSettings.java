/*
 * Holds the prepare endpoint URL bound from properties under connector.cloud, and @NotEmpty marks
 * that value as required to be neither null nor empty when these settings are validated.
 */
package com.avast.bc.onprem.installation.config.settings;

import javax.inject.Named;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "connector.cloud")
@Named
public class CloudInstallationFileProviderSettings {

    @NotEmpty
    private String prepareEndpointUrl;

    public String getPrepareEndpointUrl() {
        return prepareEndpointUrl;
    }

    public void setPrepareEndpointUrl(String prepareEndpointUrl) {
        this.prepareEndpointUrl = prepareEndpointUrl;
    }
}
