/*
 * Holds the installer type bound from avm.endpoints.devices.installer properties, with LIGHT as
 * the default.
 */
package com.avast.bc.endpoint.avmgmt.config.setting;

import com.avast.bc.product.installation.model.InstallerType;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "avm.endpoints.devices.installer")
public class AvmDeviceInstallerTypeSettings {

    private InstallerType type = InstallerType.LIGHT;

    public InstallerType getType() {
        return type;
    }

    /**
     * Spring calls this when the type property is present and converts the string to an
     * InstallerType constant; the call replaces the LIGHT default.
     */
    public void setType(final InstallerType installerType) {
        type = installerType;
    }
}
