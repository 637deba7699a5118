/*
 * Holds the regex for the installation-file route, bound from the legacy.endpoint properties; the
 * default matches "/legacy", "/legacy/" and "/legacy/" followed by any path.
 */
package com.avast.bc.endpoint.legacy.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("legacy.endpoint")
public class LegacyEndpointSettings {

    private String installationFileUrlPattern = "/legacy(/)?(.*)?";

    public String getInstallationFileUrlPattern() {
        return installationFileUrlPattern;
    }

    public void setInstallationFileUrlPattern(final String installationFileUrlPattern) {
        this.installationFileUrlPattern = installationFileUrlPattern;
    }

}
