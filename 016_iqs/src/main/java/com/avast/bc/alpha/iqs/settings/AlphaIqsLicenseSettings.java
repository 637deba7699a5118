package com.avast.bc.alpha.iqs.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Addresses of the Alpha IQS license service: where license files are requested and where its
 * health is probed.
 */
@Named
@ConfigurationProperties("connector.product-license.alpha")
public class AlphaIqsLicenseSettings {

    private String iqsLicenseFileUrl = "http://alpha-iqs.example/license-file";

    private String iqsHealthCheckUrl = "http://alpha-iqs.example/health";

    public String getIqsLicenseFileUrl() {
        return iqsLicenseFileUrl;
    }

    public void setIqsLicenseFileUrl(String iqsLicenseFileUrl) {
        this.iqsLicenseFileUrl = iqsLicenseFileUrl;
    }

    public String getIqsHealthCheckUrl() {
        return iqsHealthCheckUrl;
    }

    public void setIqsHealthCheckUrl(String iqsHealthCheckUrl) {
        this.iqsHealthCheckUrl = iqsHealthCheckUrl;
    }
}
