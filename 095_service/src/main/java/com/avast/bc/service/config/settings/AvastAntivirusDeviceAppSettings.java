/*
 * Binds the virus chest content limit for the antivirus device app from properties under
 * deviceApp.avastAV. It defaults to 1000.
 */
package com.avast.bc.service.config.settings;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "deviceApp.avastAV")
public class AvastAntivirusDeviceAppSettings {

    /**
     * NotNull rejects an explicitly empty binding when validation is applied.
     */
    @NotNull
    private Integer virusChestContentLimitation = 1000;

    public Integer getVirusChestContentLimitation() {
        return virusChestContentLimitation;
    }

    public void setVirusChestContentLimitation(Integer virusChestContentLimitation) {
        this.virusChestContentLimitation = virusChestContentLimitation;
    }
}
