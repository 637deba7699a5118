/*
 * Binds two settings from the same device-app.avast-av prefix that AvastAntivirusDeviceAppSettings
 * uses, and each class takes only the keys that match its own fields. Together they say whether av
 * creation is postponed after registration, and by how many minutes.
 */
package com.avast.bc.product.antivirus.config.setting;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "device-app.avast-av")
public class StationInfoUpdaterSettings
{

    /**
     * These defaults apply when no property is given: postponing is on, with a delay of 10
     * minutes.
     */
    private boolean postponeAvCreationAfterRegistration = true;
    private long postponeAvCreationAfterRegistrationInMinutes = 10;


    public boolean isPostponeAvCreationAfterRegistration()
    {
        return postponeAvCreationAfterRegistration;
    }

    public void setPostponeAvCreationAfterRegistration(boolean postponeAvCreationAfterRegistration)
    {
        this.postponeAvCreationAfterRegistration = postponeAvCreationAfterRegistration;
    }

    public long getPostponeAvCreationAfterRegistrationInMinutes()
    {
        return postponeAvCreationAfterRegistrationInMinutes;
    }

    public void setPostponeAvCreationAfterRegistrationInMinutes(
        long postponeAvCreationAfterRegistrationInMinutes)
    {
        this.postponeAvCreationAfterRegistrationInMinutes =
            postponeAvCreationAfterRegistrationInMinutes;
    }

}
