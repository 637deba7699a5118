/*
 * Holds the billing endpoint's URL pattern, bound from properties under the billing.endpoint
 * prefix. The default pattern matches /billing/buy, with or without a trailing slash and any
 * further path.
 */
package com.avast.bc.endpoint.billing.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "billing.endpoint")
public class BillingEndpointSettings {

    /**
     * URL pattern of billing endpoint.
     */
    private String buyLicenseUrlPattern = "/billing/buy(/)?(.*)?";

    public String getBuyLicenseUrlPattern() {
        return buyLicenseUrlPattern;
    }

    public void setBuyLicenseUrlPattern(String buyLicenseUrlPattern) {
        this.buyLicenseUrlPattern = buyLicenseUrlPattern;
    }
}
