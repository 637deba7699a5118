/*
 * Holds the limit on virus chest content. Spring Boot binds it from properties under
 * device-app.avast-av, for example device-app.avast-av.virus-chest-content-limitation. If no
 * property is set, the field keeps its default of 1000.
 */
package com.avast.bc.product.antivirus.config.setting;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "device-app.avast-av")
public class AvastAntivirusDeviceAppSettings
{

    @NotNull private Integer virusChestContentLimitation = 1000;

    public Integer getVirusChestContentLimitation()
    {
        return virusChestContentLimitation;
    }

    public void setVirusChestContentLimitation(Integer virusChestContentLimitation)
    {
        this.virusChestContentLimitation = virusChestContentLimitation;
    }
}
