/*
 * Spring Boot binds this bean to properties under the prefix product.license.activation, so the
 * two settings below can be overridden from configuration.
 */
package com.avast.bc.billing.entitlement.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(value = "product.license.activation")
public class ProductLicenseActivationSettings {

    /**
     * Number of license download retries, 10 unless configured.
     */
    private int downloadLicenseRetries = 10;
    /**
     * Wait between download retries in milliseconds, 1000 unless configured.
     */
    private int downloadLicenseRetryIntervalMillis = 1000;

    public int getDownloadLicenseRetries() {
        return downloadLicenseRetries;
    }

    public void setDownloadLicenseRetries(int downloadLicenseRetries) {
        this.downloadLicenseRetries = downloadLicenseRetries;
    }

    public int getDownloadLicenseRetryIntervalMillis() {
        return downloadLicenseRetryIntervalMillis;
    }

    public void setDownloadLicenseRetryIntervalMillis(int downloadLicenseRetryIntervalMillis) {
        this.downloadLicenseRetryIntervalMillis = downloadLicenseRetryIntervalMillis;
    }
}
