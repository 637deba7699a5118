package com.avast.bc.license.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from the product.license properties; the field initializers are the defaults when a
 * property is not set.
 */
@Named
@ConfigurationProperties(prefix = "product.license")
public class LicenseSettings {

    /**
     * All values are whole days.
     */
    private int installationLicenseValidityDays = 30;
    private int licenseValidityDays = 40;
    /**
     * With the defaults, a 40-day license reaches this 10-day window on day 30.
     */
    private int renewalDaysBeforeExpiration = 10;
    private int expireSoonThresholdDays = 14;

    public int getInstallationLicenseValidityDays() {
        return installationLicenseValidityDays;
    }

    public void setInstallationLicenseValidityDays(int installationLicenseValidityDays) {
        this.installationLicenseValidityDays = installationLicenseValidityDays;
    }

    public int getLicenseValidityDays() {
        return licenseValidityDays;
    }

    public void setLicenseValidityDays(int licenseValidityDays) {
        this.licenseValidityDays = licenseValidityDays;
    }

    public int getRenewalDaysBeforeExpiration() {
        return renewalDaysBeforeExpiration;
    }

    public void setRenewalDaysBeforeExpiration(int renewalDaysBeforeExpiration) {
        this.renewalDaysBeforeExpiration = renewalDaysBeforeExpiration;
    }

    public int getExpireSoonThresholdDays() {
        return expireSoonThresholdDays;
    }

    public void setExpireSoonThresholdDays(int expireSoonThresholdDays) {
        this.expireSoonThresholdDays = expireSoonThresholdDays;
    }
}
